/*
 * Wraps a location client, fans each position update out to registered listeners and keeps the
 * latest fix for callers. onInit must run first: it creates the client, sets this class as the
 * client's callback and creates the listener list. The start, stop and listener methods use these
 * without null checks. A test location saved in shared preferences can replace each update before
 * it is stored and passed on.
 */
package com.mivalio.bridge.gaode.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.location.KDLocationCallback;
import com.mivalio.capabilities.gaode.location.KDLocationClient;
import com.mivalio.capabilities.gaode.location.KDLocationInitParams;
import com.mivalio.capabilities.gaode.location.KDLocationMode;
import com.mivalio.ui.taxi.fragments.TestSettingFragment;

import java.util.ArrayList;
import java.util.List;

public class KDLocationManager implements BridgeLifeCycleListener,KDLocationCallback {
	private KDLocationClient locationClient;
	private List<KDLocationChangedListener> locationListeners;
	private AMapLocation lastLocation;

	public void startLocation() {
		// Start and stop check the client's running flag, so a repeated call does nothing.
		if (!locationClient.isLocationExecting()) {
			locationClient.startLocate();
		}
	}

	public void stopLocation() {
		if (locationClient.isLocationExecting()) {
			locationClient.stopLocate();
		}
	}

	public void addLocationChangedListener(KDLocationChangedListener locationChangedListener) {
		// Duplicates, judged by equals, are ignored, so a listener is notified once per update
		// however often it is added.
		if (!locationListeners.contains(locationChangedListener)) {
			locationListeners.add(locationChangedListener);
		}
	}

	public void removeLocationChangedListener(KDLocationChangedListener locationChangedListener) {
		if (locationListeners.contains(locationChangedListener)) {
			locationListeners.remove(locationChangedListener);
		}
	}

	@Override
	public void onKDLocationChanged(AMapLocation newLocation) {
		// 测试设置中的定位覆盖实际定位结果
		KDPreferenceManager sharedPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
		TestSettingFragment.TestSettingLocation tsl = sharedPreferenceManager.getKDPreferenceTestSetting().getTestSettingLocation();
		// When a test location is set, its latitude and longitude overwrite the incoming fix in
		// place, so both the listeners and getLastAMapLocation see the test position.
		if (tsl != null) {
			newLocation.setLatitude(tsl.getLat());
			newLocation.setLongitude(tsl.getLng());
		}
		lastLocation = newLocation;

		KDLatLng latLng = new KDLatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
		// Iterates over a copy, so a listener can add or remove listeners during its callback
		// without a ConcurrentModificationException.
		for (KDLocationChangedListener locationChangedListener : new ArrayList<KDLocationChangedListener>(locationListeners)) {
			locationChangedListener.onLocationChanged(latLng);
		}
	}
	
	@Override
	public void onKDLocationStart() {
		// 开始定位

	}
	@Override
	public void onKDLocationStop() {
		// 停止定位

	}
	
	public AMapLocation getLastAMapLocation() {
		return lastLocation;
	}

	@Override
	public void onInit(Context context) {
		locationClient = KDLocationClient.newInstance(context,
				new KDLocationInitParams(KDLocationMode.GPS_NETWORK_MIXED,
						6000L, 200.0F, 0.0F));
		locationClient.setKDLocationCallback(this);
		locationListeners = new ArrayList<KDLocationChangedListener>();
	}

	@Override
	public void onDestroy() {
		locationClient.destroyLocate();
	}
	
	public boolean isLocationExecting() {
		// Unlike start and stop, this checks for a null client, so it returns false before onInit.
		return locationClient != null && locationClient.isLocationExecting();
	}
}
