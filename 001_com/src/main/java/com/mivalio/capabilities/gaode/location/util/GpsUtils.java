/*
 * Static helpers for location work: a check of whether the GPS provider is switched on, and two
 * ways to measure the distance between latitude/longitude points, a flat-plane approximation and a
 * sphere formula. formatDistance runs sphericalDistance and renders the result as whole meters or
 * as kilometers with one decimal.
 */
package com.mivalio.capabilities.gaode.location.util;

import android.content.Context;
import android.location.LocationManager;

import java.text.DecimalFormat;

/**
 * 关于GPS的工具类。
 */
public class GpsUtils {
    
    /**
     * 判断手机上是否开启了GPS。
     */
    public static boolean isGpsEnabled(Context context) {
        
        // Any exception from the lookup is caught and reported as GPS enabled.
        try {
            LocationManager lm =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }
    
    /**
     * 针对单位换算计算两个定位点之间的距离。 <br/>
     */
    public static String formatDistance(double pointA_latitude, double pointA_longitude,  
            double pointB_latitude, double pointB_longitude) {
        
        // The arguments are reordered because sphericalDistance takes longitude before latitude.
        double distance = sphericalDistance(pointA_longitude, pointA_latitude, 
                pointB_longitude, pointB_latitude);
        
        double kilometers = distance / 1000;
        String distanceText = "";
        
        // Example: 850.7 gives 0.8507 km, below 1, so the text is "850米" with the fraction dropped
        // by the int cast; 12360 gives "12.4公里".
        if (kilometers < 1) {
            distanceText = (int) distance + "米";
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            distanceText = df.format(kilometers) + "公里";
        }
        return distanceText;
    }
    
    static double PI = 3.14159265359;
    static double TWO_PI = 6.28318530712;
    /**
     * DEG2RAD is pi/180, so multiplying degrees by it gives radians; distances come out in the
     * unit of EARTH_RADIUS, which formatDistance treats as meters.
     */
    static double DEG2RAD = 0.01745329252;
    static double EARTH_RADIUS = 6370693.5;

    /**
     * 计算两个点的平面间距离<br/>
     */
    public static double planarDistance(double pointA_longitude, double pointA_latitude, 
            double pointB_longitude, double pointB_latitude) {
        
        double pointA_longitude_rad = DEG2RAD * pointA_longitude;
        double pointA_latitude_rad = DEG2RAD * pointA_latitude;
        double pointB_longitude_rad = DEG2RAD * pointB_longitude;
        double pointB_latitude_rad = DEG2RAD * pointB_latitude;
        
        double longituderDiff = pointA_longitude_rad - pointB_longitude_rad;
        // Wraps the longitude gap across the 180° meridian: longitudes 179 and -179 differ by
        // 358°, which is above PI, and become 2°; the sign may flip, but it is squared below.
        if (longituderDiff > PI) {
            longituderDiff = TWO_PI - longituderDiff;
        } else if (longituderDiff < -PI) {
            longituderDiff += TWO_PI;
        }


        // The east-west gap is scaled by the cosine of point A's latitude alone.
        longituderDiff *= Math.cos( pointA_latitude_rad) * EARTH_RADIUS;
        double latitudeDiff = (pointA_latitude_rad - pointB_latitude_rad) * EARTH_RADIUS;
        
        double dis = Math.sqrt(longituderDiff * longituderDiff
                + latitudeDiff * latitudeDiff);

        return dis;
    }
    
    /**
     * 计算两个点的球面间距离 <br/>
     */
    public static double sphericalDistance(double pointA_longitude, double pointA_latitude, 
            double pointB_longitude, double pointB_latitude) {
        
        double pointA_longitude_rad = DEG2RAD * pointA_longitude;
        double pointA_latitude_rad = DEG2RAD * pointA_latitude;
        double pointB_longitude_rad = DEG2RAD * pointB_longitude;
        double pointB_latitude_rad = DEG2RAD * pointB_latitude;
        
        double cos = Math.sin(pointA_latitude_rad) * Math.sin(pointB_latitude_rad)
                + Math.cos(pointA_latitude_rad) * Math.cos(pointB_latitude_rad)
                * Math.cos(pointA_longitude_rad - pointB_longitude_rad);
        
        // Rounding can push the value just past ±1 for identical or opposite points, where acos
        // would return NaN; clamping gives 0 and half a circumference instead.
        if (cos > 1.0) {
            cos = 1.0;
        } else if (cos < -1.0) {
            cos = -1.0;
        }
        
        double dis = EARTH_RADIUS * Math.acos(cos);
        return dis;
    }
}
