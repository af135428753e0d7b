/*
 * Wraps the location bridge for the homepage. Each fix updates the current position and measures
 * its distance from a remembered point and from an anchor. It also saves the fix in the background
 * on alternate fixes and reports to the HomepageLocationCallback. The remembered point moves only
 * on the first fix or when rememberLastLatLng is called, while the anchor moves by itself after
 * 100 metres.
 */
package com.mivalio.biz.taxi.homepage;

import android.os.AsyncTask;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.gaode.location.KDLocationChangedListener;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.util.GpsUtils;

public class HomepageLocationProxy implements KDLocationChangedListener{
    private boolean active = true; //此前的回调是否都未返回true
    private HomepageLocationCallback locationCallback;

    private KDLatLng lastLatLng;  //记录上一次的位置信息
    private KDLatLng anchorLatLng; //锚定点，移动超过一段距离后，才算更新一次

    private KDLatLng currentLatLng; //记下当前位置信息

    private int updateCount;

    public HomepageLocationProxy(HomepageLocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    public void startLocationUpdates() {
        ((KDLocationManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.LOCATION")).addLocationChangedListener(this);
    }

    public void stopLocationUpdates() {
        ((KDLocationManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.LOCATION")).removeLocationChangedListener(this);
    }

    /**
     * Makes the next distance-from-last count from the latest fix. Before any fix this sets null,
     * so the next fix becomes the remembered point again.
     */
    public void rememberLastLatLng() {
        lastLatLng = currentLatLng;
    }

    @Override
    public void onLocationChanged(KDLatLng location) {
        currentLatLng = location;
        int distanceFromLast = 0;
        if (lastLatLng != null) {
            distanceFromLast = (int)GpsUtils.getDistanceMeter(lastLatLng, currentLatLng);
        } else {
            lastLatLng = currentLatLng;
        }

        int distanceFromAnchor = 0;
        if (anchorLatLng != null) {
            distanceFromAnchor = (int)GpsUtils.getDistanceMeter(anchorLatLng, currentLatLng);
            // Distances are truncated to whole metres, and the first fix reports 0 for both.
            // Example: with anchor A, a fix 60 m away reports 60 and keeps A; a fix 120 m from A
            // reports 120 and becomes the anchor.
            if (distanceFromAnchor >= 100) {
                anchorLatLng = currentLatLng;
            }
        } else {
            anchorLatLng = currentLatLng;
        }

        saveLatLngAsync(location);

        // Once the callback returns true, active stays false for all later fixes of this proxy.
        if (locationCallback.onLocationUpdate(location, active, distanceFromLast, distanceFromAnchor)) {
            active = false;
        }
    }

    private void saveLatLngAsync(final KDLatLng latLng) {
        //每两次回调异步存储一次位置
        if (null == latLng) {
            return;
        }
        // Counts 0, 2, 4 and so on save, while odd counts skip. A null location returns before the
        // counter moves.
        if (updateCount++ % 2 != 0) {
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault().setLastLatLng(latLng);
                return null;
            }
        }.execute();
    }

    public KDLatLng getCurrentLatLng() {
        return currentLatLng;
    }

    /**
     * Reads the persisted point, which can lag currentLatLng by a fix or while a background write
     * is pending.
     */
    public KDLatLng getLastSavedLatLng() {
        return ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDefault().getLastLatLng();
    }
}
