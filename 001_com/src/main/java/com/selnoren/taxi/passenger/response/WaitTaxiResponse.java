/*
 * Response wrapper whose result is a single OrderInfo, stored and returned as is through its
 * getter and setter.
 */
package com.selnoren.taxi.passenger.response;

import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.mivalio.bridge.http.base.ResponseBean;

public class WaitTaxiResponse extends ResponseBean {
	
	private OrderInfo result;

	public OrderInfo getResult() {
		return result;
	}

	public void setResult(OrderInfo result) {
		this.result = result;
	}

	
	
	
}
