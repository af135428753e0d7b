/*
 * Bundles the result of a fee-details lookup for a special-car order: a success flag, the stored
 * order record, the fee response and a tag for where the request started. All four fields are
 * mutable and exposed through plain getters and setters.
 */
package com.mivalio.bridge.eventbus.specialcar;

import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.http.specialcar.response.OrderFeeResponse;

public class SpecialCarOrderFeeDetailsEvent {

    private boolean success;
    private SpecialCarOrder orderInfo;
    private OrderFeeResponse orderFeeDetails;
    //记录发起获取费用信息的源地方
    private String tag;


    /**
     * Leaves success false and all three references null.
     */
    public SpecialCarOrderFeeDetailsEvent() {
    }

    /**
     * Fills the first three fields only, so tag stays null until setTag is called and a receiver
     * that compares tags sees null.
     */
    public SpecialCarOrderFeeDetailsEvent(boolean success, SpecialCarOrder orderInfo, OrderFeeResponse orderFeeDetails) {
        this.success = success;
        this.orderInfo = orderInfo;
        this.orderFeeDetails = orderFeeDetails;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public SpecialCarOrder getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(SpecialCarOrder orderInfo) {
        this.orderInfo = orderInfo;
    }

    public OrderFeeResponse getOrderFeeDetails() {
        return orderFeeDetails;
    }

    public void setOrderFeeDetails(OrderFeeResponse orderFeeDetails) {
        this.orderFeeDetails = orderFeeDetails;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
