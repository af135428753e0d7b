/*
 * Extends ResponseBean with a ClientOrderInfo result for order cancellation; the result stays null
 * until setResult is called.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 用于sdk解析的实体
 */
public class ClientCancelOrderResponse extends ResponseBean{

    private ClientOrderInfo result;

    public ClientOrderInfo getResult() {
        return result;
    }

    public void setResult(ClientOrderInfo result) {
        this.result = result;
    }
}
