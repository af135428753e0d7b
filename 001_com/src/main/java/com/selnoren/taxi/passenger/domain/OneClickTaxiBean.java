/*
 * Plain bean with accessors for an address name, a latitude and longitude pair of doubles and a
 * description string. The coordinates read as 0.0 until they are set.
 */
package com.selnoren.taxi.passenger.domain;

/**
 * 推荐地址
 *
 */
public class OneClickTaxiBean {
	/**
	 * 地址名
	 */
	private String addr;
	/**
	 * 纬度
	 */
	private double lat;
	/**
	 * 经度
	 */
	private double lng;
	/**
	 * 描述文字
	 */
	private String desc;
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
	
}
