/*
 * Same fields and toString layout as the destination-arrived message: two long fields plus driver
 * longitude and latitude, printed after the class name.
 */
package com.mivalio.bridge.tcp.drive.receive.message;

public class DriverArrivedMessage {
  public long oid;
  public long did;
  public double driverLng;
  public double driverLat;

  @Override
  public String toString() {
    return getClass().getName() + " oid:" + this.oid + " did:" + this.did
      + " driverLng:" + this.driverLng + " driverLat:" + this.driverLat;
  }
}
