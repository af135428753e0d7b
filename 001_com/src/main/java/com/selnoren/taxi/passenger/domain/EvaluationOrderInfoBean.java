/*
 * Holds one taxi order's details as a Parcelable so they can be passed between Android components:
 * passenger and driver ids, driver and vehicle details, several millisecond timestamps, price,
 * tips, voucher and payment state. Values are filled in through the setters and through the
 * enable, disable and mark methods. writeToParcel then writes every field in a fixed sequence, and
 * CREATOR builds a new instance by reading the same fields back in that same sequence.
 * toTaxiInfoBean copies a subset of the values into a TaxiInfoFragment.TaxiInfoBean for that
 * fragment.
 */
package com.selnoren.taxi.passenger.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnoren.taxi.passenger.fragment.payment.TaxiInfoFragment;

public class EvaluationOrderInfoBean implements Parcelable {
	/**
	 * These fields are package-private, and CREATOR assigns them directly instead of going through
	 * the setters.
	 */
	String passengerId;

	String driverId;

	String orderId;

	String driverName;

	String taxiNumber;

	String taxiCorporation;

	String driverMobile;

	String driverCountryCode;

	/**
	 * 订单提交时间
	 */
	long orderSubmitTimeInMillis;

	/**
	 * 乘客上车的时间
	 */
	long orderAboardTimeInMillis;

	/**
	 * 司机确认订单的时间
	 */
	long orderAcceptedTimeInMillis;

	/**
	 * 司机到达的时间
	 */
	long taxiNearByTimeInMillis;

	/**
	 * Written and read as a long, and passed on as deadlineTime in the bean built by
	 * toTaxiInfoBean.
	 */
	long callTime;
	/**
	 * 过期时间间隔
	 */
	int expireDuration;

	/**
	 * Passed on as goodCommentCount by toTaxiInfoBean.
	 */
	int goodCommentNum;

	int tips;

	float price;

	float voucherPrice;

	String proinfo;

	/**
	 * Reached only through getmEvaluationType and setmEvaluationType, whose names differ from the
	 * field's. toTaxiInfoBean passes it on as evaluationType.
	 */
	int evaluationType;

	int orderType;

	/**
	 * Can be switched either way with enableAlipay and disableAlipay, unlike the two payment flags
	 * below.
	 */
	boolean alipayEnable;

	boolean payedInAlipay;

	boolean payInCash;

	long payTimestamp;

	/** 支付结果分享按钮的文字 **/
	String payResultShareButtonText;

	int paymentResultSharingType;

	public String getPayResultShareButtonText() {
		return payResultShareButtonText;
	}

	public void setPayResultShareButtonText(String payResultShareButtonText) {
		this.payResultShareButtonText = payResultShareButtonText;
	}

	public int getPaymentResultSharingType() {
		return paymentResultSharingType;

	}

	/**
	 * 支付结果分享的时间轴
	 */
	String paymentTimeline;

	public void setPaymentTimeline(String paymentTimeline) {
		this.paymentTimeline = paymentTimeline;
	}

	public String getPaymentTimeline() {
		return paymentTimeline;
	}

	public void setPaymentResultSharingType(int paymentResultSharingType) {
		this.paymentResultSharingType = paymentResultSharingType;
	}

	public long getPayTimestamp() {
		return payTimestamp;
	}

	public void setPayTimestamp(long payTimestamp) {
		this.payTimestamp = payTimestamp;
	}

