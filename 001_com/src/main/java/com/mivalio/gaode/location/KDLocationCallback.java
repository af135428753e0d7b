package com.mivalio.gaode.location;

import com.amap.api.location.AMapLocation;

/**
 * Location updates arrive already converted into the facade's coordinate system.
 */
public interface KDLocationCallback {
    public void onStart();
    public void onStop();
    public void onLocationUpdate(AMapLocation location);
}
