/*
 * A lazily created singleton that keeps a Context and creates one PushHeartBeatService on demand.
 * stopHeartBeat calls that service's start(), which clears its running flag and so ends the loop;
 * it does nothing if the service was never created.
 */
package com.selnoren.taxi.passenger.service;

import android.content.Context;

import com.selnoren.taxi.passenger.service.engine.SystemService;
import com.selnoren.taxi.passenger.service.imps.HeartbeatService;

public class PushSystemService extends SystemService {

	private static PushSystemService instance;

	private Context context;
	private PushHeartBeatService hbService;

	private PushSystemService() {
	}

	public static PushSystemService getPushInstance() {
		if (instance == null)
			instance = new PushSystemService();
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void stopHeartBeat() {
		if (this.hbService != null)
			this.hbService.start();
	}

	@Override
	public HeartbeatService getHeartbeatService() {
		if (this.hbService == null)
			this.hbService = new PushHeartBeatService();
		return this.hbService;
	}
}
