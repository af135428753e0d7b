/*
 * Holds the outcome of a bill-related request as a success flag and an optional error message,
 * both settable after construction.
 */
package com.mivalio.bridge.eventbus.specialcar;

public class SpecialCarBillDoubtEvent {

    private boolean success;
    private String errMsg;

    /**
     * Leaves success false and errMsg null until the setters run.
     */
    public SpecialCarBillDoubtEvent() {
    }

    public SpecialCarBillDoubtEvent(boolean success) {
        this.success = success;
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
}
