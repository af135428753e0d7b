/*
 * Keeps up to three reverse-geocode engines, one for each request kind, all sharing one
 * KDMapSearchManager. A new request of a kind first releases the previous engine of that kind, so
 * only the newest lookup can report. Real-time kinds deliver straight to the caller's callback.
 * The cache kind goes through an internal callback that records the latest address for
 * getCacheLocation and forwards it to the caller.
 */
package com.mivalio.biz.taxi.regeocode;

import android.content.Context;

import com.mivalio.bridge.domain.KDReGeocodeAddress;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;

public class ReGeoCodeManager {

    /**
     * Each kind owns its own engine slot, so requests of different kinds run side by side without
     * cancelling each other.
     */
    public enum ReGeoCodeTypes {
        REAL_TIME_CALLBACK, REAL_TIME_LOCATION, CACHE
    }

    private KDMapSearchManager searchManager;

    private ReGeoCodeEngine realTimeCallbackEngine;
    private ReGeoCodeEngine realTimeLocationEngine;
    private ReGeoCodeEngine cacheEngine;
    private ReverseAddrCallback cacheCallback;

    private long lastRefreshTime;
    /**
     * 6 × 60 × 1000 = 360 000 ms, six minutes, compared against the GMT+8 clock in
     * checkLocationChanged.
     */
    private long refreshIntervalMillis = 6 * 60 * 1000;
    private KDLatLng lastRealTimeLocation;
    private KDLatLng lastRealTimeCallbackPoint;

    /**
     * Must be true for cache results to be forwarded to cacheCallback.
     */
    private boolean cacheActive;

    private KDReGeocodeAddress cachedAddress;
    /**
     * Given only to cache engines. It stores every outcome, including the empty address of a
     * failed lookup, before forwarding it.
     */
    private ReverseAddrCallback internalCallback = new ReverseAddrCallback() {
        @Override
        public void onAddressResolved(boolean success, KDReGeocodeAddress address) {
            cachedAddress = address;

            if (cacheActive && cacheCallback != null) cacheCallback.onAddressResolved(success, address);
        }

        @Override
        public void onCleared() {
            // Called when a cache engine starts, so getCacheLocation returns null until that
            // lookup resolves.
            cachedAddress = null;
        }
    };

    /**
     * 是否启用地址记忆功能
     */
    private boolean intelligentEnabled;

    public ReGeoCodeManager(Context context) {
        searchManager = new KDMapSearchManager(context);
    }

    public void setIntelligentAddressEnable(boolean intelligentEnabled) {
        this.intelligentEnabled = intelligentEnabled;
    }

    public void reverse(int serviceType, KDLatLng latLng, ReverseAddrCallback callback, ReGeoCodeTypes types) {
        if (ReGeoCodeTypes.REAL_TIME_LOCATION == types && !checkLocationChanged(latLng)) return;

        // Releasing the previous engine of this kind detaches its callback, so its late results
        // are discarded.
        cancel(types);

        if (ReGeoCodeTypes.REAL_TIME_CALLBACK == types) {
            lastRealTimeCallbackPoint = latLng;
            // Each engine takes the memory setting current at its creation, so later
            // setIntelligentAddressEnable calls affect only new requests.
            realTimeCallbackEngine = new ReGeoCodeEngine(searchManager, callback, intelligentEnabled);
            realTimeCallbackEngine.start(serviceType, latLng);
        } else if (ReGeoCodeTypes.REAL_TIME_LOCATION == types) {
            lastRealTimeLocation = latLng;
            realTimeLocationEngine = new ReGeoCodeEngine(searchManager, callback, intelligentEnabled);
            realTimeLocationEngine.start(serviceType, latLng);
        } else if (ReGeoCodeTypes.CACHE == types) {
            // The engine is built with internalCallback while the caller's callback is stored
            // separately, so the cache is updated before the caller is told.
            cacheActive = true;
            cacheEngine = new ReGeoCodeEngine(searchManager, internalCallback, intelligentEnabled);
            cacheCallback = callback;
            cacheEngine.start(serviceType, latLng);
        }
    }

    public KDLatLng getLastrealTimeCallbackgeoPoint() {
        return lastRealTimeCallbackPoint;
    }

    /**
     * Reports true when no callback-kind engine exists, so it is false only while one has been
     * created and has not yet produced an outcome.
     */
    public boolean isReverseEngineRealTimeCallbackExecuted() {
        return realTimeCallbackEngine == null ? true : realTimeCallbackEngine.isExecuted();
    }

    private boolean checkLocationChanged(KDLatLng latLng) {
        if (lastRealTimeLocation != null && latLng != null) {
            long now = TimeUtils.getNowGmt8Millis();
            if (now - lastRefreshTime >= refreshIntervalMillis) {
                lastRefreshTime = now;
            }
        }
        lastRealTimeLocation = latLng;
        return true;
    }

    public void cancelAll() {
        cancel(ReGeoCodeTypes.REAL_TIME_CALLBACK);
        cancel(ReGeoCodeTypes.REAL_TIME_LOCATION);
        cancel(ReGeoCodeTypes.CACHE);
    }

    /**
     * The cache kind also drops the stored address and caller, even when no cache engine exists.
     */
    public void cancel(ReGeoCodeTypes types) {
        if (ReGeoCodeTypes.REAL_TIME_CALLBACK == types) {
            if (realTimeCallbackEngine != null) {
                realTimeCallbackEngine.release();
                realTimeCallbackEngine = null;
            }
        } else if (ReGeoCodeTypes.REAL_TIME_LOCATION == types) {
            if (realTimeLocationEngine != null) {
                realTimeLocationEngine.release();
                realTimeLocationEngine = null;
            }
        } else if (ReGeoCodeTypes.CACHE == types) {
            if (cacheEngine != null) {
                cacheEngine.release();
                cacheEngine = null;
                cacheCallback = null;
            }
            cachedAddress = null;
        }

    }

    /**
     * Null until a cache lookup resolves, and again after it is cancelled or a new cache lookup
     * starts.
     */
    public KDReGeocodeAddress getCacheLocation() {
        return cachedAddress;
    }

}
