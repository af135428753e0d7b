/*
 * Event object reporting the result of a payment configuration update: a success flag and, on
 * failure, an error message.
 */
package com.mivalio.bridge.eventbus.taxi.payment;

/**
 * eventbus，支付配置事件
 */
public class PaymentConfigEvent {
	
	/**
	 * 更新是否成功
	 */
	private boolean success;
	/**
	 * 错误信息
	 */
	private String errMsg;
	
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
