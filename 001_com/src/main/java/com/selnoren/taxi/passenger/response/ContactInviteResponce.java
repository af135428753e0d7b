/*
 * Response envelope that returns a single mob string. It redeclares cmd, code and msg with its own
 * private fields.
 */
package com.selnoren.taxi.passenger.response;

public class ContactInviteResponce extends ResponseBean {

	private int cmd;

	private int code;

	private String msg;

	private Result result;

	/**
	 * These methods override ResponseBean's accessors. Calls made through a ResponseBean reference
	 * therefore still read and write the fields declared here.
	 */
	@Override
	public int getCmd() {
		return cmd;
	}

	@Override
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String getMsg() {
		return msg;
	}

	@Override
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public class Result {

		private String mob;

		public String getMob() {
			return mob;
		}

		public void setMob(String mob) {
			this.mob = mob;
		}
	}
}
