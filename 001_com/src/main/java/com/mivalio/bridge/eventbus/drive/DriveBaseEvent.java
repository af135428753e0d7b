/*
 * Gives subclasses a fragment tag string and a drive error, both null until set. The fields are
 * private, so subclasses reach them only through these accessors.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.adapter.DriveError;

public class DriveBaseEvent {
    private String fragmentTag;
    private DriveError driveError;

    public DriveError getDriveError() {
        return driveError;
    }

    public void setDriveError(DriveError driveError) {
        this.driveError = driveError;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }
}
