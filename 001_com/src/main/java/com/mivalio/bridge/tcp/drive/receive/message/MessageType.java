/*
 * Integer command codes from -1 to 6 as non-final static fields; the send-side messages hard-code
 * 1, 2 and 6 rather than reading them.
 */
package com.mivalio.bridge.tcp.drive.receive.message;

public class MessageType {
  public static int CMD_UNDEFINED = -1;

  public static int USER_DEFINE = 0;
  public static int PASSENGER_VERIFY = 1;
  public static int PASSENGER_HEART = 2;
  public static int DRIVER_VERIFY = 3;
  public static int DRIVER_HEART = 4;
  public static int DRIVER_ACK = 5;
  public static int PASSENGER_ACK = 6;
}
