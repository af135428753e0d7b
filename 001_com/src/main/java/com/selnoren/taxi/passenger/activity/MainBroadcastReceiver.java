/*
 * Routes broadcasts to the PublishFromActivity it was built with, matching the intent's action
 * string exactly. Passenger and driver message actions start a CheckShowNewHelper on the
 * activity's handler with argument 2, and the update action starts one with 1. A nickname change
 * reloads the menu's user info. The commented-order action passes the whole intent on to the
 * activity.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selnoren.taxi.passenger.view.helper.CheckShowNewHelper;

class MainBroadcastReceiver extends BroadcastReceiver {
	final PublishFromActivity activity;
	
	MainBroadcastReceiver(PublishFromActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.selnoren.taxi.passenger.message")) {
			// 乘客消息
			new CheckShowNewHelper(activity.handler, 2).start();
		} else if (action.equals("modifyNameOK")) {
			// 昵称修改完毕, 刷新界面
			activity.initMenuUserInfo();
		} else if (action.equals("driverMessage")) {
			// 司机消息
			new CheckShowNewHelper(activity.handler, 2).start();
		} else if (action.equals("updateBroadCast")) {
			// 检测更新
			new CheckShowNewHelper(activity.handler, 1).start();
		} else if (action.equals("modifyNameOK")) {
			// 修改昵称
			activity.initMenuUserInfo();
		} else if(action.equals("com.selnoren.taxi.passenger.action.PASSENGER_COMMENTED")) {
			//乘客已点评订单
			Log.d("devlog", "PublishFromActivity--> ACTION_PASSENGER_COMMENTED!");
			// Hands the intent over together with the activity so the activity can read the
			// commented order from it.
			PublishFromActivity.access$4100(activity, intent);
		}
		
		
	}
	
};
