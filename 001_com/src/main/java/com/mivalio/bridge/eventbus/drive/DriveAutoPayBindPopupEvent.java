/*
 * Holds an auto-pay bind response, a success flag and an error code. Each one is written by its
 * own setter, since the class declares no constructor.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DriveAutoPayBindResponse;

public class DriveAutoPayBindPopupEvent {

    private DriveAutoPayBindResponse mResponse;
    private boolean success;
    private int errorCode;

    public DriveAutoPayBindResponse getmResponse() {
        return mResponse;
    }

    public void setmResponse(DriveAutoPayBindResponse mResponse) {
        this.mResponse = mResponse;
    }

    public boolean isSuccess() {
        return success;
    }


    /**
     * The name is setIsSuccess while the getter is isSuccess; both work on the success field.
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
