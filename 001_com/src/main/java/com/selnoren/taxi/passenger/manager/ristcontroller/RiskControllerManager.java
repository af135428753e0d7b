/*
 * Holds the location upload actions and makes each startUpload replace the earlier ones. It stops
 * and drops every listed action, then starts and records a new one. A finished action can also be
 * removed through the callback.
 */
package com.selnoren.taxi.passenger.manager.ristcontroller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RiskControllerManager implements LocationUploadTransCallback {
	private static RiskControllerManager instance = null;
	private List<LocationUploadAction> actions;

	private RiskControllerManager() {
		actions = new ArrayList<LocationUploadAction>();
	}

	public static synchronized RiskControllerManager getInstance() {
		if (instance == null) {
			instance = new RiskControllerManager();
		}
		return instance;
	}

	public synchronized void startUpload(int type) {
		stopAll();
		// 30000 is stored as the delay. The 5000 period makes the upload task run at once and then
		// every 5 seconds.
		LocationUploadAction action = LocationUploadAction.create(30000, 5000, type);
		action.start();
		actions.add(action);
	}

	public void stopAll() {
		if (actions != null && !actions.isEmpty()) {
			Iterator<LocationUploadAction> iterator = actions.iterator();
			while (iterator.hasNext()) {
				LocationUploadAction action = iterator.next();
				action.stop();
				// Removing through the iterator avoids a ConcurrentModificationException during
				// the loop.
				iterator.remove();
			}
		}
	}

	@Override
	public void onLocationUploadFinished(LocationUploadAction locationUploadAction) {
		actions.remove(locationUploadAction);
	}

}
