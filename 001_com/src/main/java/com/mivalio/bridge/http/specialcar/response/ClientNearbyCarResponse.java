/*
 * Extends ResponseBean with a NearbyCarResponse result; getResult returns whatever was last set,
 * or null.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 用于sdk解析的实体
 */
public class ClientNearbyCarResponse extends ResponseBean {

    private NearbyCarResponse result;

    public NearbyCarResponse getResult() {
        return result;
    }

    public void setResult(NearbyCarResponse result) {
        this.result = result;
    }
}
