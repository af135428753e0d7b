package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the common special-car remark tags.
 */
@KDHttpAnnotation(priority = 76843, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.SPECIAL_CAR)
public class SpecialCarCommonHotTagRequest {
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
