/*
 * Wraps a generic response bean supplied to the constructor. setResponse can replace it later, and
 * null is accepted in both places.
 */
package com.mivalio.bridge.eventbus.common;

import com.mivalio.bridge.http.base.ResponseBean;

public class FakePackageEvent {

    private ResponseBean response;

    public FakePackageEvent(ResponseBean response) {
        this.response = response;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(final ResponseBean response) {
        this.response = response;
    }
}
