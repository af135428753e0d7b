/*
 * Marker interface with no methods, so implementing it needs no code.
 */
package com.mivalio.bridge.tcp.engine;

public interface MessageListener {
}
