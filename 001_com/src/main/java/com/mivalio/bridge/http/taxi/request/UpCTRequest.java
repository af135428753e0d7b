/*
 * Sends the two Strings ct and pid. KDHttpAnnotation supplies priority 50321, the passenger URL
 * type and the taxi transaction, and sets no cache or gzip values, unlike the voice order request.
 */
package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * 上传CT给后台
 */
@KDHttpAnnotation(
        priority = 50321,
        urlType = KDUrlType.PASSENGER,
        transaction = KDHttpTransaction.TAXI)
public class UpCTRequest {
    private String ct;
    private String pid;

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
