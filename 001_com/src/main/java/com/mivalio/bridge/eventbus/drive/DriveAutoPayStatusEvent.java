/*
 * Holds a DriveFastPayResponse with a success flag and an error code. Each stays null, false or
 * zero until its matching setter runs.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DriveFastPayResponse;

public class DriveAutoPayStatusEvent {

    private DriveFastPayResponse mResponse;
    private boolean success;
    private int errorCode;

    public DriveFastPayResponse getmResponse() {
        return mResponse;
    }

    public void setmResponse(DriveFastPayResponse mResponse) {
        this.mResponse = mResponse;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Writes the success field despite the Is in the method name.
     */
    public void setIsSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
