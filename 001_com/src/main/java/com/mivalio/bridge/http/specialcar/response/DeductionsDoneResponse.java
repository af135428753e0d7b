/*
 * Holds fee amounts and an order status for one order id. needFee and orderStatus are exposed
 * through getNeed_fee and getOrder_status, so bean-style binding sees them as need_fee and
 * order_status.
 */
package com.mivalio.bridge.http.specialcar.response;

public class DeductionsDoneResponse {
    private String oid;
    private double ofee;
    private double pfee;
    private double needFee;
    /**
     * Primitive, so it reads 0 when never set.
     */
    private int orderStatus;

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
        return needFee;
    }

    public void setNeed_fee(double need_fee) {
        this.needFee = need_fee;
    }

    public int getOrder_status() {
        return orderStatus;
    }

    public void setOrder_status(int order_status) {
        this.orderStatus = order_status;
    }
}
