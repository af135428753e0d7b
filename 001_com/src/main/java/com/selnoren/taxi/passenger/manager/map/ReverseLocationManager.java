/*
 * Runs reverse geocoding requests for map coordinates through one shared KDMapSearchManager and
 * keeps one ReverseLocationEngineUnit field per ReverseTypes kind. Before starting a new request,
 * reverseLocate cancels the earlier unit of the same kind, so a newer request of that kind
 * replaces an older one. REAL_TIME_CALLBACK and REAL_TIME_LOCATION units report straight to the
 * caller's callback. CACHE units report to a ReverseLocationForwarder built on this manager, which
 * reaches the stored caller callback, the suspend flag and the cached addresses through the static
 * accessors. Cancelling the CACHE kind also drops both cached addresses.
 */
package com.selnoren.taxi.passenger.manager.map;

import android.content.Context;

import com.selnoren.taxi.passenger.manager.location.KDLocationAddress;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;

import unnamed.ReverseLocationForwarder;

public class ReverseLocationManager {
    /**
     * Selects which unit field a request uses and which callback it reports to; only CACHE routes
     * through the forwarder.
     */
    public static enum ReverseTypes {
        REAL_TIME_CALLBACK, REAL_TIME_LOCATION, CACHE
    }

    private KDMapSearchManager searchManager;
    private ReverseLocationEngineUnit callbackUnit;
    private ReverseLocationEngineUnit locationUnit;
    private ReverseLocationEngineUnit cacheUnit;
    /**
     * Created once per manager and passed to every CACHE unit, so cache results reach the
     * forwarder rather than the caller's callback directly.
     */
    private ReverseLocationCallback cacheCallback = new ReverseLocationForwarder(this);
    private ReverseLocationCallback callback;

    /**
     * Compared against the difference between two TimeUtils.currentServerTime() readings; 6 * 60 *
     * 1000 = 360000.
     */
    private long cacheTimeout = 6 * 60 * 1000;

    private KDLocationAddress locationAddress;
    private KDRegeocodeAddress regeocodeAddress;

    private KDLatLng lastLocation;
    private KDLatLng requestLatLng;
    private long lastCheckTime;

    private boolean cacheSuspended;

    public ReverseLocationManager(Context context) {
        searchManager = new KDMapSearchManager(context);
    }

    public void reverseLocate(KDLatLng target, ReverseLocationCallback callback, ReverseTypes reverseTypes) {
        // updateLocation returns true on every path, so REAL_TIME_LOCATION requests always
        // proceed; it is called only for that kind and records target as lastLocation before the
        // request starts.
        if (ReverseTypes.REAL_TIME_LOCATION != reverseTypes || updateLocation(target)) {
            // Cancels and nulls the earlier unit of this kind; for CACHE this also clears the
            // stored caller callback and both cached addresses before this.callback is set again
            // below.
            cancelType(reverseTypes);
            if (ReverseTypes.REAL_TIME_CALLBACK == reverseTypes) {
                requestLatLng = target;
                callbackUnit = new ReverseLocationEngineUnit(searchManager, reverseTypes, callback);
                callbackUnit.requestAddress(target);
            } else if (ReverseTypes.REAL_TIME_LOCATION == reverseTypes) {
                lastLocation = target;
                locationUnit = new ReverseLocationEngineUnit(searchManager, reverseTypes, callback);
                locationUnit.requestAddress(target);
            } else if (ReverseTypes.CACHE == reverseTypes) {
                // A new CACHE request lifts any earlier suspendCache call.
                cacheSuspended = false;
                cacheUnit = new ReverseLocationEngineUnit(searchManager, reverseTypes, cacheCallback);
                this.callback = callback;
                cacheUnit.requestAddress(target);
            }
        }
    }

    public void suspendCache() {
        cacheSuspended = true;
    }

    public KDLatLng getRequestLatLng() {
        return requestLatLng;
    }

    /**
     * Returns true when no REAL_TIME_CALLBACK unit exists, either because none was started or
     * because cancelType cleared it.
     */
    public boolean isCallbackDone() {
        if (callbackUnit == null) {
            return true;
        }
        return callbackUnit.isFinished();
    }

    private boolean updateLocation(KDLatLng latLng) {
        if (lastLocation != null && latLng != null) {
            long now = TimeUtils.currentServerTime();
            // Advances lastCheckTime only once at least cacheTimeout has passed since the previous
            // advance; e.g. with lastCheckTime 0 and now 400000, 400000 >= 360000, so
            // lastCheckTime becomes 400000. The first call, while lastLocation is still null,
            // skips this check.
            if (now - lastCheckTime >= cacheTimeout) {
                lastCheckTime = now;
            }
        }
        lastLocation = latLng;
        return true;
    }

    public void cancelAll() {
        cancelType(ReverseTypes.REAL_TIME_CALLBACK);
        cancelType(ReverseTypes.REAL_TIME_LOCATION);
        cancelType(ReverseTypes.CACHE);
    }

    public void cancelType(ReverseTypes forType) {
        if (ReverseTypes.REAL_TIME_CALLBACK == forType) {
            if (callbackUnit != null) {
                callbackUnit.cancel();
                callbackUnit = null;
            }
        } else if (ReverseTypes.REAL_TIME_LOCATION == forType) {
            if (locationUnit != null) {
                locationUnit.cancel();
                locationUnit = null;
            }
        } else if (ReverseTypes.CACHE == forType) {
            if (cacheUnit != null) {
                cacheUnit.cancel();
                cacheUnit = null;
                callback = null;
            }
            // These run even when no cache unit exists, so cancelAll and every new CACHE request
            // clear the cached addresses.
            locationAddress = null;
            regeocodeAddress = null;
        }
    }

    // Accessors used by the cache callback forwarder.
    public static ReverseLocationCallback getCallback(ReverseLocationManager manager) {
        return manager.callback;
    }

    public static boolean isCacheSuspended(ReverseLocationManager manager) {
        return manager.cacheSuspended;
    }

    public static void setLocationAddress(ReverseLocationManager manager, KDLocationAddress locationAddress) {
        manager.locationAddress = locationAddress;
    }

    public static void setRegeocodeAddress(ReverseLocationManager manager, KDRegeocodeAddress regeocodeAddress) {
        manager.regeocodeAddress = regeocodeAddress;
    }
    
    public static KDRegeocodeAddress getRegeocodeAddressOf(ReverseLocationManager manager){
    	return manager.regeocodeAddress;
    }

    public KDLocationAddress getLocationAddress() {
        return locationAddress;
    }

    public KDRegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }

}
