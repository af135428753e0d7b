/*
 * Keeps toast, status, oid and pbTime in private fields behind plain getters and setters, with no
 * checks on values.
 */
package com.mivalio.bridge.http.drive.response;

public class DriveSendOrderResponse {
	// "" ,status:0 一切正常，继续往下走 status:1 前面有订单 status:-1 失败
	// 返回信息
	private String toast;
	// 返回状态码
	private int status;
	// 订单id
	private long oid;
	/**
	 * 当前司机广播时间, 单位 s
	 */
	private long pbTime;

	public long getPbTime() {
		return pbTime;
	}

	public void setPbTime(long pbTime) {
		this.pbTime = pbTime;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Stores any int; nothing limits status to the 0, 1 and -1 codes listed above.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getToast() {
		return toast;
	}

	public void setToast(String toast) {
		this.toast = toast;
	}

	public long getOid() {
		return oid;
	}

	public void setOid(long oid) {
		this.oid = oid;
	}
}
