/*
 * Carries the OrderDetailInfo given to its constructor in a public field that can be reassigned.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.OrderDetailInfo;

public class OrderDetailMessage {
    public OrderDetailInfo orderDetail;

    public OrderDetailMessage(OrderDetailInfo orderDetail) {
        this.orderDetail = orderDetail;
    }
}
