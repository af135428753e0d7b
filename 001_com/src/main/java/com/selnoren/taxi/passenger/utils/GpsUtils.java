/*
 * Location helpers: they check whether the GPS provider is on, open the system location settings,
 * and measure distances in meters between latitude/longitude points on a sphere of radius
 * EARTH_RADIUS. distance and both distanceText overloads use sphericalDistance, and distanceText
 * turns the meter value into a short label with Chinese units.
 */
package com.selnoren.taxi.passenger.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.text.DecimalFormat;

public class GpsUtils {
    /**
     * Angles are worked in radians. EARTH_RADIUS is in meters, so both distance methods return
     * meters.
     */
    static double PI = 3.14159265359;
    static double TWO_PI = 6.28318530712;
    static double DEG_TO_RAD = 0.01745329252;
    static double EARTH_RADIUS = 6370693.5;
	
	public static boolean isGpsEnabled(Context context) {
		// Starts as true, so a failure to read the provider state counts as enabled.
		boolean isGpsEnabled = true;
		try {
		    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		    isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		    // assume enabled when the state cannot be read
		}
		return isGpsEnabled;
        }

	public static void openGpsSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		try {
			context.startActivity(intent);
		} catch(ActivityNotFoundException e) {
			ToastUtils.showToast(context, R.string.gps_not_found);
			PLog.error("com_selnoren_taxi", "没有GPS模块");
		}
	}
	
	public static double distance(KDLatLng locationA, KDLatLng locationB){
		return sphericalDistance(locationA.getLongitude(), locationA.getLatitude(), locationB.getLongitude(),
				locationB.getLatitude());
	}
	
	public static String distanceText(KDLatLng locA, KDLatLng locB){
		double length = sphericalDistance(locA.getLongitude(), locA.getLatitude(), locB.getLongitude(),
                        locB.getLatitude());
		double km = length / 1000.0;
		// Under 1 km the meters are truncated to an integer, so 850.7 becomes "850米". From 1 km
		// up, kilometers are shown with one decimal, so 1260 m gives "1.3公里".
		if(km < 1){
			return ((int)length) + "米";
		}
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(km) + "公里";
	}
	
        /**
         * Takes latitude before longitude, unlike sphericalDistance, and swaps them into that
         * method's order.
         */
        public static String distanceText(double lat, double lon, double lat1, double lon1){
                double length = sphericalDistance(lon, lat, lon1,
                        lat1);
                double km = length / 1000.0;
                if(km < 1){
                        return ((int)length) + "米";
                }
                DecimalFormat df = new DecimalFormat("0.0");
                return df.format(km) + "公里";
        }
	
	/**
	 * Treats the area around the points as flat. The longitude gap is wrapped across the 180°
	 * meridian and scaled by the cosine of the first latitude, then combined with the latitude gap
	 * by Pythagoras. The error grows as the points get farther apart.
	 */
	public static double flatDistance(double lng1, double lat1, double lng2,
			double lat2) {

		double radiansX1 = DEG_TO_RAD * lng1;
		double radiansY1 = DEG_TO_RAD * lat1;
		double radiansX2 = DEG_TO_RAD * lng2;
		double radiansY2 = DEG_TO_RAD * lat2;

		double dx = radiansX1 - radiansX2;

		if (dx > PI) {
			dx = TWO_PI - dx;
		} else if (dx < -PI) {
			dx = TWO_PI + dx;
		}

		dx = dx * (EARTH_RADIUS * Math.cos(radiansY1));

		double dy = EARTH_RADIUS * (radiansY1 - radiansY2);

		return (Math.sqrt(dx * dx + dy * dy));
	}

	public static double sphericalDistance(double lng1, double lat1, double lng2,
			double lat2) {

		double radiansX1 = DEG_TO_RAD * lng1;
		double radiansY1 = DEG_TO_RAD * lat1;
		double radiansX2 = DEG_TO_RAD * lng2;
		double radiansY2 = DEG_TO_RAD * lat2;

		// Spherical law of cosines: cutheta is the cosine of the central angle between the two
		// points.
		double cutheta = (Math.sin(radiansY1) * Math.sin(radiansY2) + Math
				.cos(radiansY1)
				* Math.cos(radiansY2)
				* Math.cos(radiansX1 - radiansX2));

		// Rounding can push the value just past ±1 for identical or opposite points, and acos
		// would then return NaN. Clamping gives 0 or π times the radius instead.
		if (cutheta > 1.0)
			cutheta = 1.0;
		if (cutheta < -1.0)
			cutheta = -1.0;

		return (EARTH_RADIUS * Math.acos(cutheta));
	}
}
