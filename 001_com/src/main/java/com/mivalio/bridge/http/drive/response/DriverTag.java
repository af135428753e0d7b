/*
 * A single tag on a driver profile, with its title and a count kept as a string.
 */
package com.mivalio.bridge.http.drive.response;

public class DriverTag {
  public String tagTitle;

  public String count;
}
