/*
 * Holds an auto-pay channels response with a success flag and an error code. All three start unset
 * and change only through their setters.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DriveAutoPayChannelsResponse;

public class DriveAutoPayChannelEvent {

    private DriveAutoPayChannelsResponse response;
    private boolean success;
    private int errorCode;

    public DriveAutoPayChannelsResponse getResponse() {
        return response;
    }

    public void setResponse(DriveAutoPayChannelsResponse response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * This setter is named setSuccess, unlike the setIsSuccess used by the auto-pay bind and
     * status events.
     */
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
