/*
 * Holds a user id, a payment user id and a verification code, and is the base class of
 * CreditCardPaymentVerifyCodeRequest.
 */
package com.lordedor.dfcar.web.bean.request.kd;

public class RefundCreditCardRequest {
    private String uid;
    /**
     * This is a primitive long, so it reads 0 rather than null when never set.
     */
    private long paymentuser_id;
    private String vcode;

    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public long getPaymentuser_id() {
        return paymentuser_id;
    }
    public void setPaymentuser_id(long paymentuser_id) {
        this.paymentuser_id = paymentuser_id;
    }
    public String getVcode() {
        return vcode;
    }
    public void setVcode(String vcode) {
        this.vcode = vcode;
    }   
    
}
