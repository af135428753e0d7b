/*
 * Mutable record pairing an order id with an integer status and a text string.
 */
package com.mivalio.bridge.tcp.drive.receive.message;

public class DriveAutoPayStasusMessage {
  public long orderId;
  public int status;
  public String text;
}
