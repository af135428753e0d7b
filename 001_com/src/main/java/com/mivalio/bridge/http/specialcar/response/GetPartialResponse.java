/*
 * Wraps a GetPartialPayOrderResponse in the ResponseBean envelope. That nested class holds the
 * PartialPayOrder list, so callers read getResult().getOrders().
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

import java.util.List;

public class GetPartialResponse extends ResponseBean {

    private GetPartialPayOrderResponse result;

    public GetPartialPayOrderResponse getResult() {
        return result;
    }

    public void setResult(GetPartialPayOrderResponse result) {
        this.result = result;
    }

    /**
     * Static nested, so it is built without an outer instance. orders stays null until set.
     */
    public static class GetPartialPayOrderResponse {
        private List<PartialPayOrder> orders;

        public List<PartialPayOrder> getOrders() {
            return orders;
        }

        public void setOrders(List<PartialPayOrder> orders) {
            this.orders = orders;
        }
    }
}
