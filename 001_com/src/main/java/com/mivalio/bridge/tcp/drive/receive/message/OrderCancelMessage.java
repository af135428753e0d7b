/*
 * Mutable holder with two long fields and a cancel reason; toString prints them after the class
 * name, showing "null" when no reason is set.
 */
package com.mivalio.bridge.tcp.drive.receive.message;

public class OrderCancelMessage {
  public long oid;
  public long did;
  public String cancelReason;

  @Override
  public String toString() {
    return getClass().getName() + " oid:" + this.oid + " did:" + this.did
      + " cancelReason:" + this.cancelReason;
  }
}
