package com.mivalio.bridge.tcp.drive.receive.message;

/**
 * The driver took the fare in cash.
 */
public class PayCashMessage {
  public long oid;
  public long did;

  @Override
  public String toString() {
    return getClass().getName() + " oid:" + this.oid + " did:" + this.did;
  }
}
