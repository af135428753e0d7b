/*
 * Holds ids and phone numbers for unbinding a credit card, keeping the user id both as the String
 * uid and as the Long dfUid.
 */
package com.lordedor.dfcar.web.bean.request.kd;

import com.mivalio.bridge.http.specialcar.request.DfProperty;

public class CreditCardUnBindRequest {
	/**
	 * Fields start as empty strings and 0L, so an unset field reads as empty rather than null, but
	 * the setters still accept null.
	 */
	private String 	uid = "";
	
	@DfProperty("tp_customer_id")
	private Long    dfUid = 0L;
	
	@DfProperty("phone")
	private String 	umob = "";
	
	private String tp_customer_phone = "";

	public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getDfUid() {
        return dfUid;
    }

    public void setDfUid(Long dfUid) {
        this.dfUid = dfUid;
    }
    
    public String getUmob() {
		return umob;
	}

	public void setUmob(String umob) {
		this.umob = umob;
	}

	public String getTp_customer_phone() {
		return tp_customer_phone;
	}

	public void setTp_customer_phone(String tp_customer_phone) {
		this.tp_customer_phone = tp_customer_phone;
	}
	
}
