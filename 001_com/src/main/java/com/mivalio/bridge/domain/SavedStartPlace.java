/*
 * Describes one saved start place: an int id, title, detail and district strings, latitude and
 * longitude, and an int pin. Every field is a plain settable value with Java defaults (0, 0.0,
 * null), and nothing here interprets pin or checks that lat and lng form a valid coordinate.
 */
package com.mivalio.bridge.domain;

public class SavedStartPlace {
	private int id;
	private String title;
	private String detail;
	private String district;
	private double lat;
	private double lng;
	private int pin;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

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

	public int getPin() {
		return pin;
	}

	public void setPin(int pin) {
		this.pin = pin;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
