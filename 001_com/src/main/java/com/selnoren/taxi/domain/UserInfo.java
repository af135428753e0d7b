package com.selnoren.taxi.domain;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserInfo {
	@JsonProperty("countrycode")
	private String countryCode;
	private String did;
	@JsonProperty("driverinfo")
	private DriverUser driverInfo;
	private int idx;
	private String info;
	@JsonProperty("passengerinfo")
	private PassengerUser passengerInfo;
	private String pid;
	private int status;
	private String token;

	/**
	 * Jackson needs this no-argument constructor to create the object while reading JSON.
	 */
	public UserInfo() {
		super();
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getDid() {
		return did;
	}

	public DriverUser getDriverInfo() {
		return driverInfo;
	}

	public int getIdx() {
		return idx;
	}

	public String getInfo() {
		return info;
	}

	public PassengerUser getPassengerInfo() {
		return passengerInfo;
	}

	public String getPid() {
		return pid;
	}

	public int getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	public void setCountryCode(String s) {
		countryCode = s;
	}

	public void setDid(String s) {
		did = s;
	}

	public void setDriverInfo(DriverUser driveruser) {
		driverInfo = driveruser;
	}

	public void setIdx(int i) {
		idx = i;
	}

	public void setInfo(String s) {
		info = s;
	}

	public void setPassengerInfo(PassengerUser passengeruser) {
		passengerInfo = passengeruser;
	}

	public void setPid(String s) {
		pid = s;
	}

	public void setStatus(int i) {
		status = i;
	}

	public void setToken(String s) {
		token = s;
	}
}
