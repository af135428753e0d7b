package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the passenger's taxi vouchers.
 */
@KDHttpAnnotation(priority = 76836, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class TaxiQueryVoucherListRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
