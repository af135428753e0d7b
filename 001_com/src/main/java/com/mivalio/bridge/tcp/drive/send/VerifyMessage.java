/*
 * Outgoing message whose constructor sets cmd to 1, the PASSENGER_VERIFY value.
 */
package com.mivalio.bridge.tcp.drive.send;

public class VerifyMessage extends OutMessage {
  public VerifyMessage() {
    this.cmd = 1;
  }
}
