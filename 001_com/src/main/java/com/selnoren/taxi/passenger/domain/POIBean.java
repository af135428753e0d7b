/*
 * Holds a named point with a latitude and longitude, and prints all three in toString.
 */
package com.selnoren.taxi.passenger.domain;

/**
 * POI
 *
 */
public class POIBean {
	private String name;//标题
	private double lat;
	private double lng;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Produces text such as [ name = Station, lat = 39.9, lng = 116.4]. A null name is printed as
	 * null.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[ name = ");
		sb.append(name);
		sb.append(", lat = ");
		sb.append(lat);
		sb.append(", lng = ");
		sb.append(lng);
		sb.append("]");
		return sb.toString();
	}

}
