/*
 * Mutable holder with two long fields and a driver longitude and latitude; toString prints them
 * after the class name.
 */
package com.mivalio.bridge.tcp.drive.receive.message;

public class StartOffMessage {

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
