/*
 * Carries the DriveError passed at construction in a public, reassignable field.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.adapter.DriveError;

public class DriveTokenEvent {
    public DriveError error;

    public DriveTokenEvent(DriveError error) {
        this.error = error;
    }

}
