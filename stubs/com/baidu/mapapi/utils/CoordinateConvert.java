// Stand-in for the older map SDK's CoordinateConvert: converts GCJ-02 points to the SDK's own
// BD-09 coordinates with the published offset formula.
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordinateConvert {
    public static GeoPoint fromGcjToBaidu(GeoPoint gcj) {
        double x = gcj.getLongitudeE6() / 1e6, y = gcj.getLatitudeE6() / 1e6;
        double factor = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * factor);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * factor);
        return new GeoPoint((int) Math.round((z * Math.sin(theta) + 0.006) * 1e6),
                (int) Math.round((z * Math.cos(theta) + 0.0065) * 1e6));
    }
}
