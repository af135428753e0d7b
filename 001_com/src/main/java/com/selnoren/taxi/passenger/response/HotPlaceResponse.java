/*
 * Response envelope returning a list of place strings as its result, and the list is null when
 * absent.
 */
package com.selnoren.taxi.passenger.response;

import java.util.List;

public class HotPlaceResponse extends ResponseBean {

	private List<String> result;

	public List<String> getResult() {
		return result;
	}

	public void setResult(List<String> result) {
		this.result = result;
	}
	
}
