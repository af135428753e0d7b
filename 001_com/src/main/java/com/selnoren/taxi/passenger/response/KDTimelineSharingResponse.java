/*
 * Response whose result is a single String, null until setResult assigns it.
 */
package com.selnoren.taxi.passenger.response;

/**
 * 朋友圈分享
 */
public class KDTimelineSharingResponse extends ResponseBean {
	
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
