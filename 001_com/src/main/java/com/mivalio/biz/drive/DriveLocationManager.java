/*
 * Wraps the shared location service for the driving flow as a lazily created singleton. On
 * creation it registers itself with BridgeLifeCycleSetKeeper, so onDestroy stops location and
 * clears the instance. requestLocation starts the bridge location manager and subscribes this
 * object. onLocationChanged counts fixes and, on every second one, stops location only if
 * startLocation marked that this object owns the stop. The next getInstance after a destroy builds
 * and registers a fresh instance.
 */
package com.mivalio.biz.drive;

import android.content.Context;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.BridgeLifeCycleSetKeeper;
import com.mivalio.bridge.gaode.location.KDLocationChangedListener;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

/**
 * Description: 代驾定位管理器
 */
public class DriveLocationManager implements BridgeLifeCycleListener, KDLocationChangedListener {
    private static final String logTag = DriveLocationManager.class.getSimpleName();
    /**
     * Cleared in onDestroy so that a later getInstance re-creates the manager and registers it
     * again.
     */
    private static DriveLocationManager instance;

    /**
     * location变化被调用的次数
     */
    private int locationCount;

    /**
     * 是否需要停止定位
     */
    private boolean shouldStopLocation = false;

    @Override
    public void onInit(Context context) {

    }

    @Override
    public void onDestroy() {
        // Stops location and unsubscribes before the singleton is dropped, so the bridge manager
        // keeps no listener to a discarded instance.
        stopLocation();
        instance = null;
    }

    /**
     * 获取定位管理器实例
     *
     * @return
     */
    public static DriveLocationManager getInstance() {
        if (instance == null) {
            instance = new DriveLocationManager();
            BridgeLifeCycleSetKeeper.getInstance().register(instance);
        }
        return instance;
    }

    /**
     * 请求定位
     */
    public void requestLocation() {
        startLocation();
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        try {
            // The flag stays false only when no stop is pending and location is already running
            // for someone else. If the flag is already true, or location is idle, it becomes true,
            // and this manager will stop location after its fixes.
            KDLocationManager mKDLocationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
            // 定位原本未在进行时，由这里负责停止
            if (!shouldStopLocation && mKDLocationManager.isLocationExecting()) {
                shouldStopLocation = false;
            } else {
                shouldStopLocation = true;
            }
            mKDLocationManager.startLocation();
            // The listener is added after starting, and each request adds it again. Repeated
            // requests may therefore deliver the same fix more than once, depending on the bridge
            // manager.
            mKDLocationManager.addLocationChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        try {
            KDLocationManager mKDLocationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
            mKDLocationManager.stopLocation();
            PLog.logDebug(logTag, "停止定位");
            mKDLocationManager.removeLocationChangedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 【定位回调方法】
    @Override
    public void onLocationChanged(KDLatLng pKDLatLng) {
        PLog.logDebug(logTag, "代驾 定位成功！");
        locationCount++;
        // The counter runs 1, 2, then resets to 0, so the stop check happens on the 2nd, 4th, …
        // callback. The stop happens only when startLocation set the flag.
        if (locationCount % 2 == 0) {
            locationCount = 0;
            if (shouldStopLocation) {
                stopLocation();
                shouldStopLocation = false;
            }
            PLog.logDebug(logTag, "代驾 停止定位！");
        }
    }
}
