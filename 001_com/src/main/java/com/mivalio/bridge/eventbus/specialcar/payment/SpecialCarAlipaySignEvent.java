/*
 * Holds the outcome of a payment signing request: a success flag, a message and the sign-info
 * response from the taxi response package.
 */
package com.mivalio.bridge.eventbus.specialcar.payment;

import com.mivalio.bridge.http.taxi.response.PaymentSignInfoResponse;

/**
 * 支付sign结果；
 */
public class SpecialCarAlipaySignEvent {
    private boolean success;
    private String msg;
    /**
     * Stays null unless setPaymentResponse is called. Because the setters are independent, it can
     * be set even when success is false.
     */
    private PaymentSignInfoResponse paymentResponse;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public PaymentSignInfoResponse getPaymentResponse() {
        return paymentResponse;
    }

    public void setPaymentResponse(PaymentSignInfoResponse paymentResponse) {
        this.paymentResponse = paymentResponse;
    }
}
