/*
 * Holds a comment on a driver: the order id in both String and Long form, a Byte result, a reason
 * text, and the caller's uid and phone.
 */
package com.lordedor.dfcar.web.bean.request.kd;

import com.mivalio.bridge.http.specialcar.request.DfProperty;

public class DriverCommentRequest {
	/**
	 * Every field except result starts as an empty string or 0L, so result is the only field that
	 * is null when never set.
	 */
	private String oid="";
	@DfProperty("order_id")
	private Long dfOid = 0L;
	// '0'->not good
	// '1'->good
	private Byte   result;
    private String tp_customer_phone="";

	@DfProperty("description")
	private String reason="";
	
	private String uid = "";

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
