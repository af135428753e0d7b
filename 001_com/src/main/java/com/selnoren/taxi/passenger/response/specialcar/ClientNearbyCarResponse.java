/*
 * Extends ResponseBean with a NearbyCarResponse result from the bridge package, passed through
 * setResult and getResult unchanged.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.NearbyCarResponse;

/**
 * 附近车辆响应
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
