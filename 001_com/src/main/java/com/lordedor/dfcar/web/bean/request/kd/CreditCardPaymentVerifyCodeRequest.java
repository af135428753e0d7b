/*
 * Inherits uid, paymentuser_id and vcode from RefundCreditCardRequest and adds an order id and an
 * int bind_flag that stays 0 unless set.
 */
package com.lordedor.dfcar.web.bean.request.kd;

public class CreditCardPaymentVerifyCodeRequest extends RefundCreditCardRequest {
    private String oid;
    private int bind_flag;
    
	public int getBind_flag() {
		return bind_flag;
	}

	public void setBind_flag(int bind_flag) {
		this.bind_flag = bind_flag;
	}

	public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

}
