package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the remark tags the passenger used before.
 */
@KDHttpAnnotation(priority = 50348, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class SelfHotTagRequest {
    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
