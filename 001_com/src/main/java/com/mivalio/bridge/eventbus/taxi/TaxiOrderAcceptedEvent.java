/*
 * Wraps one taxi OrderInfo, null until setOrderInfo is called, with no other state.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.bridge.http.taxi.response.OrderInfo;

/**
 * 打车模块司机接单事件
 */
public class TaxiOrderAcceptedEvent {
    private OrderInfo orderInfo;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
