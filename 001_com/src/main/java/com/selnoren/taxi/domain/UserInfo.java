/*
 * Wraps a user-session payload: token, status, idx, info text, pid/did and country code. It also
 * holds either a driver or a passenger profile object. Jackson maps countrycode, driverinfo and
 * passengerinfo onto camel-case fields. Nothing here requires exactly one of the profiles to be
 * present, so callers must handle either or both being null.
 */
package com.selnoren.taxi.domain;

import org.codehaus.jackson.annotate.JsonProperty;

public class UserInfo {
	@JsonProperty("countrycode")
	private String countryCode;
	private String did;
	/**
	 * Declared as DriverUser, so Jackson builds a DriverUser for this key, and its
	 * exp/level/nextexp overrides apply to the values read.
	 */
	@JsonProperty("driverinfo")
	private DriverUser driverInfo;
	private int idx;
	private String info;
	@JsonProperty("passengerinfo")
	private PassengerUser passengerInfo;
	private String pid;
	private int status;
	private String token;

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

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setDriverInfo(DriverUser driveruser) {
		driverInfo = driveruser;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setPassengerInfo(PassengerUser passengeruser) {
		passengerInfo = passengeruser;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
