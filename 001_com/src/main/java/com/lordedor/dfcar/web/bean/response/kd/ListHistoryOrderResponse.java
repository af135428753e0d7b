/*
 * Wraps a list of HistoryOrderBean entries; it is null until set, and the getter returns the
 * stored reference itself.
 */
package com.lordedor.dfcar.web.bean.response.kd;

import com.mivalio.bridge.http.specialcar.response.HistoryOrderBean;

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
