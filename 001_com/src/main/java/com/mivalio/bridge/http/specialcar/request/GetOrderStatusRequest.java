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

    /** 是否一并返回司机与订单信息(clientOrderInfo) */
    private boolean with_driver;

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

    public boolean isWith_driver() {
        return with_driver;
    }

    public void setWith_driver(boolean with_driver) {
        this.with_driver = with_driver;
    }
}
