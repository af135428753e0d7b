/*
 * Holds a list of HistoryOrderBean records under orders, which stays null until setOrders is
 * called.
 */
package com.mivalio.bridge.http.specialcar.response;

import java.util.List;

public class ListHistoryOrderResponse {
    private List<HistoryOrderBean> orders;

    public List<HistoryOrderBean> getOrders() {
        return orders;
    }

    public void setOrders(List<HistoryOrderBean> orders) {
        this.orders = orders;
    }
}
