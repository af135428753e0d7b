/*
 * Public-field holder for a driver's detail view: thumbnail and document links, a float rating,
 * driving count and age, a list of tag strings and the name. Nothing is validated or defaulted, so
 * unset strings stay null and numbers stay 0.
 */
package com.mivalio.bridge.http.drive.response;

import java.util.ArrayList;

public class DriverInfoDetailResponse {
  public String headThumbUrl;

  public float starLever;

  public int drivingCount;

  public int driveingAge;

  public String identityUrl;

  public String driverLicenseUrl;

  public ArrayList<String> tags;

  public String name;

  @Override
  public String toString() {
    return "DriverInfoDetailResponse [headThumbUrl=" + headThumbUrl + ", starLever=" + starLever
        + ", drivingCount=" + drivingCount + ", driveingAge=" + driveingAge + ", identityUrl="
        + identityUrl + ", driverLicenseUrl=" + driverLicenseUrl + ", tags=" + ']';
  }
}
