package com.mivalio.bridge.http.taxi.response;

import com.mivalio.bridge.http.base.ResponseBean;

import java.util.List;

public class NewOrderRecordsResponseBean extends ResponseBean {
    private OrderInfoList result;

    public OrderInfoList getResult() {
        return result;
    }
    public void setResult(OrderInfoList result) {
        this.result = result;
    }

    /**
     * Wraps the order list of the response. getOrders returns the stored list itself, which is
     * null until set.
     */
    public static class OrderInfoList {
        private List<HistoryOrderInfo> orders;

        public List<HistoryOrderInfo> getOrders() {
            return orders;
        }
        public void setOrders(List<HistoryOrderInfo> orders) {
            this.orders = orders;
        }
    }
}
