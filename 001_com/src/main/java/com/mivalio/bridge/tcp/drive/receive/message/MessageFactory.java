/*
 * Static entry point that takes an incoming InMessage, reads its cmd value and returns an untyped
 * Object.
 */
package com.mivalio.bridge.tcp.drive.receive.message;

import com.mivalio.bridge.tcp.drive.receive.InMessage;

public class MessageFactory {
  public static Object parseMessage(InMessage msg) {
    int cmd = msg.cmd;
    return null;
  }
}
