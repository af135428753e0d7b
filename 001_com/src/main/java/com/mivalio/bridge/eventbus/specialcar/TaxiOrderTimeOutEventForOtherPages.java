/*
 * Declares an empty class that carries no data beyond its own type.
 */
package com.mivalio.bridge.eventbus.specialcar;

public class TaxiOrderTimeOutEventForOtherPages {}
