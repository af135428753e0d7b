/*
 * Response envelope whose result is a list of code and value pairs for complaint items.
 * ComplaintItems is a non-static inner class, so each instance needs an enclosing response to be
 * created.
 */
package com.selnoren.taxi.passenger.response;

import java.util.List;

public class ComplaintItemsResponse extends ResponseBean {

	private List<ComplaintItems> result;
	
	public List<ComplaintItems> getResult() {
		return result;
	}

	public void setResult(List<ComplaintItems> result) {
		this.result = result;
	}

	public class ComplaintItems{
		private int code;
		private String value;
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		
	}
}
