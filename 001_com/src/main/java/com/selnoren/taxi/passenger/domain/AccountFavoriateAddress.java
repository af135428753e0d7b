/*
 * Holds one saved start or destination address of a user, filled from JSON through the
 * @JsonProperty keys. These keys often differ from the field names: "addr" lands in mainAddress,
 * "addrdetail" in viceAddress and "pin" in weight. The accessors only store and return the fields,
 * and toString joins most of them into "name = value" pairs for logging.
 */
package com.selnoren.taxi.passenger.domain;

import com.selnoren.taxi.passenger.response.ResponseBean;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 *  用户保存的常用出发地与目的地地址信息
 */
public class AccountFavoriateAddress extends ResponseBean {

	/**
	 * 用户id
	 */
	@JsonProperty("userId")
	private String userId;

	/**
	 * The JSON key "city" fills cityName, while the numeric "cityId" key fills a separate field.
	 */
	@JsonProperty("city")
	private String cityName;// 城市名字

	/**
	 * 主要地址与详细地址
	 */
	@JsonProperty("addr")
	private String mainAddress;

	/**
	 * The secondary address text comes from the "addrdetail" key.
	 */
	@JsonProperty("addrdetail")
	private String viceAddress;

	/**
	 * 地址的类型
	 */
	@JsonProperty("type")
	private int addressType;

	/**
	 * 经度与纬度信息
	 */
	@JsonProperty("lat")
	private double addressLatBD;

	/**
	 * This field pairs with addressLatBD. Both come from the plain "lat" and "lng" keys.
	 */
	@JsonProperty("lng")
	private double addressLngBD;

	/**
	 * 时间戳
	 */
	@JsonProperty("ts")
	private long lastAccessTimeStamp;


	/**
	 * 权重
	 */
	@JsonProperty("pin")
	private int weight;
	
	/**
	 * Mapped from "cityId" as a long. It defaults to 0 when the key is absent.
	 */
	@JsonProperty("cityId")
	private long cityId;
	
	private String district;
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getMainAddress() {
		return mainAddress;
	}

	public void setMainAddress(String mainAddress) {
		this.mainAddress = mainAddress;
	}

	public String getViceAddress() {
		return viceAddress;
	}

	public void setViceAddress(String viceAddress) {
		this.viceAddress = viceAddress;
	}

	public double getAddressLatBD() {
		return addressLatBD;
	}

	public void setAddressLatBD(double addressLatBD) {
		this.addressLatBD = addressLatBD;
	}

	public double getAddressLngBD() {
		return addressLngBD;
	}

	public void setAddressLngBD(double addressLngBD) {
		this.addressLngBD = addressLngBD;
	}

	public int getAddressType() {
		return addressType;
	}

	public void setAddressType(int addressType) {
		this.addressType = addressType;
	}

	public long getLastAccessTimeStamp() {
		return lastAccessTimeStamp;
	}

	public void setLastAccessTimeStamp(long lastAccessTimeStamp) {
		this.lastAccessTimeStamp = lastAccessTimeStamp;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public long getCityId() {
		return cityId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}
	
	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	@Override
	public String toString() {
		// The output is comma-separated with no trailing comma, for example "userId = u1,address
		// type = 1,...,weight = 3". cityId and district are not included.
		StringBuilder sb = new StringBuilder();
		sb.append("userId = ").append(userId).append(",");
		sb.append("address type = ").append(addressType).append(",");
		sb.append("city name = ").append(cityName).append(",");
		sb.append("main address = ").append(mainAddress).append(",");
		sb.append("vice address = ").append(viceAddress).append(",");
		sb.append("address lat = ").append(addressLatBD).append(",");
		sb.append("address lng = ").append(addressLngBD).append(",");
		sb.append("lastAccessTimeStamp = ").append(lastAccessTimeStamp)
				.append(",");
		sb.append("weight = ").append(weight);
		return sb.toString();
	}

}
