/*
 * Represents one ride order on the client: trip endpoints, payment and rating fields, a state from
 * OrderState, and one owned Driver. updateFromDetail copies a server detail response into these
 * fields and passes its driver part on to the Driver. getDriverBrief and getDriverDetail treat an
 * empty driver name as "not loaded". When the name is present they post an event with the cached
 * driver; otherwise they ask OrderInfoManager to fetch it, and that manager posts the event when
 * the response arrives. getDriverSync applies the same name test but returns directly.
 */
package com.mivalio.biz.drive.order;

import android.text.TextUtils;

import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriverBriefInfoEvent;
import com.mivalio.bridge.eventbus.drive.DriverDetailInfoEvent;
import com.mivalio.bridge.http.drive.response.DriverBriefInfo;
import com.mivalio.bridge.http.drive.response.DriverDetailInfo;
import com.mivalio.bridge.http.drive.response.OrderDetailInfo;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

	/**
	 * 订单id
	 * */
	public long orderId;
	/**
	 * 订单乘客id
	 * */
	public long passengerId;
	/**
	 * 订单接派司机id
	 * */
	public long driverId;

	/**
	 * 出发点纬度
	 * */
	public double startLat;
	/**
	 * 出发点经度
	 * */
	public double startLng;
	/**
	 * 目的地纬度
	 * */
	public double endLat;
	/**
	 * 目的地经度
	 * */
	public double endLng;
	/**
	 * 出发地点名称
	 * */
	public String startPoiName;
	/**
	 * 目的地点名称
	 * */
	public String endPoiName;
	/**
	 * 出发地点地址
	 * */
	public String startPoiAddress;
	/**
	 * 目的地点地址
	 * */
	public String endPoiAddress;

	/**
	 * 支付完成状态
	 * */
	public int payState = 100;
	/**
	 * 下单时间
	 * */
	public long sendTime;
	/**
	 * 下单类型
	 * */
	public int sendType;
	/**
	 * 订单评星
	 * */
	public int star;
	public int defaultRated;
	
	/**
	 * 取消原因
	 * */
	public int cancelType;
	/**
	 * 支付方式
	 * */
	public int payType;
	/**
	 * 订单处于的状态
	 * {@link OrderState}
	 * */
	private OrderState state;

	/**
	 * 订单总费用
	 * */
	public double totalFee;
	/**
	 * 代金券金额
	 * */
	public double voucherAmount;
	/**
	 * 代金券id
	 * */
	public long voucherId;
	
	/** 代付标志 */
	public int helpFlag;
	public int helpPayChannel;
	
	/**
	 * 乘车人手机号码
	 * */
	public String contactMobile;
	/**
	 * 支付时的实际支付金额
	 * */
	public double paidFee;
	/**
	 * 驾车路线
	 * */
	public List<OrderDetailInfo.DrivingRoad> drivingRoads;
	/**
	 * Starts at 1 and is overwritten by every updateFromDetail.
	 */
	public int channel = 1;

	/**
	 * Assigned only in the constructor, so every event and caller shares this one object and later
	 * updates mutate it in place.
	 */
	private Driver driver;

	/**
	 * 限制操作标志
	 * */
	public int limitAction;

	/**
	 * A new order starts in NEW with a driver whose name is empty, so the driver getters will
	 * fetch over the network.
	 */
	public Order(long oid) {
		this.orderId = oid;
		state = OrderState.NEW;
		driver = new Driver();
	}

	public void setDriverLocation(double lat,double lng){
		driver.setLocation(lat, lng);
	}
	
	/**
	 * info must be non-null because it is dereferenced at once; OrderInfoManager calls this after
	 * converting the coordinates. sendType is not set from the response.
	 */
	protected void updateFromDetail(OrderDetailInfo info){ 
		this.passengerId = info.pid;
		// keep the current driver id unless the response carries a valid one
		if(info.driverInfo!=null && info.driverInfo.did>0){
			this.driverId = info.driverInfo.did;
		}
		this.startLng = info.startLng;
		this.startLat = info.startLat;
		this.endLat = info.endLat;
		this.endLng = info.endLng;
		this.startPoiAddress = info.startPoiAddress;
		this.startPoiName = info.startPoiName;
		this.endPoiAddress  = info.endPoiAddress;
		this.endPoiName = info.endPoiName;
		this.payState = info.getPayState();
		this.payType = info.payType;
		this.cancelType = info.cancelType;
		this.payType = info.payType;
		this.paidFee = info.paiedFee;
		// fromStateCode returns null for an unknown code, so the state can become null here.
		this.state = OrderState.fromStateCode(info.orderState);
		this.totalFee = info.totalFee;
		this.voucherAmount = info.voucherAmount;
		this.voucherId = info.voucherId;
		this.star = info.star;
		this.defaultRated = info.defaultRated;
		this.limitAction = info.isLimitAction;
		this.drivingRoads = info.drivingRoads;
		this.channel = info.channel;
		this.sendTime = info.pbTime;
		this.helpFlag = info.helpFlag;
		this.helpPayChannel = info.helpPayChannel;
		this.contactMobile = info.contactMob;
		// driverInfo may be null, and Driver then keeps its current values.
		driver.updateFromBrief(info.driverInfo);
	}

	/**
	 * The result arrives only as a DriverBriefInfoEvent, posted either here or after the fetch
	 * completes, so callers must listen for that event.
	 */
	public void getDriverBrief() {
		if(TextUtils.isEmpty(driver.name)){
			OrderInfoManager.getInstance().fetchDriverBrief(orderId);
		}else {
			DriverBriefInfoEvent event = new DriverBriefInfoEvent(driver);
			EventManager.getDefault().register(event);
		}
	}
	
	/**
	 * A driver filled only by a brief update already has a name, so this posts it without fetching
	 * tags or photos.
	 */
	public void getDriverDetail(){
		if(TextUtils.isEmpty(driver.name)){
			OrderInfoManager.getInstance().fetchDriverDetail(orderId);
		}else {
			DriverDetailInfoEvent event = new DriverDetailInfoEvent(driver);
			EventManager.getDefault().register(event);
		}

	}
	
	/**
	 * Returns null to mean "not loaded yet" rather than returning the empty Driver object.
	 */
	public Driver getDriverSync(){
		if(TextUtils.isEmpty(driver.name)){
			return null;
		}else {
			return this.driver;
		}

	}

	//just update data,not register event to outside
	public void updateDriverBrief(DriverBriefInfo info) {
		driver.updateFromBrief(info);

	}

	/**
	 * Updates the driver without posting an event; the fetch callbacks in OrderInfoManager post
	 * their own event after calling this.
	 */
	public void updateDriverDetail(DriverDetailInfo info) {
		driver.updateFromDetail(info);
	}


	public double getDriverLat(){
		return driver.lat;
	}
	
	public double getDriverLng(){
		return driver.lng;
	}
	
	/**
	 * Writes one coordinate directly, which gives the same effect as setLocation for that
	 * coordinate alone.
	 */
	public void setDriverLat(double lat){
		driver.lat = lat;
	}
	
	public void setDriverLng(double lng){
		driver.lng = lng;
	}

	/**
	 * Package access lets OrderInfoManager put the shared Driver into its events.
	 */
	protected Driver getDriver(){
		return this.driver;
	}

	/**
	 * An unknown code leaves the state null.
	 */
	public void setOrderState(int stateCode) {
		this.state = OrderState.fromStateCode(stateCode);
	}

	public void setOrderState(OrderState state) {
		this.state = state;
	}

	public OrderState getOrderState() {
		return this.state;
	}

	@Override
	public String toString() {
		return "Order [oid=" + orderId + ", pid=" + passengerId + ", did="
				+ driverId + ", startLat=" + startLat + ", startLng="
				+ startLng + ", endLat=" + endLat + ", endLng=" + endLng
				+ ", startPoiName=" + startPoiName + ", endPoiName="
				+ endPoiName + ", startPoiAddr=" + startPoiAddress
				+ ", endPoiAddr=" + endPoiAddress + ", payState=" + payState
				+ ", stime=" + sendTime + ", sendType=" + sendType
				+ ", star=" + star + ", driver=" + driver + ", cancelType="
				+ cancelType + ", payType=" + payType + ", orderState=" + state
				+ ", totalFee=" + totalFee + ", voucherAmount=" + voucherAmount
				+ ", voucherId=" + voucherId + ", drivingRoads=" + drivingRoads
				+ ", channel=" + channel + "]";
	}
	
	

}