	public void setPassengerId(String passengerId) {
		this.passengerId = passengerId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setTaxiNumber(String taxiNumber) {
		this.taxiNumber = taxiNumber;
	}

	public void setTaxiCorporation(String taxiCorporation) {
		this.taxiCorporation = taxiCorporation;
	}

	public void setDriverMobile(String driverMobile) {
		this.driverMobile = driverMobile;
	}

	public void setDriverCountryCode(String driverCountryCode) {
		this.driverCountryCode = driverCountryCode;
	}

	public void setOrderAcceptedTimeInMillis(long orderAcceptedTimeInMillis) {
		this.orderAcceptedTimeInMillis = orderAcceptedTimeInMillis;
	}

	public void setOrderAboardTimeInMillis(long orderAboardTimeInMillis) {
		this.orderAboardTimeInMillis = orderAboardTimeInMillis;
	}

	public void setTaxiNearByTimeInMillis(long taxiNearByTimeInMillis) {
		this.taxiNearByTimeInMillis = taxiNearByTimeInMillis;
	}

	/**
	 * Stores into orderSubmitTimeInMillis. Callers must use this exact method name, which is
	 * spelled differently from getOrderSubmitTimeInMillis.
	 */
	public void setOrderSumbitTimeInMillis(long orderSubmitTimeInMillis) {
		this.orderSubmitTimeInMillis = orderSubmitTimeInMillis;
	}

	public void enableAlipay() {
		this.alipayEnable = true;
	}

	public void disableAlipay() {
		this.alipayEnable = false;
	}

	/**
	 * Only ever sets the flag to true. Calling it again changes nothing, and this class has no
	 * method that sets the flag back to false; only a Parcel read can restore false.
	 */
	public void markPayedInAlipay() {
		this.payedInAlipay = true;
	}

	/**
	 * One-way in the same way as markPayedInAlipay: it sets payInCash to true and never clears it.
	 */
	public void markPayInCash() {
		this.payInCash = true;
	}

	public void setGoodCommentNum(int goodCommentNum) {
		this.goodCommentNum = goodCommentNum;
	}

	public void setTips(int tips) {
		this.tips = tips;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setVoucherPrice(float voucherPrice) {
		this.voucherPrice = voucherPrice;
	}

	public String getDriverId() {
		return driverId;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getTaxiNumber() {
		return taxiNumber;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getTaxiCorporation() {
		return taxiCorporation;
	}

	public boolean isAlipayEnable() {
		return alipayEnable;
	}

	public boolean isPayedInAlipay() {
		return payedInAlipay;
	}

	public boolean isPayInCash() {
		return payInCash;
	}

	public String getPassengerId() {
		return passengerId;
	}

	public String getDriverCountryCode() {
		return driverCountryCode;
	}

	public String getDriverMobile() {
		return driverMobile;
	}

	public long getOrderAcceptedTimeInMillis() {
		return orderAcceptedTimeInMillis;
	}

	public long getOrderAboardTimeInMillis() {
		return orderAboardTimeInMillis;
	}

	public long getTaxiNearByTimeInMillis() {
		return taxiNearByTimeInMillis;
	}

	public long getOrderSubmitTimeInMillis() {
		return orderSubmitTimeInMillis;
	}

	public int getGoodCommentNum() {
		return goodCommentNum;
	}

	public int getTips() {
		return tips;
	}

	public float getPrice() {
		return price;
	}

	public float getVoucherPrice() {
		return voucherPrice;
	}

	public long getCallTime() {
		return callTime;
	}

	public void setCallTime(long callTime) {
		this.callTime = callTime;
	}

	public String getProinfo() {
		return proinfo;
	}

	public void setProinfo(String proinfo) {
		this.proinfo = proinfo;
	}

	public void setExpireDuration(int expireDuration) {
		this.expireDuration = expireDuration;
	}



	public int getExpireDuration() {
		return expireDuration;
	}

	public int getmEvaluationType() {
		return evaluationType;
	}

	public void setmEvaluationType(int mEvaluationType) {
		this.evaluationType = mEvaluationType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getOrderType() {
		return orderType;
	}

	/**
	 * Builds a new TaxiInfoBean from eight values of the given bean. taxiNumber, driverName,
	 * orderId and driverId copy across unchanged; callTime becomes deadlineTime; goodCommentNum
	 * becomes goodCommentCount; passengerId becomes userId; and the evaluation type is read
	 * through getmEvaluationType. Prices, payment flags, timestamps and the driver's contact
	 * fields are not carried over. A null argument throws NullPointerException at the first getter
	 * call.
	 */
	public static TaxiInfoFragment.TaxiInfoBean toTaxiInfoBean(
			EvaluationOrderInfoBean orderInfoBean) {
		TaxiInfoFragment.TaxiInfoBean taxiInfoBean = new TaxiInfoFragment.TaxiInfoBean();
		taxiInfoBean.taxiNumber = orderInfoBean.getTaxiNumber();
		taxiInfoBean.driverName = orderInfoBean.getDriverName();
		taxiInfoBean.orderId = orderInfoBean.getOrderId();
		taxiInfoBean.deadlineTime = orderInfoBean.getCallTime();
		taxiInfoBean.driverId = orderInfoBean.getDriverId();
		taxiInfoBean.goodCommentCount = orderInfoBean.getGoodCommentNum();
		taxiInfoBean.userId = orderInfoBean.getPassengerId();
		taxiInfoBean.evaluationType = orderInfoBean.getmEvaluationType();
		return taxiInfoBean;
	}

	/**
	 * Returning zero tells Android the parcel holds no file descriptors. Only strings and numbers
	 * are written here.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 28 values in a fixed sequence that createFromParcel must read back in exactly the
	 * same order and types. Inserting, removing or reordering a value on only one side shifts
	 * every later read and corrupts the rebuilt object.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.passengerId);
		dest.writeString(this.driverId);
		dest.writeString(this.orderId);
		dest.writeString(this.driverName);
		dest.writeString(this.taxiNumber);
		dest.writeString(this.taxiCorporation);
		dest.writeString(this.driverMobile);
		dest.writeString(this.driverCountryCode);
		// The three booleans travel as the ints 1 and 0. The reader treats only 1 as true, so each
		// flag round-trips unchanged.
		dest.writeInt(this.alipayEnable ? 1 : 0);
		dest.writeInt(this.payedInAlipay ? 1 : 0);
		dest.writeInt(this.payInCash ? 1 : 0);
		dest.writeLong(this.orderAcceptedTimeInMillis);
		dest.writeLong(this.orderAboardTimeInMillis);
		dest.writeLong(this.taxiNearByTimeInMillis);
		dest.writeLong(this.orderSubmitTimeInMillis);
		dest.writeInt(this.goodCommentNum);
		dest.writeInt(this.tips);
		dest.writeFloat(this.price);
		dest.writeFloat(this.voucherPrice);
		dest.writeLong(this.callTime);
		dest.writeString(this.proinfo);
		dest.writeInt(this.expireDuration);
		dest.writeInt(this.evaluationType);
		dest.writeInt(this.orderType);
		dest.writeLong(this.payTimestamp);
		dest.writeString(this.payResultShareButtonText);
		dest.writeInt(this.paymentResultSharingType);
		// Any new field must be written here and read in createFromParcel at matching positions.
		// Adding it after paymentTimeline in both methods keeps every earlier position unchanged.
		dest.writeString(this.paymentTimeline);
	}

	public static final Creator<EvaluationOrderInfoBean> CREATOR = new Creator<EvaluationOrderInfoBean>() {
		// Starts from the no-argument constructor, so every field begins at its Java default. It
		// then assigns the fields one by one in the order writeToParcel wrote them.
		public EvaluationOrderInfoBean createFromParcel(Parcel source) {
			EvaluationOrderInfoBean orderInfoBean = new EvaluationOrderInfoBean();
			orderInfoBean.passengerId = source.readString();
			orderInfoBean.driverId = source.readString();
			orderInfoBean.orderId = source.readString();
			orderInfoBean.driverName = source.readString();
			orderInfoBean.taxiNumber = source.readString();
			orderInfoBean.taxiCorporation = source.readString();
			orderInfoBean.driverMobile = source.readString();
			orderInfoBean.driverCountryCode = source.readString();
			orderInfoBean.alipayEnable = source.readInt() == 1 ? true : false;
			orderInfoBean.payedInAlipay = source.readInt() == 1 ? true : false;
			orderInfoBean.payInCash = source.readInt() == 1 ? true : false;
			orderInfoBean.orderAcceptedTimeInMillis = source.readLong();
			orderInfoBean.orderAboardTimeInMillis = source.readLong();
			orderInfoBean.taxiNearByTimeInMillis = source.readLong();
			orderInfoBean.orderSubmitTimeInMillis = source.readLong();
			orderInfoBean.goodCommentNum = source.readInt();
			orderInfoBean.tips = source.readInt();
			orderInfoBean.price = source.readFloat();
			orderInfoBean.voucherPrice = source.readFloat();
			orderInfoBean.callTime = source.readLong();
			orderInfoBean.proinfo = source.readString();
			orderInfoBean.expireDuration = source.readInt();
			orderInfoBean.evaluationType = source.readInt();
			orderInfoBean.orderType = source.readInt();
			orderInfoBean.payTimestamp = source.readLong();
			orderInfoBean.payResultShareButtonText = source.readString();
			orderInfoBean.paymentResultSharingType = source.readInt();
			orderInfoBean.paymentTimeline = source.readString();
			return orderInfoBean;

		}

		// Returns an array of the requested length filled with nulls, as Parcelable.Creator
		// requires.
		public EvaluationOrderInfoBean[] newArray(int size) {
			return new EvaluationOrderInfoBean[size];
		}
	};
}
