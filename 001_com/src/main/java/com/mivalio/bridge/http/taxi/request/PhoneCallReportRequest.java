package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Reports the page from which the passenger called the driver of an order.
 */
@KDHttpAnnotation(priority = 50336, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class PhoneCallReportRequest {
    private String pid;
    private String oid;
    private int callpage;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public int getCallpage() {
        return callpage;
    }

    public void setCallpage(int callpage) {
        this.callpage = callpage;
    }
}
