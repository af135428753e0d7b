/*
 * Wraps a GetOrderStatusResponse from the bridge package as the result of a ResponseBean; the
 * accessors store and return the reference with no checks.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.GetOrderStatusResponse;

/**
 * 获取订单状态
 */
public class ClientGetOrderStatusResponse extends ResponseBean {
    private GetOrderStatusResponse result;

    public GetOrderStatusResponse getResult() {
        return result;
    }

    public void setResult(GetOrderStatusResponse result) {
        this.result = result;
    }
}
