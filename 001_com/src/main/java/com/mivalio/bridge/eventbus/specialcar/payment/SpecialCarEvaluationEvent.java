/*
 * Reports whether an evaluation request succeeded. Its error message stays null unless set, and
 * the two fields are independent.
 */
package com.mivalio.bridge.eventbus.specialcar.payment;

public class SpecialCarEvaluationEvent {

    private boolean success;
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
