/*
 * Response bean whose result is a SplashConfigResult, null until setResult is called.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class SplashConfigResponseBean extends ResponseBean {

	private SplashConfigResult result;

	public SplashConfigResult getResult() {
		return result;
	}

	public void setResult(SplashConfigResult result) {
		this.result = result;
	}
}
