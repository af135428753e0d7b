/*
 * Wraps one ClientOrderInfo with the same shape as the accepted, serving and end-serving event
 * classes.
 */
package com.mivalio.bridge.eventbus.specialcar;

import com.mivalio.bridge.http.specialcar.response.ClientOrderInfo;

public class SpecialcarOrderDriverArrivedEvent {

    private ClientOrderInfo clientOrderInfo;

    public ClientOrderInfo getClientOrderInfo() {
        return clientOrderInfo;
    }

    public void setClientOrderInfo(ClientOrderInfo clientOrderInfo) {
        this.clientOrderInfo = clientOrderInfo;
    }
}
