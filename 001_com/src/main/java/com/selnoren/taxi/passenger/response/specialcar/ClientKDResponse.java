/*
 * Extends ResponseBean with a single KDResponse result, stored and returned by reference through
 * its getter and setter.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.KDResponse;

public class ClientKDResponse extends ResponseBean {
    private KDResponse result;

    public KDResponse getResult() {
        return result;
    }

    public void setResult(KDResponse result) {
        this.result = result;
    }
}
