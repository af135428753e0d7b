/*
 * Declares an empty class that carries no data beyond its type.
 */
package com.mivalio.bridge.eventbus.taxi;

public class TaxiOrderAcceptedForOtherPagesEvent {}
