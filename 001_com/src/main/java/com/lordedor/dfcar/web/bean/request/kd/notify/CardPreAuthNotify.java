/*
 * Holds a card pre-authorization notice: order id and passenger mobile as text and the result as a
 * nullable Byte, all plain fields with no checks.
 */
package com.lordedor.dfcar.web.bean.request.kd.notify;

public class CardPreAuthNotify {
    /**
     * 订单ID
     */
    private String oid;
    /**
     * 乘客手机号
     */
    private String umob;
    /**
     * 预授权结果
     */
    private Byte pauth_result;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getUmob() {
        return umob;
    }

    public void setUmob(String umob) {
        this.umob = umob;
    }

    /**
     * Null when the result was never set, so callers must check before unboxing.
     */
    public Byte getPauth_result() {
        return pauth_result;
    }

    public void setPauth_result(Byte pauth_result) {
        this.pauth_result = pauth_result;
    }
}
