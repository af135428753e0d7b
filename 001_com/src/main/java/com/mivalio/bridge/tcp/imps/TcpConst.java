/*
 * An empty class with no fields, methods or behavior.
 */
package com.mivalio.bridge.tcp.imps;

public class TcpConst {
}
