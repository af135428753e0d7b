package com.selnoren.taxi.passenger.response;

import com.mivalio.bridge.http.taxi.response.KDShareConfiguration;

/**
 * 分享引导的response
 */
public class KDShareConfigurationResponse extends ResponseBean {
	
	/**
	 * Null until set; holds all four per-target share configs.
	 */
	private KDShareConfiguration result;

	public KDShareConfiguration getResult() {
		return result;
	}

	public void setResult(KDShareConfiguration result) {
		this.result = result;
	}

}
