/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package com.mivalio.bridge.eventbus.taxi;

public class DriverPreHeatEvent {
}
