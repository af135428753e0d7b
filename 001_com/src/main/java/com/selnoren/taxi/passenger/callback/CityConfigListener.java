package com.selnoren.taxi.passenger.callback;

/**
 * Told by ResizeLayout when its size changes, e.g. when the soft keyboard opens or closes; the
 * screens that hold a ResizeLayout implement it and pass themselves to setCallback.
 */
public interface CityConfigListener {
	void onLayoutChanged(int w, int h, int oldw, int oldh);
}
