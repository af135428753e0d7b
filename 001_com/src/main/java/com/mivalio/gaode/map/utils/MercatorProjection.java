package com.mivalio.gaode.map.utils;

import com.amap.api.maps.model.LatLng;

/**
 * 墨卡托投影工具：在指定缩放级别下进行经纬度与像素坐标的互相转换，
 * 并计算能让给定范围放进指定像素宽高的缩放级别。
 */
public class MercatorProjection {
	/**
	 * Converts pixel X,Y at the specified zoom to a latitude,longitude string.
	 *
	 * @return latitude,longitude string.
	 */
	public static String pixelToLatLngString(long pixelX, long pixelY, int zoom) {
		// The inputs are pixels on a world 2^zoom*256 pixels wide. At zoom
		// 0, x=128 gives longitude 0.
		double longitude = pixelX * (360.0 / (Math.pow(2.0, zoom) * 256.0)) - 180;
		double latitude = radiansToDegrees(Math.atan(Math.sinh((1.0 - pixelY * (2.0 / (Math.pow(2.0, zoom) * 256.0))) * Math.PI)));
		return String.valueOf(latitude) + "," + String.valueOf(longitude);
	}

	/**
	 * Converts a latitude,longitude to pixel X,Y at the specified zoom.
	 *
	 * @return pixel X,Y string.
	 */
	public static String latLngToPixelString(double latitude, double longitude, int zoom) {
		// This is ln(tan(π/4 + φ/2)). Latitude 0 gives 0, so y is half the world
		// height.
		double mercatorY = Math.log(Math.tan((Math.PI / 4.0) + (degreesToRadians(latitude) / 2.0)));
		double pixelY = (1.0 - (mercatorY / Math.PI)) * (Math.pow(2.0, zoom) * 256.0 / 2.0);
		double pixelX = (longitude + 180.0) * (Math.pow(2.0, zoom) * 256.0) / 360.0;

		// Truncated to int. At zoom 21 the world is 2^21*256 = 536,870,912 px, which is within int
		// range.
		return String.valueOf((int)pixelX)+ "," + String.valueOf((int)pixelY);
	}

	private static double radiansToDegrees(double radians) {
		return radians * (180.0 / Math.PI);
	}

	private static double degreesToRadians(double degrees) {
		return degrees * (Math.PI / 180.0);
	}

	/**
	 * Walks down from zoom 21 and returns the first zoom at which both points fit
	 * within the given pixel width and height, or -1 if none does.
	 */
	public static int zoomToFitPoints(double aLatitude, double aLongitude, double bLatitude, double bLongitude, int pixelWidth, int pixelHeight) {
		for (int zlevel = 21; zlevel >= 0; zlevel--) {
			String aPixelStr = latLngToPixelString(aLatitude, aLongitude, zlevel);
			String bPixelStr = latLngToPixelString(bLatitude, bLongitude, zlevel);
			long yWidth = Math.abs(Long.parseLong(bPixelStr.split(",")[1]) - Long.parseLong(aPixelStr.split(",")[1]));
			long xWidth = Math.abs(Long.parseLong(bPixelStr.split(",")[0]) - Long.parseLong(aPixelStr.split(",")[0]));
			// The comparison is strict, so a span exactly equal to the size does not fit. A width
			// or height at or below 0 never fits, which gives -1.
			if (xWidth < pixelWidth && yWidth < pixelHeight) {
				return zlevel;
			}
		}
		return -1;
	}
	
	public static int zoomToFitLatLngs(LatLng southwest, LatLng northeast, int pixelWidth, int pixelHeight) {
		return zoomToFitPoints(southwest.latitude, southwest.longitude, northeast.latitude, northeast.longitude, pixelWidth, pixelHeight);
	}
	
	public static int zoomToFitBounds(MapBoundsBean bounds, int pixelWidth, int pixelHeight) {
		return zoomToFitLatLngs(bounds.getSouthWest(), bounds.getNorthEast(), pixelWidth, pixelHeight);
	}
}
