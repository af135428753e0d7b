/*
 * Drives periodic location uploads. The object is itself a Timer that runs one upload task, and it
 * also listens to a location client for fixes. start() turns on location updates and schedules the
 * task. Each fix from the client replaces the last stored point, which the static getters expose
 * together with the type, the delay and the start time. stop() stops the client and cancels the
 * whole timer.
 */
package com.selnoren.taxi.passenger.manager.ristcontroller;

import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.location.KDLocationCallback;
import com.mivalio.capabilities.gaode.location.KDLocationClient;
import com.mivalio.capabilities.gaode.location.KDLocationInitParams;
import com.mivalio.capabilities.gaode.location.KDLocationMode;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.LocationUploadTimerTask;

public class LocationUploadAction extends Timer implements KDLocationCallback {
	private static final String TAG = "LocationUploadAction";
	private long delay;
	private long period;
	private boolean running;
	private KDLocationClient locationClient;
	/**
	 * This is the single task this timer runs; it is built with a reference to this action.
	 */
	private TimerTask uploadTask = new LocationUploadTimerTask(this);
	private int type;
	private KDLatLng lastLocation;
	private long lastUpdateTime;

	/**
	 * The constructor creates the client and registers this object as its callback without
	 * starting it; start() does that.
	 */
	private LocationUploadAction(long delay, long period, int type) {
		this.type = type;
		this.delay = delay;
		this.period = period;
		KDLocationInitParams params = new KDLocationInitParams(KDLocationMode.GPS_NETWORK_MIXED);
		locationClient = KDLocationClient.create(App.getInstance(), params);
		locationClient.setCallback(this);
	}

	public static LocationUploadAction create(long delay, long period, int type) {
		return new LocationUploadAction(delay, period, type);
	}

	public void start() {
		// Both flags must be clear, so a repeat call while running does nothing.
		if (!locationClient.isStarted() && !running) {
			PLog.info(TAG, "上传风控位置开始(3.7)-> type=" + type);
			locationClient.start();
			// 立即执行，之后按 period 间隔重复
			this.schedule(uploadTask, 0L, period);
			running = true;
			// uptimeMillis counts from boot, not wall-clock time, so compare it only with other
			// uptime values.
			lastUpdateTime = SystemClock.uptimeMillis();
		}
	}

	public void stop() {
		if (locationClient.isStarted() && running) {
			PLog.info(TAG, "上传风控位置结束(3.7)-> type=" + type);
			locationClient.stop();
			// cancel() ends the Timer itself, and a cancelled Timer can never schedule again. A
			// stopped action therefore is not restarted; a new one is created instead.
			this.cancel();
		}
	}

	public static int getType(LocationUploadAction action) {
		return action.type;
	}

	public static long getDelay(LocationUploadAction action) {
		return action.delay;
	}

	public static KDLatLng getLastLocation(LocationUploadAction action) {
		return action.lastLocation;
	}

	public static long getLastUpdateTime(LocationUploadAction action) {
		return action.lastUpdateTime;
	}

	@Override
	public void onKDLocationStart() {

	}

	@Override
	public void onKDLocationStop() {

	}

	@Override
	public void onKDLocationChanged(AMapLocation aMapLocation) {
		// Only latitude and longitude are kept, and each fix overwrites the one before.
		double lat = aMapLocation.getLatitude();
		double lon = aMapLocation.getLongitude();
		lastLocation = new KDLatLng(lat, lon);
	}
}
