package com.selnoren.taxi.passenger.tracking;

import com.gardevia.android.Gardevia;

/**
 * Counts the passenger's steps by number (2 voice recorded, 5 order accepted, 6 recording
 * started, 7 nearby taxis shown) through the statistics engine, under one event id with the step
 * number as label.
 */
public class EventTracker {

	private static EventTracker instance;

	public static synchronized EventTracker getInstance() {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	public void track(int step) {
		Gardevia.onEvent("PassengerStep", String.valueOf(step));
	}
}
