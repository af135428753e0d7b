/*
 * Carries a driver comment for an order: string ids, a phone, a reason and a Byte result, with no
 * KDHttpAnnotation on the class.
 */
package com.mivalio.bridge.http.specialcar.request;

public class DriverCommentRequest {
    private String oid = "";
    private String tp_customer_phone = "";
    private String uid = "";
    /**
     * dfOid and reason are marked DfProperty and start at 0 and empty, in the same way the string
     * oid starts empty.
     */
    @DfProperty
    private Long dfOid = 0L;
    @DfProperty
    private String reason = "";
    /**
     * result is a boxed Byte with no initial value, so it stays null until set, unlike every other
     * field here.
     */
    private Byte result;
    
	public Byte getResult() {
		return result;
	}
	public void setResult(Byte result) {
		this.result = result;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public String getUid() {
		return uid;
	}
	public String getTp_customer_phone() {
		return tp_customer_phone;
	}
	public void setTp_customer_phone(String tp_customer_phone) {
		this.tp_customer_phone = tp_customer_phone;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public Long getDfOid() {
		return dfOid;
	}
	public void setDfOid(Long dfOid) {
		this.dfOid = dfOid;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}

}
