package com.selnoren.taxi.passenger.manager.location;

/**
 * Declares no fields or methods.
 */
public class KDGeoTransfer {

}
