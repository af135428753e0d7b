/*
 * Plain value holder for one located address: a validity flag, address text, place name,
 * coordinates, an integer type, and an optional city name and code. The one-argument constructor
 * leaves address and name null and both coordinates 0, so callers should check isValid before
 * using them. No constructor sets type, so it starts at 0, and the city fields stay null until
 * set.
 */
package com.selnoren.taxi.passenger.manager.location;

/**
 * 定位的地址信息
 * 
 */
public class KDLocationAddress {
	
	private boolean valid;
	
	private String address;
	
	private String name;
	
	private double latitude;
	
	private double longitude;
	
	
	private int type;
	
	
	public KDLocationAddress(boolean valid) {
		this(valid, null, null, 0d, 0d);
	}
	
	public KDLocationAddress(boolean valid, String address, String name, double latitude, double longitude) {
		super();
		this.valid = valid;
		this.address = address;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public boolean isValid() {
		return valid;
	}
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		// Only the address goes into the string, so two objects with different coordinates can
		// print the same.
		StringBuilder sb = new StringBuilder("[");
		sb.append("addr=").append(address);
		sb.append("]");
		return sb.toString();
	}
	

	/** 所在城市与城市编码(逆地理编码给出时才有) */
	private String city;

	private String cityCode;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
