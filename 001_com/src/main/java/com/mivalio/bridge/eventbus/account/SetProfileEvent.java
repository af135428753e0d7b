/*
 * Holds a generic response bean and an error code, both public fields. The setters return this so
 * calls can be chained.
 */
package com.mivalio.bridge.eventbus.account;

import com.mivalio.bridge.http.base.ResponseBean;

public class SetProfileEvent {
    public ResponseBean bean;

    public ResponseBean getBean() {
        return bean;
    }

    public SetProfileEvent setBean(ResponseBean bean) {
        this.bean = bean;
        return this;
    }

    /**
     * The error code stays zero unless setErrorCode is called.
     */
    public int errorCode;
    public int getErrorCode() {
        return errorCode;
    }
    public SetProfileEvent setErrorCode(int code) {
        this.errorCode = code;
        return this;
    }
}
