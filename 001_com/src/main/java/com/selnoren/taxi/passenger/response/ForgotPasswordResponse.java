/*
 * Response envelope whose result is a boxed Short, which is null until it is set.
 */
package com.selnoren.taxi.passenger.response;

public class ForgotPasswordResponse extends ResponseBean {

	private Short result;

	public Short getResult() {
		return result;
	}

	public void setResult(Short result) {
		this.result = result;
	}

}
