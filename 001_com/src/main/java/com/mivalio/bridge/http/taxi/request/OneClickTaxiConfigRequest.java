package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the passenger's one-key taxi settings.
 */
@KDHttpAnnotation(priority = 50315, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class OneClickTaxiConfigRequest {
    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
