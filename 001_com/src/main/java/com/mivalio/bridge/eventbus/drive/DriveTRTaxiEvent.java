/*
 * Carries a list of taxi history order entries with an int status, both mutable and defaulting to
 * null and 0.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.taxi.response.HistoryOrderInfo;

import java.util.List;

public class DriveTRTaxiEvent {
    /**
     * Package-private, so same-package code can bypass setOrderBeans.
     */
    List<HistoryOrderInfo> orderBeans;
    private int status;

    public List<HistoryOrderInfo> getOrderBeans() {
        return orderBeans;
    }

    public void setOrderBeans(List<HistoryOrderInfo> orderBeans) {
        this.orderBeans = orderBeans;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
