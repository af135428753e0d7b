package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

/**
 * 可绑定的银行列表
 */
@KDHttpAnnotation(priority = 76813, transaction = KDHttpTransaction.SPECIAL_CAR)
public class CreditCardBanksRequest {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
