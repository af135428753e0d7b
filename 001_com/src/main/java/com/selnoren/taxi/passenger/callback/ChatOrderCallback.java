package com.selnoren.taxi.passenger.callback;

/**
 * The older chat screen's answers to its order panels: a panel with nothing to show, and a
 * payment to show again.
 */
public interface ChatOrderCallback {

	void onCallbackEmpty();

	void onPayRefresh();
}
