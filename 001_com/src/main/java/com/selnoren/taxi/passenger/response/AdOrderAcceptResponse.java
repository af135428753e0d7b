/*
 * Response envelope whose result holds a list of OrderAcceptAdInfo entries. hasAdvInfo is the
 * check to make before reading them.
 */
package com.selnoren.taxi.passenger.response;

import com.selnoren.taxi.passenger.ad.OrderAcceptAdInfo;

import java.util.List;

public class AdOrderAcceptResponse extends ResponseBean{
	private AdvInfo result;
	public AdvInfo getResult() {
		return result;
	}
	public void setResult(AdvInfo result) {
		this.result = result;
	}
	/**
	 * This is a non-static inner class, so each instance belongs to an enclosing response and is
	 * created with response.new AdvInfo().
	 */
	public class AdvInfo{
		List<OrderAcceptAdInfo> advinfo;

		public List<OrderAcceptAdInfo> getAdvinfo() {
			return advinfo;
		}

		public void setAdvinfo(List<OrderAcceptAdInfo> advinfo) {
			this.advinfo = advinfo;
		}
		
	}
	/**
	 * Returns true only when result, its list and at least one entry all exist. A null result, a
	 * null list or an empty list each give false.
	 */
	public boolean hasAdvInfo(){
		if(result != null && result.getAdvinfo() != null && result.getAdvinfo().size() > 0 ){
			return true;
		}else{
			return false;
		}
	}
}
