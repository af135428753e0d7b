/*
 * Holds a DriveShareGetconfigResponse with a success flag and an error code. They default to null,
 * false and zero and are written only through their setters.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DriveShareGetconfigResponse;

public class DriveShareConfigEvent {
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
     * Declared after the flag accessors but set independently of them.
     */
    private DriveShareGetconfigResponse response;

    public DriveShareGetconfigResponse getResponse() {
        return response;
    }

    public void setResponse(DriveShareGetconfigResponse response) {
        this.response = response;
    }
}
