/*
 * Wraps one KDLocationClient that reports to this object and fans its callbacks out to two
 * listener lists: position fixes go to the change listeners, and start and stop events go to the
 * transaction listeners. It also keeps two pieces of state for other code: the current address and
 * coordinate, and the last reverse-geocoded address that callers store here. Start and stop check
 * the client's own started flag, so repeated calls are harmless. release destroys the client and
 * drops the stored regeocode address but keeps the current address.
 */
package com.selnoren.taxi.passenger.manager.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.location.KDLocationCallback;
import com.mivalio.capabilities.gaode.location.KDLocationClient;
import com.mivalio.capabilities.gaode.location.KDLocationInitParams;
import com.mivalio.capabilities.gaode.location.KDLocationMode;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位管理类，可管理位置信息变化的监听，以及定位事务监听
 */
public class KDLocationManager implements KDLocationCallback {

	public static final long NO_DELAY = 0L;

	public static final long MIN_DISTANCE_M = 200L;
	public static final long LOCATION_INTERVAL_MS = 6000L;

	/**当前地址*/
	private CurrentLocationFrom currentLocationFrom;
	/**最新一次反查的地址*/
	private KDRegeocodeAddress regeocodeAddress;

	private KDLocationClient locationClient;
	private List<KDLocationChangedListener> locationListeners;
	private List<KDLocationTransactionListener> transactionListeners;

	public KDLocationManager(Context context) {
		// Uses mixed GPS and network mode with one update every 6000 ms and a 200 m minimum
		// distance, and registers this object before any listener can be added.
		locationClient = KDLocationClient.create(context, new KDLocationInitParams(KDLocationMode.GPS_NETWORK_MIXED, LOCATION_INTERVAL_MS, MIN_DISTANCE_M, 0f));
		locationClient.setCallback(this);
		locationListeners = new ArrayList<KDLocationChangedListener>();
		transactionListeners = new ArrayList<KDLocationTransactionListener>();
	}

	/**
	 * 开启定位,若之前没有开启定位则会启动定位
	 */
	public void startLocation() {
		if (!locationClient.isStarted()) {
			locationClient.start();
		}
	}

	/**
	 * 关闭定位，若已经开启定位了才会关闭定位
	 */
	public void stopLocation() {
		if (locationClient.isStarted()) {
			locationClient.stop();
		}
	}

	/**
	 * 释放定位客户端，并清除最新反查的地址
	 */
	public void release() {
		locationClient.destroy();
		regeocodeAddress = null;
	}

	/**
	 * Duplicates are skipped by an equals check, so a listener gets each event once.
	 */
	public void addLocationListener(KDLocationChangedListener listener) {
		if (!locationListeners.contains(listener)) {
			locationListeners.add(listener);
		}
	}

	public void removeLocationListener(KDLocationChangedListener listener) {
		if (locationListeners.contains(listener)) {
			locationListeners.remove(listener);
		}
	}

	public void addTransactionListener(KDLocationTransactionListener listener) {
		if (!transactionListeners.contains(listener)) {
			transactionListeners.add(listener);
		}
	}

	public void removeTransactionListener(KDLocationTransactionListener listener) {
		if (transactionListeners.contains(listener)) {
			transactionListeners.remove(listener);
		}
	}

	@Override
	public void onKDLocationChanged(AMapLocation amapLocation) {
		// Listeners run in registration order on the thread the client calls back on. A listener
		// that adds or removes listeners here makes the ArrayList iterator throw
		// ConcurrentModificationException.
		for (KDLocationChangedListener listener : locationListeners) {
			listener.onKDLocationChanged(amapLocation);
		}
	}

	@Override
	public void onKDLocationStart() {
		// The isEmpty test only skips an empty loop, and behaviour would be the same without it.
		if (!transactionListeners.isEmpty()) {
			for (KDLocationTransactionListener listener : transactionListeners) {
				listener.onKDLocationTransactionStart();
			}
		}
	}

	@Override
	public void onKDLocationStop() {
		if (!transactionListeners.isEmpty()) {
			for (KDLocationTransactionListener listener : transactionListeners) {
				listener.onKDLocationTransactionStop();
			}
		}
	}

	public AMapLocation getLastLocation() {
		return locationClient.getLastLocation();
	}

	public CurrentLocationFrom getCurrentLocationFrom() {
		return currentLocationFrom;
	}

	public void updateCurrentLocation(String address, KDLatLng latLng) {
		// Created on the first call and mutated in place after that, so a reference taken from
		// getCurrentLocationFrom sees later updates; before the first call that getter returns
		// null.
		if (currentLocationFrom == null) {
			currentLocationFrom = new CurrentLocationFrom(address, latLng);
		} else {
			currentLocationFrom.address = address;
			currentLocationFrom.latLng = latLng;
		}
	}

	/**
	 * 记录最新反查成功的地址
	 * @param address
	 */
	public void setRegeocodeAddress(KDRegeocodeAddress address) {
		regeocodeAddress = address;
	}

	/**
	 * 获取最新反查成功的地址
	 * @return
	 */
	public KDRegeocodeAddress getRegeocodeAddress() {
		return regeocodeAddress;
	}

}
