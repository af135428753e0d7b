/*
 * Data holder for one order: order and driver fields, payment options, a location and two polling
 * intervals. Almost every accessor just stores or returns its field. The two interval getters
 * substitute defaults for non-positive values, and disableRecommend starts at 1 through its
 * initializer. Payment options are read from a JSON key named pay through the Jackson annotation,
 * and each entry is a DriverUser.Pay.
 */
package com.mivalio.bridge.http.taxi.response;

import com.selnoren.taxi.domain.DriverUser;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class OrderInfo {
	/**
	 * Accessor names define lowercase bean properties such as countrycode, addscore and
	 * disablepay, which differ from the camel-case field names.
	 */
	public int getExpire() {
		return expire;
	}

	public void setExpire(int expire) {
		this.expire = expire;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCountrycode() {
		return countryCode;
	}

	public void setCountrycode(String countrycode) {
		this.countryCode = countrycode;
	}

	/**
	 * Int fields such as expire, price and level read 0 when no value has been set, and nothing
	 * here checks their range.
	 */
	private int expire;
	private String company;
	private String oid;
	// 司机的ID
	private String did;
	// 司机姓名
	private String name;
	// 司机的手机号码
	private String mob;
	// 车牌号
	private String carno;
	// 司机的级别
	private int level;
	private int integrity;
	private int price;
	// 用户和司机的拼车关系
	private int carpool;
	private int dpchannel;
	private int acpn;
	private int goodn;
	// 区号
	private String countryCode;
	private String proInfo;
	// 支付信息
	@JsonProperty("pay")
	private List<DriverUser.Pay> payList;
	private int advId;
	private String advName;
	private String showTip;
	private int addScore;
	private int pd;
	// 车辆类型
	private int carType;
	// 是否免费
	private int isFree;
	// 纬度坐标
	private double lat;
	// 经度坐标
	private double lng;
	// 查询间隔，未设置或不大于0时默认15秒
	private int queryInterval;
	// 用来模拟平滑移动的间隔时间，未设置或不大于0时默认6
	private int smoothInterval;
	private double star;

	// 禁止选择的支付方式，为null时不限制
	private Integer disablePay;

	public int getAddscore() {
		return addScore;
	}

	public void setAddscore(int addscore) {
		this.addScore = addscore;
	}

	public List<DriverUser.Pay> getPayList() {
		return payList;
	}

	public void setPayList(List<DriverUser.Pay> payList) {
		this.payList = payList;
	}

	public int getAdvid() {
		return advId;
	}

	public void setAdvid(int advid) {
		this.advId = advid;
	}

	public String getAdvname() {
		return advName;
	}

	public void setAdvname(String advname) {
		this.advName = advname;
	}

	public String getShowtip() {
		return showTip;
	}

	public void setShowtip(String showtip) {
		this.showTip = showtip;
	}

	public int getPd() {
		return pd;
	}

	public void setPd(int pd) {
		this.pd = pd;
	}

	public int getCartype() {
		return carType;
	}

	public void setCartype(int cartype) {
		this.carType = cartype;
	}

	public int getIsfree() {
		return isFree;
	}

	public void setIsfree(int isfree) {
		this.isFree = isfree;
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

	/**
	 * A stored value of 0 or below yields 15, so callers never see a non-positive interval: 0
	 * gives 15, -2 gives 15, 20 gives 20. The setter keeps the raw value.
	 */
	public int getQueryinterval() {
		return queryInterval <= 0 ? 15 : queryInterval;
	}

	public void setQueryinterval(int queryinterval) {
		this.queryInterval = queryinterval;
	}

	/**
	 * Same rule with a default of 6: 0 or -1 gives 6, and 4 gives 4.
	 */
	public int getSmoothinterval() {
		return smoothInterval <= 0 ? 6 : smoothInterval;
	}

	public void setSmoothinterval(int smoothinterval) {
		this.smoothInterval = smoothinterval;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMob() {
		return mob;
	}

	public void setMob(String mob) {
		this.mob = mob;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getIntegrity() {
		return integrity;
	}

	public void setIntegrity(int integrity) {
		this.integrity = integrity;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getCarpool() {
		return carpool;
	}

	public void setCarpool(int carpool) {
		this.carpool = carpool;
	}

	public int getDpchannel() {
		return dpchannel;
	}

	public void setDpchannel(int dpchannel) {
		this.dpchannel = dpchannel;
	}

	public int getAcpn() {
		return acpn;
	}

	public void setAcpn(int acpn) {
		this.acpn = acpn;
	}

	public int getGoodn() {
		return goodn;
	}

	public void setGoodn(int goodn) {
		this.goodn = goodn;
	}

	public String getProinfo() {
		return proInfo;
	}

	public void setProinfo(String proinfo) {
		this.proInfo = proinfo;
	}

	public double getStar() {
		return star;
	}

	public void setStar(double star) {
		this.star = star;
	}

	/**
	 * Returns null when unset, so callers must not unbox it directly into an int.
	 */
	public Integer getDisablepay() {
		return disablePay;
	}

	public void setDisablepay(Integer disablepay) {
		this.disablePay = disablepay;
	}

	/**
	 * 是否禁止司机推荐，默认为1
	 */
	private int disableRecommend = 1;

	/**
	 * The other int fields read 0 until they are set, but this one returns 1 for any instance
	 * whose setter was never called.
	 */
	public int getDisablerecommend() {
		return disableRecommend;
	}

	public void setDisablerecommend(int disableRecommend) {
		this.disableRecommend = disableRecommend;
	}

}
