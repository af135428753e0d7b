/*
 * Plain data holder for one driver's profile: name, two image links, a float rating, trip count,
 * driving age and a list of DriverTag entries. All fields are public, so a parser or caller fills
 * them directly.
 */
package com.mivalio.bridge.http.drive.response;

import java.util.ArrayList;

public class DriverDetailInfo {
  public String name;

  public String headTitleUrl;

  public float starLevel;

  public int driveringCount;

  public int driveringAge;

  public String identityUrl;

  public String driverCarUrl;

  public ArrayList<DriverTag> driverTags;

  @Override
  public String toString() {
    return "DriverDetailInfo [name=" + name + ", headTitleUrl=" + headTitleUrl + ", starLevel="
        + starLevel + ", driveringCount=" + driveringCount + ", driveringAge=" + driveringAge
        + ", identityUrl=" + identityUrl + ", driverCarUrl=" + driverCarUrl + ", driverTags="
        + driverTags + "]";
  }

}
