/*
 * Outgoing message whose constructor sets cmd to 2, the PASSENGER_HEART value.
 */
package com.mivalio.bridge.tcp.drive.send;

public class HeartbeatMessage extends OutMessage {
  public HeartbeatMessage() {
    this.cmd = 2;
  }
}
