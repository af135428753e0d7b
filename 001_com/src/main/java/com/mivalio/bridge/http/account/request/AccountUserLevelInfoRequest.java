package com.mivalio.bridge.http.account.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the passenger's level and points.
 */
@KDHttpAnnotation(priority = 60058, urlType = KDUrlType.USER, transaction = KDHttpTransaction.TAXI)
public class AccountUserLevelInfoRequest {
    private String pid;

    public AccountUserLevelInfoRequest(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
