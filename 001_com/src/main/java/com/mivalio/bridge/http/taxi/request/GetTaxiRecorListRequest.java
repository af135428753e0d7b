package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for a page of the passenger's taxi orders, older than oid.
 */
@KDHttpAnnotation(priority = 50316, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class GetTaxiRecorListRequest {
    private int num;
    private String oid;
    private String pid;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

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
