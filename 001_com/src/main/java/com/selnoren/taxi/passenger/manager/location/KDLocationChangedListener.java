/*
 * Receives each raw AMapLocation fix that a location source passes on.
 */
package com.selnoren.taxi.passenger.manager.location;

import com.amap.api.location.AMapLocation;

/**
 * 定位信息发生变化的监听接口
 */
public interface KDLocationChangedListener {

	public void onKDLocationChanged(AMapLocation amapLocation);	
	
}
