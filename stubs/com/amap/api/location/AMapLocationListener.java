// Stand-in for the location SDK's AMapLocationListener: a location listener that also takes the SDK's fixes.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
