/*
 * Extends ResponseBean with two boxed Double amounts behind plain getters and setters.
 */
package com.mivalio.bridge.http.drive.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class DriveChangeVoucherResponse extends ResponseBean {

    /**
     * Both amounts are boxed, so either can be null, and unboxing a null into a double throws
     * NullPointerException.
     */
    private Double shouldPay;
    private Double voucherMoney;

    public Double getShouldPay() {
        return shouldPay;
    }

    public void setShouldPay(Double shouldPay) {
        this.shouldPay = shouldPay;
    }

    public Double getVoucherMoney() {
        return voucherMoney;
    }

    public void setVoucherMoney(Double voucherMoney) {
        this.voucherMoney = voucherMoney;
    }
}
