/*
 * Routes push broadcasts to the waiting screen. An accept switches it to the matched view; system
 * and talk pushes for its matched order bring up the chat side; an expiry finishes it. When built
 * for PublishFromActivity, it returns before any of this.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.selnoren.taxi.AccountManager;

class PushMessageReceiver extends BroadcastReceiver {
	private ChatWaitActivity activity;
	/** Set when the receiver holds the publishing activity instead; then onReceive looks only at the intent action. */
	private PublishFromActivity publishActivity;

	PushMessageReceiver(ChatWaitActivity activity) {
		this.activity = activity;
	}

	PushMessageReceiver(PublishFromActivity activity) {
		this.publishActivity = activity;
	}

	@Override
	public void onReceive(Context context, Intent data) {
		String action = data.getAction();
		if (publishActivity != null) {
			// Both known push actions currently do nothing for the publishing activity, and other actions are ignored.
			if ("PUSH_TALK".equals(action)) {
			} else if ("PUSH_SYSTEM_MSG".equals(action)) {
			}
			return;
		}
		if ("PUSH_ACCEPT".equals(action)) {
			int appCode = data.getIntExtra("AppCode", 0);
			// Only pushes whose AppCode equals the hash of this app's key, arriving before a
			// match, are handled. The order row is queried fresh, and the pending add-to-fare
			// timeout is removed.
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
					// After a 1 s delay the payment drawer rolls back, so the chat shows.
					activity.alipayDrawer.postDelayed(new SystemMessageRunnable(this), 1000);
				} 
			} 
		} else if ("PUSH_TALK".equals(action)) {
			if (activity.orderMatched) {
				String oid = data.getStringExtra("oid");
				if (activity.getOid().equals(oid)) {
					// A talk push for this order hides the keyboard, rolls back the drawer and
					// opens the input panel with argument 2.
					activity.toggleKeyboard();
					activity.alipayDrawer.rollbackAlipaySlidingDrawer();
					activity.showInputPanel(2);
				}
			}
		} else if ("PUSH_EXPIRED".equals(action)) {
			// Any expiry broadcast finishes the screen with result 100 and the order type,
			// whatever its oid.
			activity.finishWithOrderType();
		}
	}

	/**
	 * Opens the chat list so that the system message shows.
	 */
	static class SystemMessageRunnable implements Runnable {
		private final PushMessageReceiver receiver;

		SystemMessageRunnable(PushMessageReceiver receiver) {
			this.receiver = receiver;
		}

		@Override
		public void run() {
			receiver.activity.alipayDrawer.rollbackAlipaySlidingDrawer();
		}
	}
}
