/*
 * Wraps one VieResponse in a field named orderInfo, null until setOrderInfo is called.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.bridge.http.taxi.response.VieResponse;

public class TaxiOrderViaOrderEvent {
    private VieResponse orderInfo;

    public VieResponse getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(VieResponse orderInfo) {
        this.orderInfo = orderInfo;
    }
}
