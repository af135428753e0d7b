/*
 * Holds a DriveCommonHotTagsResponse with a success flag and an error code. Each starts unset and
 * is written only by its own setter.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DriveCommonHotTagsResponse;

public class DriveCommonHotTagEvent {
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

    private DriveCommonHotTagsResponse response;

    /**
     * The accessors are spelled getReponse and setReponse here, unlike getResponse in the share
     * events.
     */
    public DriveCommonHotTagsResponse getReponse() {
        return response;
    }

    public void setReponse(DriveCommonHotTagsResponse response) {
        this.response = response;
    }
}
