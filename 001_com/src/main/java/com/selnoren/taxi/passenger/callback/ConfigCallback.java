package com.selnoren.taxi.passenger.callback;

/**
 * Told when the city's config has been applied, so that a screen shows what the city offers.
 */
public interface ConfigCallback {

	void onConfigChanged();
}
