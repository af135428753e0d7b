/*
 * Plain holder for a saved start place: two texts (place and fillplace), latitude and longitude as
 * doubles, an id and an int pin. It has only getters and setters with no checks.
 */
package com.selnoren.taxi.passenger.domain;

public class SavedStartPlace {
	private String place;
	private String fillplace;
	/**
	 * These are doubles, unlike the E6 integers in IMKPoiInfo, so values copied between them need
	 * scaling.
	 */
	private double lat;
	private double lng;
	private int id;
	private int pin;
	public String getFillplace() {
		return fillplace;
	}
	public int getId() {
		return id;
	}
	public double getLat() {
		return lat;
	}
	public double getLng() {
		return lng;
	}
	public int getPin() {
		return pin;
	}
	public String getPlace() {
		return place;
	}
	public void setFillplace(String fillplace) {
		this.fillplace = fillplace;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setPin(int pin) {
		this.pin = pin;
	}
	public void setPlace(String place) {
		this.place = place;
	}
}
