/*
 * Has the same shape as the taxi accepted event: a single OrderInfo set and read through plain
 * accessors.
 */
package com.mivalio.bridge.eventbus.taxi;

import com.mivalio.bridge.http.taxi.response.OrderInfo;

/**
 * 打车模块订单过期事件
 */
public class TaxiOrderExpiredEvent {
    private OrderInfo orderInfo;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
