/*
 * Adds nothing to DriveOrderUpdateEvent; receivers tell it apart only by its type.
 */
package com.mivalio.bridge.eventbus.drive;

public class PayCashEvent extends DriveOrderUpdateEvent {
}
