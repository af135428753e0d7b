package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Reports a start of the app from a partner entrance, named by from.
 */
@KDHttpAnnotation(priority = 50346, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class MIUIEntranceRequest {
    private String from;
    private String pid;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
