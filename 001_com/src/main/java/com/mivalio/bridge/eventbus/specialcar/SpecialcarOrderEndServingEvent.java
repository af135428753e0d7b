/*
 * Holds a single ClientOrderInfo, null by default, and replaces it only through
 * setClientOrderInfo.
 */
package com.mivalio.bridge.eventbus.specialcar;

import com.mivalio.bridge.http.specialcar.response.ClientOrderInfo;

public class SpecialcarOrderEndServingEvent {

    private ClientOrderInfo clientOrderInfo;

    public ClientOrderInfo getClientOrderInfo() {
        return clientOrderInfo;
    }

    public void setClientOrderInfo(ClientOrderInfo clientOrderInfo) {
        this.clientOrderInfo = clientOrderInfo;
    }
}
