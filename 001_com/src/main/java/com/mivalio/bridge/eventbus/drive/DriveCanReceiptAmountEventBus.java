/*
 * Holds a DriveCanReceiptAmountResponse with a success flag and an error code, all set
 * independently through setters.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DriveCanReceiptAmountResponse;

public class DriveCanReceiptAmountEventBus {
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

    private DriveCanReceiptAmountResponse response;

      /**
       * The accessor pair is spelled getReponse and setReponse, so callers must use that spelling.
       */
      public DriveCanReceiptAmountResponse getReponse() {
        return response;
    }

    public void setReponse(DriveCanReceiptAmountResponse response) {
        this.response = response;
    }
}
