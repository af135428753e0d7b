/*
 * Holds one ClientOrderInfo that stays null until setClientOrderInfo is called, with no other
 * state.
 */
package com.mivalio.bridge.eventbus.specialcar;

import com.mivalio.bridge.http.specialcar.response.ClientOrderInfo;

public class SpecialcarOrderAcceptedEvent {

    private ClientOrderInfo clientOrderInfo;

    public ClientOrderInfo getClientOrderInfo() {
        return clientOrderInfo;
    }

    public void setClientOrderInfo(ClientOrderInfo clientOrderInfo) {
        this.clientOrderInfo = clientOrderInfo;
    }
}
