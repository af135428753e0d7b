package com.selnoren.taxi.passenger.domain.order;

import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;

import java.io.Serializable;

/**
 * 发单中的出租车订单: 乘客, 起点, 城市, 用车时间与发单结果(订单号, 过期时长, 轮询间隔).
 * 文字订单与语音订单在此之上各加终点或录音.
 */
public class BaseOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String oid;
	private String from;
	private double lat;
	private double lng;
	private String city;
	private long stime;
	/** 即时单 */
	private boolean timely;
	private int tip;
	/** 1 为转单 */
	private int transferOrder;
	private int expireTimeInSecond;
	private int pollingTime;
	private AccountFavoriateAddress orderOutset;
	private AccountFavoriateAddress orderDestination;

	public BaseOrderInfo(boolean timely) {
		this.timely = timely;
	}

	/** 取 other 的各项; other 为 null 时为即时单 */
	public BaseOrderInfo(BaseOrderInfo other) {
		if (other == null) {
			timely = true;
			return;
		}
		userId = other.userId;
		oid = other.oid;
		from = other.from;
		lat = other.lat;
		lng = other.lng;
		city = other.city;
		stime = other.stime;
		timely = other.timely;
		tip = other.tip;
		transferOrder = other.transferOrder;
		expireTimeInSecond = other.expireTimeInSecond;
		pollingTime = other.pollingTime;
		orderOutset = other.orderOutset;
		orderDestination = other.orderDestination;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	/** 即订单号 oid */
	public String getOrderID() {
		return oid;
	}

	public void setOrderID(String orderID) {
		this.oid = orderID;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public long getStime() {
		return stime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public boolean isTimely() {
		return timely;
	}

	public void setTimely(boolean timely) {
		this.timely = timely;
	}

	public int getTip() {
		return tip;
	}

	public void setTip(int tip) {
		this.tip = tip;
	}

	public int getTransferOrder() {
		return transferOrder;
	}

	public void setTransferOrder(int transferOrder) {
		this.transferOrder = transferOrder;
	}

	public int getExpireTimeInSecond() {
		return expireTimeInSecond;
	}

	public void setExpireTimeInSecond(int expireTimeInSecond) {
		this.expireTimeInSecond = expireTimeInSecond;
	}

	public int getPollingTime() {
		return pollingTime;
	}

	public void setPollingTime(int pollingTime) {
		this.pollingTime = pollingTime;
	}

	public AccountFavoriateAddress getOrderOutset() {
		return orderOutset;
	}

	public void setOrderOutset(AccountFavoriateAddress orderOutset) {
		this.orderOutset = orderOutset;
	}

	public AccountFavoriateAddress getOrderDestination() {
		return orderDestination;
	}

	public void setOrderDestination(AccountFavoriateAddress orderDestination) {
		this.orderDestination = orderDestination;
	}
}
