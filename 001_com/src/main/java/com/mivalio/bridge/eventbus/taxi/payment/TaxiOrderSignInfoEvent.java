/*
 * Event object reporting whether fetching a taxi order's payment signature succeeded, with the
 * signature response; signInfo stays null until setSignInfo is called, whatever the success flag.
 */
package com.mivalio.bridge.eventbus.taxi.payment;

import com.mivalio.bridge.http.taxi.response.PaymentSignInfoResponse;

/**
 * eventbus,电召单的签名信息
 */
public class TaxiOrderSignInfoEvent {
	// 签名信息
	private PaymentSignInfoResponse signInfo;
	// 是否执行成功
	private boolean success;

	public PaymentSignInfoResponse getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(PaymentSignInfoResponse signInfo) {
		this.signInfo = signInfo;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
