/*
 * Response bean for registration, whose only declared payload is a nullable Short result.
 */
package com.selnoren.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class RegistResponse extends ResponseBean {
	private Short result;

	public Short getResult() {
		return result;
	}

	public void setResult(Short result) {
		this.result = result;
	}

}
