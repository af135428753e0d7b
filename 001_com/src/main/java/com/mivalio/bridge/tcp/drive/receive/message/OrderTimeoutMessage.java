/*
 * Holds one long field; unlike its siblings, toString omits the class name and prints a
 * brace-wrapped form.
 */
package com.mivalio.bridge.tcp.drive.receive.message;

public class OrderTimeoutMessage {
  public long oid;

  @Override
  public String toString() {
    return "{oid:" + this.oid + "}";
  }
}
