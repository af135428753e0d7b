/*
 * Response whose result is a boxed Short, so it can be null when absent.
 */
package com.selnoren.taxi.passenger.response;

public class RegistResponse extends ResponseBean {

	private Short result;

	public Short getResult() {
		return result;
	}

	public void setResult(Short result) {
		this.result = result;
	}
}
