package com.mivalio.capabilities.gaode.location;

import com.amap.api.location.AMapLocation;

/**
 * Location updates arrive already converted into the facade's coordinate system.
 */
public interface KDLocationCallback {
    public void onKDLocationStart();
    public void onKDLocationStop();
    public void onKDLocationChanged(AMapLocation location);
}
