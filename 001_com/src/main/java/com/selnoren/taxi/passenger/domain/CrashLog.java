/*
 * Holds one crash record: an int type, a message and stack text, all set by the only constructor
 * and changeable later through setters.
 */
package com.selnoren.taxi.passenger.domain;

public class CrashLog {

	public CrashLog(int type, String msg, String stack) {
		this.type = type;
		this.msg = msg;
		this.stack = stack;
	}


	private int type;

	private String msg;

	private String stack;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	
}
