/*
 * Handles the TAXI_NEAR_BY broadcast for ChatWaitActivity. Once the order is matched and the
 * broadcast's oid equals the screen's oid, it writes the driver distance into the map popup and
 * records event 7.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.DriverNearByInfo;
import com.selnoren.taxi.passenger.tracker.EventTracker;

class NearByTaxiReceiver extends BroadcastReceiver {
	private ChatWaitActivity activity;

	NearByTaxiReceiver(ChatWaitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent data) {
		String action = data.getAction();
		if ("TAXI_NEAR_BY".equals(action)) {
			DriverNearByInfo nearby = (DriverNearByInfo) data.getSerializableExtra("info");
			// taxiNearby lets this run only once per screen, and the distance is cut to a whole
			// number.
			if (nearby != null && !TextUtils.isEmpty(nearby.getOid()) && activity.orderMatched && nearby.getOid().equals(activity.getOid()) && !activity.taxiNearby) {
				activity.taxiNearby = true;
				TextView popupTxt = (TextView) activity.popupView.findViewById(R.id.popup_text);
				popupTxt.setText(activity.getString(R.string.chatwaitactivity_car_nearby)+(int) activity.distance+activity.getString(R.string.chatwaitactivity_mile));
				EventTracker.getInstance().track(7);
			}
		}
	}
}
