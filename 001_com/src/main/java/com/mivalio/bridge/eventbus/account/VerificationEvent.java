/*
 * Pairs a generic response bean with an integer type. The type stays zero unless the two-argument
 * constructor or setType supplies another value.
 */
package com.mivalio.bridge.eventbus.account;

import com.mivalio.bridge.http.base.ResponseBean;

public class VerificationEvent {
    /**
     * Zero is kept when the one-argument constructor is used.
     */
    private int type = 0;
    private ResponseBean resp;

    public VerificationEvent(ResponseBean resp) {
        this.resp = resp;

    }

    /**
     * Sets both fields at once. The type is stored without any range check.
     */
    public VerificationEvent(ResponseBean resp, int type) {
        this.resp = resp;
        this.type = type;
    }

    public ResponseBean getResp() {
        return resp;
    }

    public void setResp(ResponseBean resp) {
        this.resp = resp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
