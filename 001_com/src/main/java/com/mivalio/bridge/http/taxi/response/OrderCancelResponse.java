/*
 * Response bean whose only added state is an OrderInfo result, null until setResult is called.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

@SuppressWarnings("serial")
public class OrderCancelResponse extends ResponseBean {

	private OrderInfo result;

	public OrderInfo getResult() {
		return result;
	}

	public void setResult(OrderInfo result) {
		this.result = result;
	}

}
