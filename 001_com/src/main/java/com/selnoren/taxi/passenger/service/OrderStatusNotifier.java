/*
 * A lazily created singleton that keeps a Context set through setContext and defines order state
 * constants. getInstance creates the instance on its first call and returns that same one
 * afterwards.
 */
package com.selnoren.taxi.passenger.service;

import android.content.Context;

public class OrderStatusNotifier {
	public static final int STATE_INVALID = -1;
	public static final int STATE_ERROR = -200;
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	private static OrderStatusNotifier instance;

	private Context context;

	public static OrderStatusNotifier getInstance() {
		if (instance == null)
			instance = new OrderStatusNotifier();
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
