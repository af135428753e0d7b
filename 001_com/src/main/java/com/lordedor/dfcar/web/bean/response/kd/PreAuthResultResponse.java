/*
 * Holds a pre-authorization result with order id, passenger mobile and a nullable Byte result;
 * unlike CardPreAuthNotify, oid is a Long here, so moving values between the two needs a
 * conversion.
 */
package com.lordedor.dfcar.web.bean.response.kd;

public class PreAuthResultResponse {
    /**
     * 订单ID
     */
    private Long oid;
    /**
     * 乘客手机号
     */
    private String umob;
    /**
     * 预授权结果
     */
    private Byte pauth_result;

    public Long getOid() {
        return oid;
    }

    public void setOid(Long oid) {
        this.oid = oid;
    }

    public String getUmob() {
        return umob;
    }

    public void setUmob(String umob) {
        this.umob = umob;
    }

    public Byte getPauth_result() {
        return pauth_result;
    }

    public void setPauth_result(Byte pauth_result) {
        this.pauth_result = pauth_result;
    }
}
