package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Frees the voucher held for an order whose payment failed.
 */
@KDHttpAnnotation(priority = 76837, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class UnlockTaxiCuponRequest {
    private String cuponId;
    private String orderId;
    private String userId;

    public String getCuponId() {
        return cuponId;
    }

    public void setCuponId(String cuponId) {
        this.cuponId = cuponId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
