/*
 * Declares an empty class carrying no data beyond its type.
 */
package com.mivalio.bridge.eventbus.taxi;

public class HomepageTaxiAroundEvent {
}
