package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Cancels a taxi order that no driver has taken yet.
 */
@KDHttpAnnotation(priority = 30002, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class CancelOrderRequest {
    private String oid;
    private String pid;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
