/*
 * Extends ResponseBean with a ListHistoryOrderResponse result; getResult returns whatever was last
 * set, or null otherwise.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 用于sdk解析的实体
 */
public class ClientListHistoryOrderResponse extends ResponseBean{

    private ListHistoryOrderResponse result;

    public ListHistoryOrderResponse getResult() {
        return result;
    }

    public void setResult(ListHistoryOrderResponse result) {
        this.result = result;
    }
}
