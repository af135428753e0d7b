/*
 * Holds a DriveShareContentResponse with a success flag and an error code. All three start unset
 * and change only through setters, and nothing links success to a non-null response.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DriveShareContentResponse;

public class DriveShareContentEvent {
    private boolean success;
    private int errorCode;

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
     * This response field is declared below the flag accessors but filled independently of them.
     */
    private DriveShareContentResponse response;

    public DriveShareContentResponse getResponse() {
        return response;
    }

    public void setResponse(DriveShareContentResponse response) {
        this.response = response;
    }

}
