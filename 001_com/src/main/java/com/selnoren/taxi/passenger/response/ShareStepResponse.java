/*
 * Response whose result wraps one ShareBonus. result and its bonus may each be null, so both need
 * a check before reading vtype or value.
 */
package com.selnoren.taxi.passenger.response;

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
