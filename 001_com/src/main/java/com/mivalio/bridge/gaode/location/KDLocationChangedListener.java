/*
 * Callback that receives each new position as a KDLatLng from the location manager.
 */
package com.mivalio.bridge.gaode.location;

import com.mivalio.capabilities.gaode.domain.KDLatLng;

/**
 * 定位变化监听
 */
public interface KDLocationChangedListener {
    void onLocationChanged(KDLatLng latLng);
}
