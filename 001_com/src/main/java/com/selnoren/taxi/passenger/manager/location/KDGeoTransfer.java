/*
 * Converts between GCJ-02 and BD-09 coordinates with closed-form formulas. Each treats (lng, lat)
 * as a point in the plane, nudges its radius and angle, and adds or removes a fixed offset.
 */
package com.selnoren.taxi.passenger.manager.location;

import com.amap.api.maps.model.LatLng;

/**
 * 火星坐标(GCJ-02, 高德)与百度坐标(BD-09)的互转.
 */
public class KDGeoTransfer {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static LatLng gcj02ToBd09(LatLng latLng) {
		return gcj02ToBd09(latLng.latitude, latLng.longitude);
	}

	public static LatLng gcj02ToBd09(double lat, double lng) {
		// Trace with lat = 0 and lng = 0: z = 0 and theta = 0.000003, so the result is (0.006,
		// 0.0065), just the fixed offset.
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	public static LatLng bd09ToGcj02(LatLng latLng) {
		// Removes the fixed offset first, then applies the radius and angle nudges with opposite
		// signs, so a round trip comes back only approximately.
		double x = latLng.longitude - 0.0065;
		double y = latLng.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
	}
}
