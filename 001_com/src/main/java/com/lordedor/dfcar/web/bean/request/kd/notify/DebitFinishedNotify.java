/*
 * Reports a finished debit for an order with three amounts: order total, total to pay and amount
 * already paid. All are boxed Doubles with no defaults, so any may be null, and the class does no
 * arithmetic between them.
 */
package com.lordedor.dfcar.web.bean.request.kd.notify;

public class DebitFinishedNotify {
    /**
     * 订单ID
     */
    private String oid;
    /**
     * 订单金额
     */
    private Double ofee;
    /**
     * 需支付总额
     */
    private Double need_fee;
    /**
     * 已支付金额
     */
    private Double pfee;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public Double getOfee() {
        return ofee;
    }

    public void setOfee(Double ofee) {
        this.ofee = ofee;
    }

    public Double getNeed_fee() {
        return need_fee;
    }

    public void setNeed_fee(Double need_fee) {
        this.need_fee = need_fee;
    }

    public Double getPfee() {
        return pfee;
    }

    public void setPfee(Double pfee) {
        this.pfee = pfee;
    }
}
