package com.mivalio.gaode.util;

import android.content.Context;
import android.location.LocationManager;

import java.text.DecimalFormat;

public class GpsUtils {

	static double EARTH_RADIUS = 6370693.5; // earth radius in meters
	static double DEG_TO_RAD = 0.01745329252;
	static double PI = 3.14159265359;
	static double TWO_PI = 6.28318530712;

	/**
	 * Returns whether the GPS provider is enabled. Returns true if the state
	 * cannot be determined.
	 */
	public static boolean isGpsEnabled(Context context) {
		boolean isOpenGPS = true;
		try {
			LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				isOpenGPS = false;
			}
		} catch (Exception e) {
			// keep the default
		}
		return isOpenGPS;
	}

	/**
	 * Returns the great circle distance between two points as text, in meters
	 * below one kilometer and in kilometers otherwise.
	 */
	public static String formatDistance(double lng1, double lat1, double lng2, double lat2) {
		// Starts true, so any failure, including a null context or a missing service, reports GPS
		// as enabled.
		double distance = greatCircleDistance(lng1, lat1, lng2, lat2);
		double distance_kilometers = distance / 1000;

		String distanceString;
		// Under 1000 m the meters are truncated, e.g. 999.9 m gives "999米". From 1000 m on one
		// decimal is kept, e.g. 1234 m gives "1.2公里".
		if (distance_kilometers < 1) {
			distanceString = ((int) distance) + "米";
		} else {
			DecimalFormat df = new DecimalFormat("0.0");
			distanceString = df.format(distance_kilometers) + "公里";
		}

		return distanceString;
	}

	/**
	 * Computes an approximate planar distance (in meters) between the two
	 * points (lng1 lat1) and (lng2 lat2).
	 * @return distance in meters
	 */
	public static double approximateDistance(double lng1, double lat1, double lng2, double lat2) {

		double lngDelta = DEG_TO_RAD * lng1 - DEG_TO_RAD * lng2;
		double lat1Rad = DEG_TO_RAD * lat1;
		double latDelta = DEG_TO_RAD * lat1 - DEG_TO_RAD * lat2;
		double distance;
		double deltaMeters;

		// A longitude gap beyond half a turn is taken the short way across the 180th meridian. Its
		// sign does not matter because it is squared below.
		if (lngDelta > PI) {
			lngDelta = TWO_PI - lngDelta;
		} else if (lngDelta < -PI) {
			lngDelta = TWO_PI + lngDelta;
		}

		// The east-west gap shrinks with the cosine of the first point's latitude. At 60° one
		// degree is about 55,600 m instead of about 111,190 m.
		deltaMeters = lngDelta * (EARTH_RADIUS * Math.cos(lat1Rad));

		distance = (EARTH_RADIUS * latDelta);

		distance = Math.sqrt((distance * distance) + (deltaMeters * deltaMeters));
		return distance;
	}

	/**
	 * Computes the great circle distance (in meters) between the two points
	 * (lng1 lat1) and (lng2 lat2).
	 * @return distance in meters
	 */
	public static double greatCircleDistance(double lng1, double lat1, double lng2, double lat2) {

		double cosAngle;
		double meters;
		double rad;

		lng1 *= DEG_TO_RAD;
		lat1 *= DEG_TO_RAD;
		lng2 *= DEG_TO_RAD;
		lat2 *= DEG_TO_RAD;

		cosAngle = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lng1 - lng2);
		// Rounding can push the cosine just past ±1, where Math.acos returns NaN. Clamping keeps
		// identical points at a distance of 0.
		if (cosAngle > 1.0) {
			cosAngle = 1.0;
		} else if (cosAngle < -1.0) {
			cosAngle = -1.0;
		}

		rad = Math.acos(cosAngle);

		meters = rad * EARTH_RADIUS;

		return meters;
	}

}
