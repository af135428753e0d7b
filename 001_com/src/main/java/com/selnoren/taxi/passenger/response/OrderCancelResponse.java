/*
 * Response wrapper holding a single OrderInfo in result, null until setResult assigns it.
 */
package com.selnoren.taxi.passenger.response;

import com.selnoren.taxi.passenger.domain.OrderInfo;

public class OrderCancelResponse extends ResponseBean {

	private OrderInfo result;

	public OrderInfo getResult() {
		return result;
	}

	public void setResult(OrderInfo result) {
		this.result = result;
	}
}
