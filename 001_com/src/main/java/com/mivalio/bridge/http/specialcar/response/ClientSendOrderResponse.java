/*
 * Wraps a SendOrderResponse payload in the shared ResponseBean envelope, where callers read it
 * through the result property.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class ClientSendOrderResponse extends ResponseBean {
    
    private SendOrderResponse result;

    public SendOrderResponse getResult() {
        return result;
    }

    public void setResult(SendOrderResponse result) {
        this.result = result;
    }
}
