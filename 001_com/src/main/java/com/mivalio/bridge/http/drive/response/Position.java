/*
 * A single location sample: longitude, latitude and a time value.
 */
package com.mivalio.bridge.http.drive.response;

public class Position {
  public double lng;

  public double lat;

  public long time;
}
