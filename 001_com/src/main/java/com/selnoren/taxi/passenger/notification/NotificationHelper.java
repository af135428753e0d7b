package com.selnoren.taxi.passenger.notification;

import android.content.Context;

/**
 * 旧版界面对通知栏的调用, 以它们用的名字交给 Notifier.
 */
public class NotificationHelper {

	private static NotificationHelper instance;

	private final Notifier notifier;

	private NotificationHelper(Context context) {
		notifier = Notifier.getInstance(context);
	}

	public synchronized static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** 减去已读的条数, 返回剩下的未读数(未登录时 -1) */
	public int subtractUnread(int count) {
		return notifier.consumeUnreadCount(count);
	}

	/** 清掉消息通知: send 为 true 是发出的消息, 否则是收到的 */
	public void updateUnreadNotification(boolean send) {
		notifier.clearMessageNotifications(send);
	}

	public void clear(boolean send) {
		notifier.clearMessageNotifications(send);
	}

	/** 清掉助手的通知 */
	public void clear() {
		notifier.clearAssistNotification();
	}

	/** 等待接单中的常驻通知 */
	public void showWaiting(boolean fromBootCompleted) {
		notifier.showTaxiingNotification(fromBootCompleted);
	}

	public void showExpired() {
		notifier.showOrderExpiredNotification();
	}

	public void cancel() {
		notifier.cancelNotification();
	}

	public void cancelNotification() {
		notifier.cancelNotification();
	}
}
