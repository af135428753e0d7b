/*
 * Wraps an order-state check reply whose result is an OrderInfo, null until set.
 */
package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class CheckOrderStateResponse extends ResponseBean {
    private OrderInfo result;

    public OrderInfo getResult() {
        return result;
    }

    public void setResult(OrderInfo result) {
        this.result = result;
    }
}
