package com.selnoren.taxi.passenger.domain;

import com.selnoren.taxi.passenger.response.ResponseBean;

/**
 * Maps a reply listing complaint options: result holds a ComplaintItemBean whose items array pairs
 * an int code with display text.
 */
public class ComplaintItemsResponseBean  extends ResponseBean{

	private ComplaintItemBean result;
	
	

	public ComplaintItemBean getResult() {
		return result;
	}



	public void setResult(ComplaintItemBean result) {
		this.result = result;
	}



	/**
	 * Both nested classes are static, so they can be instantiated without an outer response.
	 */
	public static class ComplaintItemBean {
		private ComplaintItem[] items;

		/**
		 * The stored array itself is returned. It is null until set, and an empty JSON array gives
		 * length 0.
		 */
		public ComplaintItem[] getItems() {
			return items;
		}

		public void setItems(ComplaintItem[] items) {
			this.items = items;
		}
	}

	public static class ComplaintItem {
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
