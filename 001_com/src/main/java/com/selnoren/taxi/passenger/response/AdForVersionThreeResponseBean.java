/*
 * Response envelope whose result carries the list of version-three ad entries.
 */
package com.selnoren.taxi.passenger.response;

public class AdForVersionThreeResponseBean extends ResponseBean {
	private AdForVersionThreeResult result;

	
	public AdForVersionThreeResult getResult() {
		return result;
	}

	public void setResult(AdForVersionThreeResult result) {
		this.result = result;
	}

	
}
