package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the state of a taxi order.
 */
@KDHttpAnnotation(priority = 50307, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class CheckOrderStatusRequest {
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
