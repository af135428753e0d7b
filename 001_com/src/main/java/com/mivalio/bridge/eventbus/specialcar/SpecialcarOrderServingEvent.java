/*
 * Carries one ClientOrderInfo through a plain getter and setter. The field is null until it is
 * set.
 */
package com.mivalio.bridge.eventbus.specialcar;

import com.mivalio.bridge.http.specialcar.response.ClientOrderInfo;

public class SpecialcarOrderServingEvent {

    private ClientOrderInfo clientOrderInfo;

    public ClientOrderInfo getClientOrderInfo() {
        return clientOrderInfo;
    }

    public void setClientOrderInfo(ClientOrderInfo clientOrderInfo) {
        this.clientOrderInfo = clientOrderInfo;
    }
}
