/*
 * Listens to the shared location manager and tracks two reference points for each fix. lastLatLng
 * moves on once the user has gone at least 20 m, and lastNotifiedLatLng moves on once the user is
 * more than 100 m away. Every fix goes to the callback with the metres moved, and every other
 * moving fix is also saved through SaveHomepageLocationTask.
 */
package com.selnoren.taxi.passenger.manager.location;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.utils.GpsUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import unnamed.SaveHomepageLocationTask;

/** 发布页的定位代理 */
public class PublishHomepageLocationProxy implements KDLocationChangedListener {

	/**超过该距离时通知位置变化，单位：米*/
	private static final int FAR_DISTANCE_M = 100;
	private static final int SIGNIFICANT_DISTANCE_M = 2;
	/** 更新位置的最小间隔距离，单位：米 */
	public static final int SAVE_INTERVAL = 20;

	private PublishHomepageLocationCallback callback;
	private KDLatLng lastLatLng;
	private int counter;
	private AMapLocation lastLocation;
	/** 上次通知位置变化时的坐标 */
	private KDLatLng lastNotifiedLatLng;
	/** 是否首次定位 */
	private boolean firstLocation = true;

	public PublishHomepageLocationProxy(PublishHomepageLocationCallback callback) {
		this.callback = callback;
	}

	public void start() {
		App.getInstance().getLocationManager().addLocationListener(this);
		// Until the callback accepts a first location, start replays the manager's last known fix
		// so the page need not wait for a new one.
		if (firstLocation) {
			AMapLocation lastLocation = App.getInstance().getLocationManager().getLastLocation();
			if (lastLocation != null) {
				onKDLocationChanged(lastLocation);
			}
		}
	}

	public void stop() {
		App.getInstance().getLocationManager().removeLocationListener(this);
	}

	public KDLatLng getLastLatLng() {
		return lastLatLng;
	}

	public AMapLocation getLastLocation() {
		return lastLocation;
	}

	@Override
	public void onKDLocationChanged(AMapLocation amapLocation) {
		boolean moving = false;
		KDLatLng currentLatLng = new KDLatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
		// The first fix reports 20, the threshold itself. Later fixes report truncated metres:
		// 15.8 m gives 15, which is below 20, so the reference point stays.
		int distance = SAVE_INTERVAL;
		if (lastLatLng != null) {
			distance = (int)GpsUtils.distance(currentLatLng, lastLatLng);
			moving = (distance >= SAVE_INTERVAL);
		} else {
			moving = true;
		}

		// 首次定位或移动距离不小于20米时才重新赋值
		if (moving) {
			lastLatLng = currentLatLng;
			lastLocation = amapLocation;
			saveLocation(amapLocation);
		}
		// Called for every fix, moving or not, and a true result ends the first-location phase,
		// which also stops start's replay.
		boolean firstConsumed = callback.onReceiveLocation(amapLocation, firstLocation, distance);
		if (firstConsumed) {
			firstLocation = false;
		}
		
		if (lastNotifiedLatLng != null) {
			int meter = (int)GpsUtils.distance(currentLatLng, lastNotifiedLatLng);
			// Example: a fix 150 m from the anchor exceeds 100, so the callback fires and the
			// anchor moves here; the first fix only sets the anchor.
			if (meter > FAR_DISTANCE_M) {
				callback.onLocationChangedOver200Meters();
				lastNotifiedLatLng = currentLatLng;
			}
		} else {
			lastNotifiedLatLng = currentLatLng;
		}
	}

	/**
	 * 设置上次通知位置变化时的坐标
	 * @param latLng
	 */
	public void setLastNotifiedLatLng(KDLatLng latLng) {
		lastNotifiedLatLng = latLng;
	}

	// 每两次位置更新保存一次
	private void saveLocation(AMapLocation location) {
		if (location != null) {
			// The counter starts at 0, so the 1st, 3rd and 5th moving fixes are saved and the
			// others skipped.
			if (counter++ % 2 == 0) {
				new SaveHomepageLocationTask(this, location).execute();
			}
		}
	}

	public KDLatLng getSavedLatLng() {
		return KDPreferenceManager.getDefaultPreference().getStartLocation();
	}

}
