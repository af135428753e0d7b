/*
 * Describes one nearby driver: map position as longitude and latitude, display details, rating,
 * trip count, driving age and the mob value, all reached through plain getters and setters. It
 * implements Serializable with a fixed serialVersionUID, so instances can be written and read back
 * while the field layout stays compatible. NearByDriveResponse groups several of these into one
 * list.
 */
package com.mivalio.bridge.http.drive.response;

import java.io.Serializable;

public class NearByDriveInfo implements Serializable{
  /**
   * Kept fixed so a serialized form stays readable after edits to the class that leave its fields
   * compatible.
   */
  private static final long serialVersionUID = 493659169363581648L;

  /**
   * Longitude, paired with lat below; the setters store any double without a range check.
   */
  private double lng;

  private double lat;

  private String headThumbUrl;

  private String name;

  private int drivingCount;

  private int driveingAge;

  private float starLever;

  private String mob;

  public double getLng() {
    return lng;
  }

  public void setLng(double lng) {
    this.lng = lng;
  }

  public double getLat() {
    return lat;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public String getHeadThumbUrl() {
    return headThumbUrl;
  }

  public void setHeadThumbUrl(String headThumbUrl) {
    this.headThumbUrl = headThumbUrl;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getDrivingCount() {
    return drivingCount;
  }

  public void setDrivingCount(int drivingCount) {
    this.drivingCount = drivingCount;
  }

  public int getDriveingAge() {
    return driveingAge;
  }

  public void setDriveingAge(int driveingAge) {
    this.driveingAge = driveingAge;
  }

  public float getStarLever() {
    return starLever;
  }

  public void setStarLever(float starLever) {
    this.starLever = starLever;
  }

  public String getMob() {
    return mob;
  }

  public void setMob(String mob) {
    this.mob = mob;
  }

  @Override
  public String toString() {
    // Includes every field, mob among them, so anything that logs this object also writes out that
    // value.
    return "NearByDriveInfo [lng=" + lng + ", lat=" + lat + ", headThumbUrl=" + headThumbUrl
        + ", name=" + name + ", drivingCount=" + drivingCount + ", driveingAge=" + driveingAge
        + ", starLever=" + starLever + ", mob=" + mob + "]";
  }
}
