/*
 * Adds no members; its type alone distinguishes it from other DriveOrderUpdateEvent subclasses.
 */
package com.mivalio.bridge.eventbus.drive;

public class OrderTimeoutEvent extends DriveOrderUpdateEvent {
}
