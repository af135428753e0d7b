/*
 * Request to unbind a credit card, tagged for the special-car transaction with a priority number.
 * Every field but ctype starts non-null, strings as empty and dfUid as 0, so a caller that sets
 * only a few of them still leaves defined values in the rest.
 */
package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

@KDHttpAnnotation(priority = 76817,transaction = KDHttpTransaction.SPECIAL_CAR)
public class CreditCardUnBindRequest {
	
    private String uid = "";
    /**
     * dfUid and umob carry the DfProperty marker, while uid and tp_customer_phone do not.
     */
    @DfProperty
    private Long dfUid = 0L;
    @DfProperty
    private String umob = "";
    private String tp_customer_phone = "";
    /**
     * ctype is the only field with no initial value, so it stays null until set.
     */
    private Integer ctype;
    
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
	public Integer getCtype() {
		return ctype;
	}
	public void setCtype(Integer ctype) {
		this.ctype = ctype;
	}
	
}
