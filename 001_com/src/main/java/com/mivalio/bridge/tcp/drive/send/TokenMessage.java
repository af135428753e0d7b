/*
 * Single-field holder for a token string; unlike the other send-side classes it does not extend
 * OutMessage.
 */
package com.mivalio.bridge.tcp.drive.send;

public class TokenMessage {
  public String token;
}
