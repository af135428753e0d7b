/*
 * Wraps an AMap LocationManagerProxy so callers receive fixes converted from GCJ02 into the
 * facade's coordinate system. start reads the mode and intervals from KDLocationInitParams to
 * choose the provider and GPS use, then sets the started flag; stop and destroy undo this. Each
 * incoming AMapLocation first passes a distance filter measured from the last delivered fix. It is
 * then rewritten in place with converted coordinates, stored as lastLocation and handed to the
 * callback. The started flag makes repeated start or stop calls no-ops.
 */
package com.mivalio.capabilities.gaode.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.AMapLocException;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.util.GpsUtils;

public class KDLocationClient implements AMapLocationListener {

    private LocationManagerProxy locationManager;

    private boolean started;
    private KDLocationCallback callback;
    private KDLocationInitParams params;
    /**
     * Last fix passed to the callback, already converted; the distance filter measures from it,
     * not from the last fix received.
     */
    private AMapLocation lastLocation;

    /**
     * 创建新的实例
     */
    public static synchronized KDLocationClient create(Context context, KDLocationInitParams params) {
        return new KDLocationClient(context, params);
    }

    /**
     * 创建新的实例
     */
    public static KDLocationClient newInstance(Context context, KDLocationInitParams params) {
        return create(context, params);
    }

    private KDLocationClient(Context context, KDLocationInitParams params) {
        this.locationManager = LocationManagerProxy.getInstance(context);
        this.params = params;
    }

    /**
     * 是否启动
     */
    public boolean isStarted() {
        return this.started;
    }

    /**
     * 是否正在定位
     */
    public boolean isLocationExecting() {
        return isStarted();
    }

    /**
     * 设置回调
     */
    public void setKDLocationCallback(KDLocationCallback callback) {
        setCallback(callback);
    }

    /**
     * 设置回调
     */
    public void setCallback(KDLocationCallback callback) {
        this.callback = callback;
    }

    /**
     * 启动定位
     */
    public void start() {
        // Guarded by started, so a second start neither registers this listener twice nor repeats
        // onKDLocationStart.
        if (!started) {
            // With null params, or a mode that matches no branch, no updates are requested, yet
            // the start callback still fires and started becomes true.
            if (params != null) {
                KDLocationMode mode = params.getMode();
                long minTime = params.getMinTime();
                float minDistance = params.getMinDistance();
                if (KDLocationMode.GPS_ONLY == mode) {
                    locationManager.requestLocationUpdates("gps", minTime, minDistance, this);
                } else if (KDLocationMode.NETWORK_ONLY == mode) {
                    locationManager.requestLocationUpdates("lbs", minTime, minDistance, this);
                    // Network-only and mixed modes share the lbs provider and differ only in
                    // whether GPS is enabled on the proxy.
                    locationManager.setGpsEnable(false);
                } else if (KDLocationMode.GPS_NETWORK_MIXED == mode) {
                    locationManager.requestLocationUpdates("lbs", minTime, minDistance, this);
                    locationManager.setGpsEnable(true);
                }
            }
            if (callback != null) {
                callback.onKDLocationStart();
            }
            this.started = true;
        }
    }

    /**
     * 启动定位
     */
    public void startLocate() {
        start();
    }

    /**
     * 停止定位
     */
    public void stopLocate() {
        stop();
    }

    /**
     * 停止定位
     */
    public void stop() {
        if (started) {
            locationManager.removeUpdates(this);
            if (callback != null) {
                callback.onKDLocationStop();
            }
            this.started = false;
        }
    }

    /**
     * 注销，清理占用的资源
     */
    public void destroy() {
        this.stop();
        // stop runs first, so updates are removed and onKDLocationStop fires before the proxy is
        // torn down.
        locationManager.destory();
    }

    /**
     * 注销，清理占用的资源
     */
    public void destroyLocate() {
        destroy();
    }

    /**
     * Plain Android fixes are dropped; only the AMapLocation overload below delivers results.
     */
    @Override
    public void onLocationChanged(Location location) {
        // this method will be ignored
        // instead of use onLocationChanged(AMapLocation location)
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            AMapLocException ex = location.getAMapException();
            // A fix is used only when it carries an exception object whose error code is 0.
            if (ex != null && (ex.getErrorCode() == 0)) {
                float distanceFilter = params.getDistanceFilter();
                boolean shouldCallBack = false;
                // A filter of 0 delivers every fix. With a filter of 50, the first fix always
                // passes, a fix 30 away from the last delivered one is dropped, and a fix 60 away
                // passes, in whatever distance unit GpsUtils returns.
                if (distanceFilter == 0) {
                    shouldCallBack = true;
                } else {
                    if (lastLocation == null) {
                        shouldCallBack = true;
                    } else {
                        // The new fix is converted first so both points of the distance are in the
                        // facade's system, because lastLocation is already converted.
                        KDLatLng current = KDGeoCoordinateSystemFacade.fromGcj02(location.getLatitude(), location.getLongitude());
                        double distance = GpsUtils.GetLongDistance(lastLocation.getLongitude(), lastLocation.getLatitude(), current.getLongitude(), current.getLatitude());
                        if (distance >= distanceFilter) {
                            shouldCallBack = true;
                        }
                    }
                }
                if (shouldCallBack) {
                    // 从GCJ02坐标系转换到设置的坐标系
                    KDLatLng latlng = KDGeoCoordinateSystemFacade.fromGcj02(location.getLatitude(), location.getLongitude());
                    // The AMapLocation is changed in place, so the callback and getLastLocation
                    // both see converted coordinates.
                    location.setLatitude(latlng.getLatitude());
                    location.setLongitude(latlng.getLongitude());

                    lastLocation = location;
                    if (callback != null) {
                        callback.onKDLocationChanged(location);
                    }
                }
            }
        }
    }

    /**
     * 获取最后一次定位位置
     */
    public AMapLocation getLastLocation() {
        return this.lastLocation;
    }
}
