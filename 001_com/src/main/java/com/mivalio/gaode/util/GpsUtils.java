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
	public static String formatDistance(double l1, double lat1, double l2, double lat2) {
		// Starts true, so any failure, including a null context or a missing service, reports GPS
		// as enabled.
		double distance = greatCircleDistance(l1, lat1, l2, lat2);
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
	 * points (l1 lat1) and (l2 lat2).
	 * @return distance in meters
	 */
	public static double approximateDistance(double l1, double lat1, double l2, double lat2) {

		double m1 = DEG_TO_RAD * l1 - DEG_TO_RAD * l2;
		double m2 = DEG_TO_RAD * lat1;
		double m3 = DEG_TO_RAD * lat1 - DEG_TO_RAD * lat2;
		double distance;
		double deltaMeters;

		// A longitude gap beyond half a turn is taken the short way across the 180th meridian. Its
		// sign does not matter because it is squared below.
		if (m1 > PI) {
			m1 = TWO_PI - m1;
		} else if (m1 < -PI) {
			m1 = TWO_PI + m1;
		}

		// The east-west gap shrinks with the cosine of the first point's latitude. At 60° one
		// degree is about 55,600 m instead of about 111,190 m.
		deltaMeters = m1 * (EARTH_RADIUS * Math.cos(m2));

		distance = (EARTH_RADIUS * m3);

		distance = Math.sqrt((distance * distance) + (deltaMeters * deltaMeters));
		return distance;
	}

	/**
	 * Computes the great circle distance (in meters) between the two points
	 * (l1 lat1) and (l2 lat2).
	 * @return distance in meters
	 */
	public static double greatCircleDistance(double l1, double lat1, double l2, double lat2) {

		double g;
		double h;
		double rad;

		l1 *= DEG_TO_RAD;
		lat1 *= DEG_TO_RAD;
		l2 *= DEG_TO_RAD;
		lat2 *= DEG_TO_RAD;

		g = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(l1 - l2);
		// Rounding can push the cosine just past ±1, where Math.acos returns NaN. Clamping keeps
		// identical points at a distance of 0.
		if (g > 1.0) {
			g = 1.0;
		} else if (g < -1.0) {
			g = -1.0;
		}

		rad = Math.acos(g);

		h = rad * EARTH_RADIUS;

		return h;
	}

}
