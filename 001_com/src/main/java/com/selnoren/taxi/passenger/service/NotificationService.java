/*
 * Keeps a wake-up alarm that broadcasts PULL_NOTIFICATION for the current passenger, an action the
 * receiver registered in onCreate listens for. Scheduling starts from a login start command
 * carrying the id, a trigger start command that reuses the saved id, or a bound client's message
 * 1. Each path ends in scheduleNotification. It picks a fire time, cancels the pending alarm and
 * saves the new id when the saved id differs, then sets a fresh RTC_WAKEUP alarm.
 */
package com.selnoren.taxi.passenger.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.receiver.NotificationBroadcastReceiver;
import com.selnoren.taxi.passenger.utils.NotificationPreferncesUtils;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.util.Random;

public class NotificationService extends Service {

	public static final int START_STICKY_FLAG = Service.START_STICKY;
	private final static String TAG = NotificationService.class.getSimpleName();
	public static final String ACTION_BOOT_FROM_LOGIN = "com.selnoren.taxi.passenger.action.BOOT_FROM_LOGIN";
	public static final String ACTION_BOOT_FROM_TRIGGER = "com.selnoren.taxi.passenger.action.BOOT_FROM_TRIGGER";
	public static final String USER_ID_KEY = "user_id";
	private static final String PREFS_NAME = "com.selnoren.taxi.passenger.userid";


	private NotificationBroadcastReceiver notificationReceiver;
	private String userId;

	@Override
	public void onCreate() {
		super.onCreate();
		PLog.debug(TAG, "onCreate() method called!");
		notificationReceiver = new NotificationBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.selnoren.taxi.passenger.action.NOTIFICATION_MSG");
		filter.addAction("com.selnoren.taxi.passenger.action.PULL_NOTIFICATION");
		registerReceiver(notificationReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterReceiver(this, notificationReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PLog.debug(TAG, "onStartCommand() method called!");
		PLog.debug(TAG, "intent = " + intent);
		if (intent != null) {
			String action = intent.getAction();
			PLog.verbose(TAG, "action = " + action);
			if (ACTION_BOOT_FROM_LOGIN.equalsIgnoreCase(action)) {
				// 登录后触发
				if (intent.hasExtra(USER_ID_KEY)) {
					userId = intent.getStringExtra(USER_ID_KEY);
					scheduleNotification(userId);
				}
			} else if (ACTION_BOOT_FROM_TRIGGER.equalsIgnoreCase(action)) {
				// 定时触发
				userId = loadUserId();
				// Reads the id saved by an earlier scheduleNotification; before any save it is the
				// empty string.
				scheduleNotification(userId);
			}
		}
		// START_STICKY lets the system restart a killed service, and such a restart may pass a
		// null intent, which the check above turns into a no-op.
		return START_STICKY_FLAG;
	}

	/**
	 * Messages are handled on the looper of the thread that created the service; onBind hands
	 * clients this messenger's binder.
	 */
	final Messenger messenger = new Messenger(new NotificationMessageHandler());

	private class NotificationMessageHandler extends Handler {

		public NotificationMessageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 with a non-empty Bundle schedules anything; other messages are
			// dropped.
			if (msg.what == 1) {
				PLog.debug(TAG, "handleMessage() method called!");
				Bundle data = msg.getData();
				if (data != null && !data.isEmpty()) {
					scheduleNotification(data.getString(USER_ID_KEY));
				}
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
	
	/**
	 * 启动定时器
	 * @param passengerId
	 */
	private void scheduleNotification(String passengerId) {
		PLog.debug(TAG, "scheduleNotificationClock() method called!");

		// 开启定时器
		// 定时拉取通知，每隔24小时拉取一次，间隔在0-5小时之间随机波动
		Random random = new Random();
		long now = TimeUtils.currentServerTime();
		long lastNotifyTime = NotificationPreferncesUtils.getTime(passengerId);
		long pushTimeInMillis;
		// If the last notification came before today, the alarm fires 0 to 5 h from now (random
		// below 18,000,000 ms). Otherwise it fires 24 to 29 h from now (86,400,000 ms plus that
		// random amount).
		if (TimeUtils.isBeforeToday(lastNotifyTime)) {
			pushTimeInMillis = now + random.nextInt(1000 * 60 * 60 * 5);
		} else {
			pushTimeInMillis = now + 1000 * 60 * 60 * 24 + random.nextInt(1000 * 60 * 60 * 5);
		}
		PLog.verbose(TAG, "lastNotifyTime = " + TimeUtils.formatDateTime(lastNotifyTime));
		PLog.verbose(TAG, "pushTimeInMillis = " + TimeUtils.formatDateTime(pushTimeInMillis));
		AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

		// 如果用户换号，则取消前一个乘客号的定时器
		// 安装后启动应用后，如果当前乘客号存在，loadUserId()会返回乘客号，否则返回空字符串，
		// 这时如果userId不是空(登录后已获取)，该取消定时器并重新设置定时器，所以并入下面的条件进行判断
		String origUserId = loadUserId();
		// On first run the saved id is empty, so any non-empty passenger id also takes this branch
		// and gets saved.
		if (!origUserId.equals(passengerId)) {
			saveUserId(passengerId);

			Intent preIntent = new Intent("com.selnoren.taxi.passenger.action.PULL_NOTIFICATION");
			preIntent.putExtra("passenger-id", origUserId);
			// PendingIntent matching ignores extras, so this cancels whatever alarm is pending for
			// this action with request code 0.
			PendingIntent preOperation = PendingIntent.getBroadcast(NotificationService.this, 0, preIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			alarmManager.cancel(preOperation);
		}

		PLog.verbose(TAG, "origUserId = " + origUserId);
		PLog.verbose(TAG, "mUserId = " + userId);

		Intent intent = new Intent("com.selnoren.taxi.passenger.action.PULL_NOTIFICATION");
		intent.putExtra("passenger-id", passengerId);
		// FLAG_UPDATE_CURRENT makes the pending intent carry the new passenger id.
		PendingIntent operation = PendingIntent.getBroadcast(NotificationService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// From KitKat on, set() may be batched, so setExact keeps the chosen time.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, pushTimeInMillis, operation);
		} else {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, pushTimeInMillis, operation);
		}
	}

	private void saveUserId(String userId) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		// commit() writes synchronously, so the id is stored before the alarm is set and before a
		// later trigger start reads it.
		settings.edit().putString(USER_ID_KEY, userId).commit();
	}

	private String loadUserId() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		return settings.getString(USER_ID_KEY, "");
	}

}
