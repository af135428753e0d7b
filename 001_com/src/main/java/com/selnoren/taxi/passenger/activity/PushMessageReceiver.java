package com.selnoren.taxi.passenger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.selnoren.taxi.AccountManager;

class PushMessageReceiver extends BroadcastReceiver {
	private ChatWaitActivity activity;

	PushMessageReceiver(ChatWaitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent data) {
		String action = data.getAction();
		if ("PUSH_ACCEPT".equals(action)) {
			int appCode = data.getIntExtra("AppCode", 0);
			if (AccountManager.getAppKey().hashCode() == appCode && !activity.orderMatched) {
				Cursor cursor = activity.getContentResolver().query(activity.orderUri, RecordActivity.ORDER_COLUMNS, null, null, null);
				if (cursor != null) {
					activity.onOrderMatched(cursor, true);
					cursor.close();
				}
				activity.uiHandler.removeCallbacks(activity.timeoutTask);
			}

		} else if ("PUSH_SYSTEM_MSG".equals(action)) {
			if (activity.orderMatched) {
				String oid = data.getStringExtra("oid");
				if (activity.getOid().equals(oid)) {
					activity.alipayDrawer.postDelayed(new SystemMessageRunnable(this), 1000);
				} 
			} 
		} else if ("PUSH_TALK".equals(action)) {
			if (activity.orderMatched) {
				String oid = data.getStringExtra("oid");
				if (activity.getOid().equals(oid)) {
					activity.toggleKeyboard();
					activity.alipayDrawer.rollbackAlipaySlidingDrawer();
					activity.showInputPanel(2);
				}
			}
		} else if ("PUSH_EXPIRED".equals(action)) {
			activity.finishWithOrderType();
		}
	}
}
