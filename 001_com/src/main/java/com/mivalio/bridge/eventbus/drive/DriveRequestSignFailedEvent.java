/*
 * Holds a DriveError reached through getdError and setdError. It does not extend DriveBaseEvent,
 * so it has no fragment tag.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.adapter.DriveError;

public class DriveRequestSignFailedEvent {

    private DriveError dError;

    public DriveError getdError(){
        return dError;
    }

    public void setdError(final DriveError dError){
        this.dError = dError;
    }


}
