package com.mivalio.bridge.http.account.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the passenger's red packets.
 */
@KDHttpAnnotation(priority = 60059, urlType = KDUrlType.USER, transaction = KDHttpTransaction.TAXI)
public class RedPaperRequest {
    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
