/*
 * Plain holder for a saved destination: place text, latitude, longitude, a kind number, an id and
 * a pin flag. It has only getters and setters, with no checks, so unset fields read as null, 0 or
 * false.
 */
package com.selnoren.taxi.passenger.domain;

public class SavedDesPlace {
	private String place;
	private double lat;
	private double lng;
	private int kind;
	private int id;
	/**
	 * Here pin is a boolean, whereas SavedStartPlace keeps an int pin, so moving a value between
	 * them needs a conversion.
	 */
	private boolean pin;
	
	
	public int getId() {
		return id;
	}


	public int getKind() {
		return kind;
	}

	public double getLat() {
		return lat;
	}


	public double getLng() {
		return lng;
	}


	public String getPlace() {
		return place;
	}

	public boolean isPin() {
		return pin;
	}
	
	public void setId(int id) {
		this.id = id;
	}


	public void setKind(int kind) {
		this.kind = kind;
	}


	public void setLat(double lat) {
		this.lat = lat;
	}


	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setPin(boolean pin) {
		this.pin = pin;
	}

	public void setPlace(String desPlace) {
		this.place = desPlace;
	}

	
}
