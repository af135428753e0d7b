package com.mivalio.bridge.http.taxi.request;

import com.mivalio.bridge.http.annotations.KDHttpAnnotation;
import com.mivalio.bridge.http.config.KDHttpTransaction;
import com.mivalio.bridge.http.config.KDUrlType;

/**
 * Asks for the common remark tags.
 */
@KDHttpAnnotation(priority = 50345, urlType = KDUrlType.PASSENGER, transaction = KDHttpTransaction.TAXI)
public class HotTagRequest {
    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
