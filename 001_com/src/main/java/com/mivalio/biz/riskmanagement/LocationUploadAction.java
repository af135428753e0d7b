/*
 * Uploads the device's latest position at a fixed interval for a limited time. The location
 * client's callback overwrites lastLatLng with each fix, while the Timer this class extends runs
 * uploadTask, which sends the newest fix through the core service and stops everything once
 * maxDurationMillis has passed since start. Instances come from create(), and nothing happens
 * until start() is called.
 */
package com.mivalio.biz.riskmanagement;

import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.tcp.CoreServiceManager;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.location.KDLocationCallback;
import com.mivalio.capabilities.gaode.location.KDLocationClient;
import com.mivalio.capabilities.gaode.location.KDLocationInitParams;
import com.mivalio.capabilities.gaode.location.KDLocationMode;

import java.util.Timer;
import java.util.TimerTask;

public class LocationUploadAction extends Timer implements KDLocationCallback {

    private KDLocationClient locationClient;
    private long intervalMillis;
    private long maxDurationMillis;
    private long startTime;

    private KDLatLng lastLatLng;
    private boolean running;
    private int type;

    /**
     * Only stores the limits and prepares a mixed GPS and network location client with this object
     * as its callback; locating begins in start().
     */
    private LocationUploadAction(final long maxDurationMillis,
                                 final long intervalMillis, final int type) {
        this.type = type;
        this.maxDurationMillis = maxDurationMillis;
        this.intervalMillis = intervalMillis;
        KDLocationInitParams locationInitParams = new KDLocationInitParams(
                KDLocationMode.GPS_NETWORK_MIXED);
        locationClient = KDLocationClient.newInstance(App.getApp(),
                locationInitParams);
        locationClient.setKDLocationCallback(this);
    }

    public static LocationUploadAction create(final long maxDurationMillis,
                                              final long intervalMillis, final int type) {
        return new LocationUploadAction(maxDurationMillis, intervalMillis, type);
    }

    public void start() {
        // Guarded so that a call while already locating or running schedules nothing further.
        if (!locationClient.isLocationExecting() && !running) {
            PLog.logInfo("com_selnoren_taxi_passenger", "上传风控位置开始(持续30秒)-> type=" + type);
            locationClient.startLocate();
            schedule(uploadTask, 0L, intervalMillis);
            running = true;
            // uptimeMillis does not advance while the device is in deep sleep, so the duration
            // limit counts only awake time.
            startTime = SystemClock.uptimeMillis();
        }
    }

    public void stop() {
        if (locationClient.isLocationExecting() && running) {
            PLog.logInfo("com_selnoren_taxi_passenger", "上传风控位置结束(持续30秒)-> type=" + type);
            locationClient.stopLocate();
            // Timer.cancel ends all further uploadTask runs, and a cancelled Timer cannot schedule
            // anything again.
            cancel();
        }
    }

    @Override
    public void onKDLocationChanged(AMapLocation location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        lastLatLng = new KDLatLng(latitude, longitude);
    }

    @Override
    public void onKDLocationStart() {
    }

    @Override
    public void onKDLocationStop() {

    }

    // 定时上传最近一次的位置，超过最长时长后停止
    private TimerTask uploadTask = new TimerTask() {
        // Built by a field initializer, so it exists before the constructor body runs and start()
        // can schedule it. With 30000 ms and 5000 ms it runs at about 0, 5, 10 through 30 s, and
        // the run near 30 s calls stop().
        @Override
        public void run() {
            // Until the first fix arrives nothing is sent, but the duration check below still runs
            // on every tick.
            if (lastLatLng != null) {
                PLog.logInfo("com_selnoren_taxi_passenger", "上传风控位置(持续30秒)->" + " type="
                        + type + "   经纬度 = " + lastLatLng);
                CoreServiceManager coreService = (CoreServiceManager) BridgeFactory
                        .get("com.selnoren.taxi.passenger.CORE_SERVICE");
                coreService.sendLocationAsync(lastLatLng);
            }
            if (SystemClock.uptimeMillis() - startTime >= maxDurationMillis) {
                stop();
            }
        }
    };

}
