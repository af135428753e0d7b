/*
 * Holds a start address, latitude, longitude and an int pin for upload. It has plain getters and
 * setters only, and unset fields read as null or 0.
 */
package com.selnoren.taxi.passenger.domain;

public class UploadFrom {
	private String addr;
	private double lat;
	private double lng;
	private int pin;
	public String getAddr() {
		return addr;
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
	public void setAddr(String addr) {
		this.addr = addr;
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
}
