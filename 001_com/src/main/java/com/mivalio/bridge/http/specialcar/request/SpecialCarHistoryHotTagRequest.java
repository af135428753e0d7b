package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the special-car remark tags the passenger used before.
 */
@KDHttpAnnotation(priority = 76844, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.SPECIAL_CAR)
public class SpecialCarHistoryHotTagRequest {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
