/*
 * Carries the same amounts as the debit notice plus an order status, but as primitives: an unset
 * amount reads 0.0 and an unset order_status reads 0, so a missing value cannot be told apart from
 * zero. No method checks that the paid and still-needed amounts add up to the order fee.
 */
package com.lordedor.dfcar.web.bean.request.kd.notify;

public class DeductionsDoneResponse {

    /**
     * 订单ID
     */
    private String oid;
    /**
     * 订单金额
     */
    private double ofee;
    /**
     * 已支付金额
     */
    private double pfee;
    /**
     * 需要支付的金额
     */
    private double need_fee;
    /**
     * 订单状态
     */
    private int order_status;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public double getOfee() {
        return ofee;
    }

    public void setOfee(double ofee) {
        this.ofee = ofee;
    }

    public double getPfee() {
        return pfee;
    }

    public void setPfee(double pfee) {
        this.pfee = pfee;
    }

    public double getNeed_fee() {
        return need_fee;
    }

    public void setNeed_fee(double need_fee) {
        this.need_fee = need_fee;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }
}
