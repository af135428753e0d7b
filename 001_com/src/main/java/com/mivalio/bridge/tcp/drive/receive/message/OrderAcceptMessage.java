/*
 * Mutable holder with three long fields and a driver longitude and latitude; toString lists all
 * five after the class name, so log lines show the concrete type.
 */
package com.mivalio.bridge.tcp.drive.receive.message;

public class OrderAcceptMessage {
  public long oid;
  public long did;
  public long pid;
  public double driverLng;
  public double driverLat;

  @Override
  public String toString() {
    return getClass().getName() + " oid:" + this.oid + " did:" + this.did
      + " pid:" + this.pid + " driverLng:" + this.driverLng
      + " driverLat:" + this.driverLat;
  }
}
