/*
 * Holds a description, latitude, longitude and address for a one-click taxi upload. It has plain
 * getters and setters only, with no checks.
 */
package com.selnoren.taxi.passenger.domain;

public class UploadOneClickTaxi {
private String desc;
private double lat;
private double lng;
private String addr;
public String getAddr() {
	return addr;
}
public String getDesc() {
	return desc;
}
public double getLat() {
	return lat;
}
public double getLng() {
	return lng;
}
public void setAddr(String addr) {
	this.addr = addr;
}
public void setDesc(String desc) {
	this.desc = desc;
}
public void setLat(double lat) {
	this.lat = lat;
}
public void setLng(double lng) {
	this.lng = lng;
}
}
