/*
 * Holds an order id and a user id as plain strings, with no annotations and no defaults, so both
 * start null.
 */
package com.mivalio.bridge.http.specialcar.request;

public class ConfirmOrderFeeRequest {

	private String oid;//订单id 
	private String uid;

	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
}
