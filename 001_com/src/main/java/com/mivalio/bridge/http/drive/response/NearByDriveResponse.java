/*
 * Wraps a list of NearByDriveInfo; getDrivers returns the stored list itself, or null until
 * setDrivers runs.
 */
package com.mivalio.bridge.http.drive.response;

import java.util.ArrayList;

public class NearByDriveResponse {

  private ArrayList<NearByDriveInfo> drivers;

  public ArrayList<NearByDriveInfo> getDrivers() {
    return drivers;
  }

  public void setDrivers(ArrayList<NearByDriveInfo> drivers) {
    this.drivers = drivers;
  }

}
