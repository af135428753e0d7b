/*
 * Extends ResponseBean with a SendOrderResponse result, stored and returned by reference through a
 * plain getter and setter pair.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.SendOrderResponse;

/**
 * 呼叫轿车响应
 */
public class ClientSendOrderResponse extends ResponseBean{
    private SendOrderResponse result;

    public SendOrderResponse getResult() {
        return result;
    }

    public void setResult(SendOrderResponse result) {
        this.result = result;
    }
}
