/*
 * Carries one place for a one-click taxi request: an address string, its latitude and longitude as
 * doubles, a description and a district. Coordinates default to 0.0 and strings to null until set,
 * and no method here checks ranges.
 */
package com.mivalio.bridge.domain;

public class OneClickTaxiBean {
	private String addr;
	private double lat;
	private double lng;
	private String desc;
	private String district;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}
}
