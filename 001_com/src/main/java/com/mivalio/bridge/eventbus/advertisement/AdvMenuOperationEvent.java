/*
 * Declares a type with no fields, so an instance carries nothing beyond its class.
 */
package com.mivalio.bridge.eventbus.advertisement;

public class AdvMenuOperationEvent {
}
