/*
 * Bundles a generic response bean with a success flag and an error code. The three are set
 * independently, and nothing ties success to the presence of a response.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.base.ResponseBean;

public class DriveAddRemarkEvent {
    /**
     * Its accessors keep the m prefix, as getmObject and setmObject.
     */
    private ResponseBean mObject;
    private boolean success;
    private int errorCode;

    public ResponseBean getmObject() {
        return mObject;
    }

    public void setmObject(ResponseBean mObject) {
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
