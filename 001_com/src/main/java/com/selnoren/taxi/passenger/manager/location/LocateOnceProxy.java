/*
 * Gets a single fix for any number of waiting callers from a private mixed-mode KDLocationClient.
 * locate queues the callback and starts the client if it is idle. The first non-null fix goes to
 * every queued callback, then the queue is emptied and the client stopped, so the next locate
 * starts a fresh request.
 */
package com.selnoren.taxi.passenger.manager.location;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.App;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.location.KDLocationCallback;
import com.mivalio.capabilities.gaode.location.KDLocationClient;
import com.mivalio.capabilities.gaode.location.KDLocationInitParams;
import com.mivalio.capabilities.gaode.location.KDLocationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 组件定位取坐标
 * 
 */
public class LocateOnceProxy implements KDLocationCallback {

	/** 定位成功次数 */
	private static final int SINGLE_FIX_COUNT = 1;
	
	private int locationCount;
	
	private List<LocateOnceCallback> callbacks;
	private KDLocationClient locationClient;

	public LocateOnceProxy() {
		this.callbacks = new ArrayList<>();

		KDLocationInitParams params = new KDLocationInitParams(KDLocationMode.GPS_NETWORK_MIXED);
		this.locationClient = KDLocationClient.create(App.getInstance(), params);
		this.locationClient.setCallback(this);
	}

	/**
	 * 定位一次
	 * @param callback
	 */
	public void locate(LocateOnceCallback callback) {
		// A caller who joins while a request is running is served by that same fix, and the same
		// object is queued only once.
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}

		if (!isClientRunning()) {
			startClient();
		}
	}

	private void startClient() {
		if (!isClientRunning()) {
			// A start failure is only printed, and the callbacks stay queued.
			try {
				locationClient.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void stopClient() {
		if (isClientRunning()) {
			try {
				locationClient.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isClientRunning() {
		return locationClient != null && locationClient.isStarted();
	}

	@Override
	public void onKDLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// With SINGLE_FIX_COUNT = 1 the first non-null fix takes the counter from 0 to 1 and
			// the callbacks fire; null fixes are ignored and do not count.
			if (++locationCount == SINGLE_FIX_COUNT) {
				double latitude = amapLocation.getLatitude();
				double longitude = amapLocation.getLongitude();
				
				if (!callbacks.isEmpty()) {
					for (LocateOnceCallback callback : callbacks) {
						callback.onLocateOnceCallback(latitude, longitude);
					}
				}

				// Resetting before stopping readies the proxy for the next locate.
				locationCount = 0;
				callbacks.clear();

				stopClient();
			}
		}
	}
	
	@Override
	public void onKDLocationStart() {
	}

	@Override
	public void onKDLocationStop() {
	}

	public interface LocateOnceCallback {
		public void onLocateOnceCallback(double latitude, double longitude);
	}
	

	/** 定位一次, 以坐标对象交给 listener */
	public void locate(final OnLocateListener listener) {
		// Each call wraps the listener in a new adapter, so duplicate listeners are not filtered
		// and are called once per call.
		locate(new LocateOnceCallback() {
			@Override
			public void onLocateOnceCallback(double latitude, double longitude) {
				listener.onLocate(new KDLatLng(latitude, longitude));
			}
		});
	}

	public interface OnLocateListener {
		public void onLocate(KDLatLng latLng);
	}
}
