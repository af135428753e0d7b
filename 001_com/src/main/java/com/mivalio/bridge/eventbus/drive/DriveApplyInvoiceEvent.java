/*
 * Carries an invoice application response with a success flag and an error code. Whichever
 * constructor is used, the flag and the code start as false and zero.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DriveApplyInvoiceResponse;

public class DriveApplyInvoiceEvent {

    private DriveApplyInvoiceResponse mObject;
    private boolean success;
    private int errorCode;

    /**
     * Leaves the response null so that setmObject can fill it later.
     */
    public DriveApplyInvoiceEvent() {
    }

    /**
     * Sets only the response. Success stays false until setSuccess is called, even when a response
     * is present.
     */
    public DriveApplyInvoiceEvent(DriveApplyInvoiceResponse mObject) {
        this.mObject = mObject;
    }

    public DriveApplyInvoiceResponse getmObject() {
        return mObject;
    }

    public void setmObject(DriveApplyInvoiceResponse mObject) {
        this.mObject = mObject;
    }


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
