/*
 * Final holder for the result of a voice taxi order: an order id, a success flag and an error
 * message.
 */
package com.mivalio.bridge.eventbus.taxi;

public final class TaxiVoiceDistributionEvent {

    private String orderId;

    private boolean success;

    private String errorMsg;

    public TaxiVoiceDistributionEvent() {
    }

    /**
     * Leaves errorMsg null until setErrorMsg is called.
     */
    public TaxiVoiceDistributionEvent(String orderId, boolean success) {
        this.orderId = orderId;
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
