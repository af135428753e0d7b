/*
 * Carries the list of nearby drive entries for the homepage; the list is stored as given and is
 * null until setDrivers is called.
 */
package com.mivalio.bridge.eventbus.drive;

import com.mivalio.bridge.http.drive.response.NearByDriveInfo;

import java.util.List;

public class HomepageDriveAroundEvent {

    private List<NearByDriveInfo> drivers;

    public List<NearByDriveInfo> getDrivers() {
        return drivers;
    }

    public void setDrivers(List<NearByDriveInfo> drivers) {
        this.drivers = drivers;
    }
}
