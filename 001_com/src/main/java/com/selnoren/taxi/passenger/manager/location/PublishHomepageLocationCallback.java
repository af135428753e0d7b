/*
 * Receives homepage fixes with a first-fix flag and the distance moved, plus a signal when the
 * position has drifted far enough.
 */
package com.selnoren.taxi.passenger.manager.location;

import com.amap.api.location.AMapLocation;

/**
 * 发布页的位置信息回调，在 {@link PublishHomepageLocationProxy#onKDLocationChanged(AMapLocation)} 回调中处理
 * 
 */
public interface PublishHomepageLocationCallback {
	
	public boolean onReceiveLocation(AMapLocation amapLocation, boolean firstLocation, int distanceM);
	
	public void onLocationChangedOver200Meters();
	
}
