/*
 * Response bean whose payload is a list of strings held in result, with a plain getter and setter.
 */
package com.selnoren.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;
import java.util.List;

public class HotPlaceResponse extends ResponseBean{
	
	private List<String> result;

	public List<String> getResult() {
		return result;
	}

	public void setResult(List<String> result) {
		this.result = result;
	}
}
