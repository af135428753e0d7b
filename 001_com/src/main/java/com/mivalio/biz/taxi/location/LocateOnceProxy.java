/*
 * Runs one mixed GPS and network location request and hands the first fix to every registered
 * callback. The constructor creates the client and makes this object its listener.
 * onKDLocationChanged sends the coordinates, then empties the callback list and stops the client,
 * so callbacks are told at most once per round.
 */
package com.mivalio.biz.taxi.location;

import com.amap.api.location.AMapLocation;
import com.mivalio.bridge.App;
import com.mivalio.capabilities.gaode.location.KDLocationCallback;
import com.mivalio.capabilities.gaode.location.KDLocationClient;
import com.mivalio.capabilities.gaode.location.KDLocationInitParams;
import com.mivalio.capabilities.gaode.location.KDLocationMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 单次定位代理：收到第一次定位结果后通知所有回调，然后停止定位。
 */
public class LocateOnceProxy implements KDLocationCallback {

	public interface LocateOnceCallback {

		public void onLocated(double lat, double lon);
	}

	private KDLocationClient locationClient;
	private List<LocateOnceCallback> callbacks;
	/**
	 * Counts fixes in the current round; it goes back to 0 right after a dispatch.
	 */
	private int updateCount;

	public LocateOnceProxy() {
		callbacks = new ArrayList<LocateOnceProxy.LocateOnceCallback>();
		KDLocationInitParams params = new KDLocationInitParams(KDLocationMode.GPS_NETWORK_MIXED);
		locationClient = KDLocationClient.newInstance(App.getApp(), params);
		locationClient.setKDLocationCallback(this);
	}

	private void stopLocationClient() {
		if (isLocationClientStarted()) {
			// Stop failures are printed and swallowed so the dispatch that called this still
			// finishes.
			try {
				locationClient.stopLocate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isLocationClientStarted() {
		// A missing client counts as not started.
		return locationClient != null ? locationClient.isLocationExecting() : false;
	}

	@Override
	public void onKDLocationChanged(AMapLocation location) {
		if (null != location) {
			// 只处理第一次收到的坐标
			if (++updateCount == 1) {
				double lat = location.getLatitude();
				double lon = location.getLongitude();
				if (!callbacks.isEmpty()) {
					for (LocateOnceCallback callback : callbacks) {
						callback.onLocated(lat, lon);
					}
				}
				updateCount = 0;
				callbacks.clear();
				stopLocationClient();
			}
		}
	}

	@Override
	public void onKDLocationStart() {

	}

	@Override
	public void onKDLocationStop() {
	}
}
