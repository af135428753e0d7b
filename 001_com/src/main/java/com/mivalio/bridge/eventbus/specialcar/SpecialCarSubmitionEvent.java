/*
 * Reports the outcome of submitting a special-car order: the order id, a success flag, an error
 * description and the full send-order response. Every field starts null or false and is filled
 * independently through setters, so any combination of them may be present.
 */
package com.mivalio.bridge.eventbus.specialcar;

import com.mivalio.bridge.http.specialcar.response.ClientSendOrderResponse;

public class SpecialCarSubmitionEvent {

    private String orderId;

    private boolean success;

    private String errMsg;// 错误描述

    private ClientSendOrderResponse response;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public ClientSendOrderResponse getResponse() {
        return response;
    }

    public void setResponse(ClientSendOrderResponse response) {
        this.response = response;
    }
}
