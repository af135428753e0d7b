/*
 * Extends ResponseBean with a GetOrderStatusResponse result; getResult returns whatever was last
 * set, or null.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class ClientGetOrderStatusResponse extends ResponseBean {

    private GetOrderStatusResponse result;

    public GetOrderStatusResponse getResult() {
        return result;
    }

    public void setResult(GetOrderStatusResponse result) {
        this.result = result;
    }
}
