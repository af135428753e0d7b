/*
 * Response bean whose result holds a single ShareBonus. Result is a non-static inner class, so
 * each instance needs an enclosing ShareStepResponse.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class ShareStepResponse extends ResponseBean {
	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public class Result {

		private ShareBonus bonus;

		public ShareBonus getBonus() {
			return bonus;
		}

		public void setBonus(ShareBonus bonus) {
			this.bonus = bonus;
		}
	}
}
