/*
 * Holds a server response whose result wraps an array of tags. Each tag pairs an integer bcode
 * with a remark string, and the outer class adds only this result to what ResponseBean already
 * carries.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class HotTagsResponseBean extends ResponseBean {
	private HotTagBean result;

	public HotTagBean getResult() {
		return result;
	}

	public void setResult(HotTagBean result) {
		this.result = result;
	}

	public static class HotTag {

		private int bcode;
		private String remark;

		public int getBcode() {
			return bcode;
		}

		public void setBcode(int bcode) {
			this.bcode = bcode;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}

	public static class HotTagBean {
		/**
		 * Stays null until setItems is called, so callers should check it before iterating.
		 */
		private HotTag[] items;

		public HotTag[] getItems() {
			return items;
		}

		public void setItems(HotTag[] items) {
			this.items = items;
		}
	}
}
