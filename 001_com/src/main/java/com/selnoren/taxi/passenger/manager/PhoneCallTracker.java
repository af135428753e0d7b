/*
 * Reports a phone call for an order to the server. It sends the stored phone number, the order id
 * and a call state through HttpRequest, with a handler bound to the main looper.
 */
package com.selnoren.taxi.passenger.manager;

import android.os.Handler;
import android.os.Looper;

import com.selnoren.taxi.passenger.http.HttpRequest;

import unnamed.PhoneCallTrackerHandler;

/**
 * 统计拨打电话的类
 * 
 */
public class PhoneCallTracker {
	public static final int STATE_IDLE = 0;
	public static final int STATE_RINGING = 1;
	public static final int STATE_OFFHOOK = 2;
	private String phone;
	private String orderId;

	/**
	 * Built from the main looper, so it handles messages on the UI thread whichever thread creates
	 * the tracker.
	 */
	private Handler mHandler = new PhoneCallTrackerHandler(this, Looper.getMainLooper());

	public PhoneCallTracker() {

	}

	public PhoneCallTracker(String phone, String orderId) {
		this();
		this.orderId = orderId;
		this.phone = phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void requestPhoneCall(int state) {
		HttpRequest.getInstance().reportCallPage(phone, orderId, state, mHandler);
	}
}
