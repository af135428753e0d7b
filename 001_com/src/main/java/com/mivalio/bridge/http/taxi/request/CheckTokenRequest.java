package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Checks that the signed-in passenger's token is still valid.
 */
@KDHttpAnnotation(priority = 10033, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class CheckTokenRequest {
    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
