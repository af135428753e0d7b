/*
 * Computes distances in meters between latitude/longitude points on a sphere of radius DEF_R and
 * reports whether the GPS provider is enabled. GetLongDistance (spherical law of cosines) backs
 * getDistance, getDistanceMeter and getDistanceMeterForString. GetShortDistance is a flat
 * approximation that nothing here calls. The string helpers give whole meters below 1 km and
 * kilometres to one decimal otherwise.
 */
package com.mivalio.capabilities.gaode.util;

import android.content.Context;
import android.location.LocationManager;

import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.text.DecimalFormat;

public class GpsUtils {

    static double DEF_PI = 3.14159265359; // PI
    static double DEF_2PI = 6.28318530712; // 2*PI
    static double DEF_PI180 = 0.01745329252; // PI/180.0
    static double DEF_R = 6370693.5; // radius of earth

    /**
     * gps是否开启
     */
    public static boolean isGpsOpen(Context context) {
        // Starts true, so any exception during the lookup makes the method report GPS as open.
        boolean gpsEnable = true;
        try {
            LocationManager manager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            gpsEnable = manager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        return gpsEnable;
    }

    public static String getDistance(double start_lat, double start_lng, double termi_lat, double termi_lng) {
        // Takes latitude first but passes longitude first, matching GetLongDistance's parameter
        // order.
        double distance = GetLongDistance(start_lng, start_lat, termi_lng, termi_lat);
        double distanceKM = distance / 1000;
        if (distanceKM < 1) {
            // The cast truncates rather than rounds, e.g. 999.9 m gives "999米".
            return (int) distance + "米";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            // For example, 1234 m gives 1.234 km, formatted as "1.2公里".
            return decimalFormat.format(distanceKM) + "公里";
        }
    }


    public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {

        double ew1, ns1, ew2, ns2;
        double dx, dy, dew;
        double distance;
        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 经度差
        dew = ew1 - ew2;
        // 若跨东经和西经180 度，进行调整
        if (dew > DEF_PI)
            dew = DEF_2PI - dew;
        else if (dew < -DEF_PI)
            dew = DEF_2PI + dew;
        // Scales the longitude difference by the cosine of the first point's latitude only,
        // treating the short segment as flat.
        dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
        dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
        // 勾股定理求斜边长
        distance = Math.sqrt(dx * dx + dy * dy);
        return (distance);
    }

    public static double GetLongDistance(double lon1, double lat1, double lon2, double lat2) {
        double ew1, ns1, ew2, ns2;
        double distance;
        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 求大圆劣弧与球心所夹的角(弧度)
        double at1 = Math.sin(ns1) * Math.sin(ns2);
        double at2 = Math.cos(ns1) * Math.cos(ns2) * Math.cos(ew1 - ew2);
        double a = at1 + at2;

        // Rounding can push a slightly past ±1, for example for identical points, and Math.acos
        // would then return NaN.
        if (a > 1) {
            a = 1;
        } else if (a < -1) {
            a = -1;
        }

        // The central angle in radians times the radius in meters gives the arc length in meters.
        distance = DEF_R * Math.acos(a);
        return distance;
    }

    public static double getDistanceMeter(KDLatLng kdLatLng1, KDLatLng kdLatLng2){
        return GetLongDistance(kdLatLng1.getLng(), kdLatLng1.getLat(), kdLatLng2.getLng(), kdLatLng2.getLat());
    }

    /**
     * Same result as getDistance, with both points read from KDLatLng.
     */
    public static String getDistanceMeterForString(KDLatLng kdLatLng1, KDLatLng kdLatLng2) {
        double distance = GetLongDistance(kdLatLng1.getLng(), kdLatLng1.getLat(), kdLatLng2.getLng(), kdLatLng2.getLat());
        double distanceKM = distance / 1000;
        if (distanceKM < 1) {
            return (int) distance + "米";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            return decimalFormat.format(distanceKM) + "公里";
        }
    }
}
