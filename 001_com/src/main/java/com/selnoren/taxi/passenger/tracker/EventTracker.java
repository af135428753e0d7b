package com.selnoren.taxi.passenger.tracker;

import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;

/**
 * 旧版界面按编号上报的事件, 以编号为事件名交给 GardeviaUploader.
 */
public class EventTracker {

	private static EventTracker instance;

	public synchronized static EventTracker getInstance() {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	public void track(int eventId) {
		GardeviaUploader.sendEvent(String.valueOf(eventId));
	}

	public void onEvent(int eventId) {
		track(eventId);
	}

	public void trackEvent(int eventId) {
		track(eventId);
	}
}
