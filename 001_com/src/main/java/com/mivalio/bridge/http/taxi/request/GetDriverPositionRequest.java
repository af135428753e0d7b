package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the driver's position on an order; sid is the last position seen.
 */
@KDHttpAnnotation(priority = 50338, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class GetDriverPositionRequest {
    private String oid;
    private String pid;
    private int sid;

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

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }
}
