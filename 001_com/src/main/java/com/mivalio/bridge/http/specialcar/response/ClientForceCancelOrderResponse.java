/*
 * Extends ResponseBean with a CancelOrderAcceptedResponse result carrying the fee; the result
 * stays null until it is set.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 用于sdk解析的实体
 */
public class ClientForceCancelOrderResponse extends ResponseBean{

    private CancelOrderAcceptedResponse result;

    public CancelOrderAcceptedResponse getResult() {
        return result;
    }

    public void setResult(CancelOrderAcceptedResponse result) {
        this.result = result;
    }
}
