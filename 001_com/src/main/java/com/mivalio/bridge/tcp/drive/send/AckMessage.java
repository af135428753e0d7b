/*
 * Outgoing message whose constructor sets cmd to 6, the PASSENGER_ACK value.
 */
package com.mivalio.bridge.tcp.drive.send;

public class AckMessage extends OutMessage {
  public AckMessage() {
    this.cmd = 6;
  }
}
