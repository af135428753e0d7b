/*
 * Declares no methods, so any class can implement it without adding code.
 */
package com.selnoren.taxi.passenger.callback;

public interface OneClickCallTaxiListener {
	
}
