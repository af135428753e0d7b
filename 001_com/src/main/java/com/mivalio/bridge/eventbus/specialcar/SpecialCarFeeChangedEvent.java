/*
 * Declares an empty class, so an instance carries no fee data beyond its type.
 */
package com.mivalio.bridge.eventbus.specialcar;

public class SpecialCarFeeChangedEvent {
}
