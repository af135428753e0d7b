/*
 * Mutable holder with two long fields, which toString prints after the class name.
 */
package com.mivalio.bridge.tcp.drive.receive.message;

public class PaymentMessage {
  public long oid;
  public long did;

  @Override
  public String toString() {
    return getClass().getName() + " oid:" + this.oid + " did:" + this.did;
  }
}
