/*
 * Holds a DrivePrePriceResponse, null until setResponse stores it. No success flag or error code
 * comes with it.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.DrivePrePriceResponse;

public class DrivePrePriceEvent {

    private DrivePrePriceResponse response;

    public DrivePrePriceResponse getResponse() {
        return response;
    }

    public void setResponse(DrivePrePriceResponse response) {
        this.response = response;
    }
}
