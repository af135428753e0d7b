/*
 * Holds the four corners and the center of a latitude/longitude rectangle, built either from given
 * corners or as the bounding box of a point array. The four-corner constructor computes the center
 * once, from the southwest and northeast corners. The setters change only their own field and
 * never recompute the center.
 */
package com.mivalio.gaode.map.utils;

import com.amap.api.maps.model.LatLng;

public class MapBoundsBean {
	/**
	 * 中点一维经纬度
	 */
	private double midLongitude(double a, double b) {
		// Takes the midpoint as half the span added to the start: a=120 and b=121 give 0.5 + 120 =
		// 120.5.
		return (b - a) / 2 + a;
	}
	
	private double midLatitude(double a, double b) {
		return (b - a) / 2 + a;
	}
	
	private LatLng northWest;
	private LatLng southWest;
	private LatLng northEast;
	private LatLng southEast;
	private LatLng center;
	
	public MapBoundsBean() {
	}
	
	/**
	 * Arguments come in southwest, northwest, northeast, southeast order, the same order that
	 * getCorners returns.
	 */
	public MapBoundsBean(LatLng sw, LatLng nw, LatLng ne, LatLng se) {
		northWest = nw;
		southWest = sw;
		northEast = ne;
		southEast = se;
		double centerLongitude = midLongitude(southWest.longitude, northEast.longitude);
		double centerLatitude = midLatitude(southWest.latitude, northEast.latitude);
		center = new LatLng(centerLatitude, centerLongitude);
	}
	
    public static MapBoundsBean fromLatLngs(LatLng[] points) {
    	// A null or empty array gives null rather than a bean.
    	if (points == null || points.length <= 0) {
    		return null;
    	}
    	
        double minLatitude  = points[0].latitude;
        double minLongitude = points[0].longitude;
        double maxLatitude  = points[0].latitude;
        double maxLongitude = points[0].longitude;
        // Starts from the first point and widens the box. Null entries are skipped, and a tie
        // under >= or <= just reassigns the same value.
        for (int i = 0; i < points.length; i++) {
        	if (points[i] == null) {
        		continue;
        	}
        	if (minLatitude >= points[i].latitude) {
        		minLatitude = points[i].latitude;
        	}
        	if (maxLatitude <= points[i].latitude) {
        		maxLatitude = points[i].latitude;
        	}
        	if (minLongitude >= points[i].longitude) {
        		minLongitude = points[i].longitude;
        	}
        	if (maxLongitude <= points[i].longitude) {
        		maxLongitude = points[i].longitude;
        	}
        }
        
        // Corners as built: sw=(minLat,minLng), nw=(maxLat,minLng), ne=(maxLat,maxLng),
        // se=(minLat,maxLng). Points (30,120) and (31,121) give sw=(30,120), ne=(31,121),
        // center=(30.5,120.5).
        LatLng sw = new LatLng(minLatitude, minLongitude);
        LatLng nw = new LatLng(maxLatitude, minLongitude);
        LatLng ne = new LatLng(maxLatitude, maxLongitude);
        LatLng se = new LatLng(minLatitude, maxLongitude);
        return new MapBoundsBean(sw, nw, ne, se);
    }
    
	public LatLng getNorthWest() {
		return northWest;
	}
	public void setNorthWest(LatLng northWest) {
		this.northWest = northWest;
	}
	public LatLng getSouthWest() {
		return southWest;
	}
	public void setSouthWest(LatLng southWest) {
		this.southWest = southWest;
	}
	public LatLng getNorthEast() {
		return northEast;
	}
	public void setNorthEast(LatLng northEast) {
		this.northEast = northEast;
	}
	public LatLng getSouthEast() {
		return southEast;
	}
	public void setSouthEast(LatLng southEast) {
		this.southEast = southEast;
	}
	public LatLng getCenter() {
		return center;
	}
	public void setCenter(LatLng center) {
		this.center = center;
	}

    /**
     * Returns a new array on each call, in constructor argument order: sw, nw, ne, se.
     */
    public LatLng[] getCorners() {
        return new LatLng[] { southWest, northWest, northEast, southEast };
    }
	
	@Override
	public String toString() {
		// Prints only the southwest and northeast corners, with no separator between the two
		// parts.
		StringBuffer s = new StringBuffer();
		s.append("Southwest  = (" + southWest.latitude  + "," + southWest.longitude  + ")");
		s.append("NorthEast = (" + northEast.latitude + "," + northEast.longitude + ")");
		return s.toString();
	}
}
