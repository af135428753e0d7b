/*
 * Cash-payment screen that reads optional string "driver_id" and "order_id" arguments in onCreate
 * and inflates the taxi cash-payment layout as its whole view.
 */
package com.mivalio.ui.drive.fragments.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;

/**
 * Cash Payment Feature.
 */
public class DriveOrderCashPaymentFragment extends KDBasePublishFragment {

	private String driverId;
	private String orderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if (arguments != null) {
			if (arguments.containsKey("driver_id")) {
				driverId = arguments.getString("driver_id");
			}

			if (arguments.containsKey("order_id")) {
				orderId = arguments.getString("order_id");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.taxi_order_cash_payment_layout, container, false);
	}
}
