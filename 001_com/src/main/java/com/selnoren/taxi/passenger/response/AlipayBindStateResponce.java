/*
 * Response envelope whose inner result holds one int state. The state reads 0 until it is set.
 */
package com.selnoren.taxi.passenger.response;

public class AlipayBindStateResponce extends ResponseBean {
	
	private Result result;
	
	
	public Result getResult() {
		return result;
	}



	public void setResult(Result result) {
		this.result = result;
	}



	public class Result{
		private int state;

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}
		
	}

}
