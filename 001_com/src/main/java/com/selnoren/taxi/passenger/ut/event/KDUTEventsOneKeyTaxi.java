/*
 * Defines four event-name constants, HBa to HBd; their HB prefix keeps them distinct from the HA
 * codes in KDUTEventsHomePage.
 */
package com.selnoren.taxi.passenger.ut.event;

/**
 * User Tracking OneKeyTaxi事件ID
 */
public class KDUTEventsOneKeyTaxi {

	public static final String oneKeyTaxiEventHBa = "HBa";
	public static final String oneKeyTaxiEventHBb = "HBb";
	public static final String oneKeyTaxiEventHBc = "HBc";
	public static final String oneKeyTaxiEventHBd = "HBd";
}
