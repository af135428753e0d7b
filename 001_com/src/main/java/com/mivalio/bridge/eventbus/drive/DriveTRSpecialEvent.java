/*
 * Carries a list of history order beans with an int status; the list stays null and the status 0
 * until the setters run.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.specialcar.response.HistoryOrderBean;

import java.util.List;

public class DriveTRSpecialEvent {
    /**
     * Package-private, so same-package code can assign it without the setter.
     */
    List<HistoryOrderBean> orderBeans;
    private int status;

    public List<HistoryOrderBean> getOrderBeans() {
        return orderBeans;
    }

    public void setOrderBeans(List<HistoryOrderBean> orderBeans) {
        this.orderBeans = orderBeans;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
