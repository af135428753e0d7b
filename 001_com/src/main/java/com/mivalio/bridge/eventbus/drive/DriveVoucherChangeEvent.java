/*
 * Reports a voucher change outcome as a success flag, an int error code and the response object,
 * each set through its own setter with nothing keeping them consistent with one another.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DriveVoucherChangeResponse;

public class DriveVoucherChangeEvent {
    private boolean success;
    private int errorCode;
    private DriveVoucherChangeResponse response;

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

    /**
     * getReponse and setReponse are the accessors for the response field.
     */
    public DriveVoucherChangeResponse getReponse() {
        return response;
    }

    public void setReponse(DriveVoucherChangeResponse response) {
        this.response = response;
    }
}
