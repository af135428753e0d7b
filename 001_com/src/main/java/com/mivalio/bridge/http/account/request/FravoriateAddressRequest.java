package com.mivalio.bridge.http.account.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the passenger's saved addresses.
 */
@KDHttpAnnotation(priority = 50313, urlType = KDUrlType.USER, transaction = KDHttpTransaction.TAXI)
public class FravoriateAddressRequest {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
