/*
 * Extends ResponseBean with an OrderFeeResponse result; the result reference stays null until it
 * is set.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 用于sdk解析的实体
 */
public class ClientOrderFeeResponse extends ResponseBean{

    private OrderFeeResponse result;

    public OrderFeeResponse getResult() {
        return result;
    }

    public void setResult(OrderFeeResponse result) {
        this.result = result;
    }
}
