/*
 * Wraps a CitiesResponse from the bridge package as the result of a ResponseBean, passing the
 * reference through the getter and setter without change.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.CitiesResponse;

public class ClientCitiesResponse extends ResponseBean {
    private CitiesResponse result;

    public CitiesResponse getResult() {
        return result;
    }

    public void setResult(CitiesResponse result) {
        this.result = result;
    }
}
