/*
 * A plain data holder for one order being tracked: its state, car type, carpool flag, price,
 * position, order id, query interval, counts and the full OrderInfo details. Every field starts at
 * zero or null and changes only through its setter, with no checks or links between fields. The
 * lookup classes build and fill it.
 */
package com.selnoren.taxi.passenger.manager.recordorder;

import com.selnoren.taxi.passenger.domain.OrderInfo;

public class ManagingOrder {

	/**
	 * This is absolute time in epoch milliseconds when the test manager builds it: the current
	 * time plus 5 * 1000, so five seconds ahead.
	 */
	private long expireTime;

	private int state;

	private int carType;

	private int carpool;

	private int price;

	/**
	 * The coordinates are plain doubles, and the setters apply no range check.
	 */
	private double longitude;

	private double latitude;

	private String orderId;

	private int queryInterval;

	/**
	 * The full order details. Setting it does not update price, car type or the other fields, so
	 * the two can disagree.
	 */
	private OrderInfo orderInfo;

	private int goodNum;

	private int advId;

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	public int getCarType() {
		return carType;
	}

	public void setCarType(int carType) {
		this.carType = carType;
	}

	public int getCarpool() {
		return carpool;
	}

	public void setCarpool(int carpool) {
		this.carpool = carpool;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getQueryInterval() {
		return queryInterval;
	}

	public void setQueryInterval(int queryInterval) {
		this.queryInterval = queryInterval;
	}

	public int getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}

	public int getAdvId() {
		return advId;
	}

	public void setAdvId(int advId) {
		this.advId = advId;
	}
}
