/*
 * Holds one order with an unpaid remainder: its id, use-car time and unpaid amount. The accessor
 * names use underscores, so bean-property binding matches the snake_case keys use_car_time and
 * not_pay_fee without annotations.
 */
package com.mivalio.bridge.http.specialcar.response;

public class PartialPayOrder {
	private String oid; 
	private String useCarTime;
	private Double notPayFee;
	
	
	public String getOid() {
		return oid;
	}


	public void setOid(String oid) {
		this.oid = oid;
	}


	public String getUse_car_time() {
		return useCarTime;
	}


	public void setUse_car_time(String useCarTime) {
		this.useCarTime = useCarTime;
	}


	public Double getNot_pay_fee() {
		return notPayFee;
	}


	public void setNot_pay_fee(Double notPayFee) {
		this.notPayFee = notPayFee;
	}


	@Override
	public String toString() {
		// Gives debug text that labels the values with the snake_case names used by the accessors.
		return "PartialPayOrder [oid=" + oid + ", use_car_time=" + useCarTime + ", not_pay_fee=" + notPayFee + "]";
	}
	
}
