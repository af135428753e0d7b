package com.mivalio.bridge.http.specialcar.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;

/**
 * 获取订单状态
 */
@KDHttpAnnotation(priority = 76807, transaction = KDHttpTransaction.SPECIAL_CAR)
public class GetOrderStatusRequest {

    private String uid;

    private String oid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
