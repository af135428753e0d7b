/*
 * Mutable holder with a single public long field and no behaviour.
 */
package com.mivalio.bridge.tcp.drive.receive.message;

public class DriverCancelWaitingFeeMessage {
  public long oid;
}
