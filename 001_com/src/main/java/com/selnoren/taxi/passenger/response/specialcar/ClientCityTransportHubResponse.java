/*
 * Extends ResponseBean with a single CityTrafficHubResponse result.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.CityTrafficHubResponse;

/**
 * 城市交通枢纽响应
 */
public class ClientCityTransportHubResponse extends ResponseBean {
    /**
     * Holds whatever setResult last received, null included, and getResult hands back that same
     * reference.
     */
    private CityTrafficHubResponse result;

    public CityTrafficHubResponse getResult() {
        return result;
    }

    public void setResult(CityTrafficHubResponse result) {
        this.result = result;
    }
}
