/*
 * Response bean whose result is a PreloadProInfo holding one int, dtype, which reads 0 when unset;
 * the result itself is null until it is set.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class PreloadProResponse extends ResponseBean {

	private PreloadProInfo result;

	public PreloadProInfo getResult() {
		return result;
	}

	public void setResult(PreloadProInfo result) {
		this.result = result;
	}

	public static class PreloadProInfo {
		private int dtype;

		public int getDtype() {
			return dtype;
		}

		public void setDtype(int dtype) {
			this.dtype = dtype;
		}
	}

}
