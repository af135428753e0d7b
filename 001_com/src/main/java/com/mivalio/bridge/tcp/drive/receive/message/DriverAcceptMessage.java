package com.mivalio.bridge.tcp.drive.receive.message;

/**
 * How many drivers have seen the order so far, with a note to show while waiting. Stored as JSON
 * in KDPreferenceDrive until the order is accepted.
 */
public class DriverAcceptMessage {
  public long oid;
  public int driverNum;
  public String memo;

  @Override
  public String toString() {
    return getClass().getName() + " oid:" + this.oid + " driverNum:" + this.driverNum
      + " memo:" + this.memo;
  }
}
