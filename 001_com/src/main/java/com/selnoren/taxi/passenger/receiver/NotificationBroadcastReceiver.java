/*
 * Drives a daily pull-and-notify cycle with alarms. A pull broadcast for a passenger id fetches
 * notification content from the server only when server time falls in hours 0 to 5. Every pull
 * broadcast re-arms the pull alarm for a random moment early the next day. The HTTP callback
 * stores new, non-duplicate JSON per passenger and arms a notify alarm at the day start plus the
 * result's showtime seconds. That notify broadcast reloads the stored JSON and hands the text, and
 * the URL if present, to the notifier. The stored content is the state shared between the two
 * steps.
 */
package com.selnoren.taxi.passenger.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.notification.Notifier;
import com.selnoren.taxi.passenger.response.PullNotificationBean;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.NotificationPreferncesUtils;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.util.Calendar;
import java.util.Random;

/**
 * 通知广播消息接收器
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Action of the alarm-driven pull broadcast; onReceive matches both actions ignoring case.
	 */
	public static final String ACTION_PULL_MESSAGE = "com.selnoren.taxi.passenger.action.PULL_NOTIFICATION";
	public static final String ACTION_NOTIFY_MESSAGE = "com.selnoren.taxi.passenger.action.NOTIFICATION_MSG";

	/**
	 * Extra key carrying the passenger id on both pull and notify intents.
	 */
	public static final String KEY_PASSENGER_ID = "passenger-id";


	private static final String TAG = NotificationBroadcastReceiver.class
			.getSimpleName();

	/**
	 * Replaced on every allowed pull; it only keeps a reference to the latest callback.
	 */
	private PullNotificationHandler mHandler;

	/**
	 * Reads the hour of the server time in the device's default time zone; 05:59 gives hour 5 and
	 * passes, 06:00 gives 6 and fails.
	 */
	private boolean checkNotificationTime() {
		PLog.verbose(TAG, "checkNotificationTime() method called!");
		long millis = TimeUtils.currentServerTime();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);

		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		PLog.info(TAG, "hourOfDay = " + hourOfDay);

		if (hourOfDay >= 0 && hourOfDay <= 5) {
			return true;
		}

		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		PLog.verbose(TAG, "onReceive() method called!");

		String action = intent.getAction();
		PLog.info(TAG, "action = " + action);

		// Pulling and rescheduling are independent: the next pull is armed even when the time
		// window rejects this pull or the user id is null.
		if (ACTION_PULL_MESSAGE.equalsIgnoreCase(action)) {
			// 主动拉取通知
			String userId = intent.getStringExtra(KEY_PASSENGER_ID);
			PLog.info(TAG, "passengerID = " + userId);

			// 获取通知内容
			pullMessageForMessage(context, userId);
			// 安排下一次拉取任务
			scheduleNextPullTask(context, userId);

		} else if (ACTION_NOTIFY_MESSAGE.equalsIgnoreCase(action)) {
			// 执行通知动作
			performNotification(context, intent);
		}
	}

	/**
	 * Reads the content saved by the HTTP callback, not anything in the intent, so the notify
	 * alarm shows the JSON stored last for that passenger; a missing id, missing content or
	 * unparsable JSON ends silently.
	 */
	private void performNotification(Context context, Intent intent) {
		String userId = intent.getStringExtra(KEY_PASSENGER_ID);

		if (TextUtils.isEmpty(userId)) {
			return;
		}

		String content = NotificationPreferncesUtils
				.getContent(userId);
		if (TextUtils.isEmpty(content)) {
			return;
		}

		PullNotificationBean notificationBean = JsonUtil.fromJson(content,
				PullNotificationBean.class);
		if (null == notificationBean) {
			return;
		}

		String text = notificationBean.getResult().getText();
		String url = notificationBean.getResult().getUrl();
		long showTime = notificationBean.getResult().getShowtime();

		PLog.info(TAG, "text = " + text);
		PLog.info(TAG, "url = " + url);

		// 安排通知任务
		if (!TextUtils.isEmpty(text)) {
			Notifier notifier = Notifier.getInstance(context);

			// An empty URL selects a plain text notification; otherwise a web notification for the
			// URL is scheduled.
			if (TextUtils.isEmpty(url)) {
				scheduleTextNotificationTask(text, showTime, notifier);
			} else {
				scheduleLinkableNotificationTask(text, url, showTime, notifier);
			}
		}
	}

	private void scheduleNextPullTask(Context context, String userId) {
		PLog.verbose(TAG, "scheduleNextPullTask() method called!");

		Random random = new Random();

		// One day is 86,400,000 ms added to the day start from TimeUtils, then nextInt adds 0 to
		// 17,999,999 ms, so the next pull lands in the first five hours of the next day, inside
		// the window checkNotificationTime accepts.
		long nextAlarmTime = TimeUtils.getTodayStartMillis() + 1 * 24 * 60 * 60
				* 1000L + random.nextInt(5 * 60 * 60 * 1000);
		PLog.info(TAG, "Next pull time = " + TimeUtils.formatDateTime(nextAlarmTime));

		Intent pullIntent = new Intent(ACTION_PULL_MESSAGE);
		pullIntent.putExtra(KEY_PASSENGER_ID, userId);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent, so each schedule
		// replaces the previous pull alarm and refreshes its passenger extra.
		PendingIntent mPullNotificationReceiver = PendingIntent.getBroadcast(
				context, 0, pullIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// From API 19 set() may be deferred by batching, so setExact is used there to keep the
		// computed time.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // 4.4
			alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTime,
					mPullNotificationReceiver);
		} else {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime,
					mPullNotificationReceiver);
		}
	}

	/**
	 * 主动拉取用户通知内容
	 */
	private void pullMessageForMessage(Context context, String userId) {
		PLog.verbose(TAG, "pullNotificationContent() method called!");
		PLog.info(TAG, "checkNotificationTime() == " + checkNotificationTime());

		// Outside the window nothing is requested and the saved time is left unchanged.
		if (checkNotificationTime()) {
			mHandler = new PullNotificationHandler(userId,
					context.getApplicationContext());
			HttpRequest.getInstance().pullNotification(userId, mHandler);

			// Saved right after issuing the asynchronous request, so it records the attempt, not a
			// successful response.
			NotificationPreferncesUtils
					.saveTime(userId, TimeUtils.currentServerTime());
		}
	}

	/**
	 * 启动页面链接通知任务
	 */
	private void scheduleLinkableNotificationTask(String text, String url,
			long showTime, Notifier notifier) {
		// showTime is seconds after the day start; e.g. 28,800 becomes 28,800,000 ms, eight hours
		// into the day.
		long notifyTimeInMillis = TimeUtils.getTodayStartMillis() + showTime * 1000L;
		PLog.info(TAG, "notifyTimeInMillis = "
				+ TimeUtils.formatDateTime(notifyTimeInMillis));

		if (!url.startsWith("http")) {
			url = "http://" + url;
		}

		// For own-site URLs with a logged-in session, idx and token are appended as query
		// parameters, joined with & when the URL already has a query.
		if (App.getInstance().getUserSession().isLoggedIn() && H5URLCreator.isOwnSiteUrl(url)) {
			UserSession session = App.getInstance().getUserSession();
			url = url + (url.contains("?") ? "&" : "?") + "idx=" + session.getIdx() + "&token=" + session.getToken();
		}

		// The token value is masked before the URL reaches the log.
		PLog.debug(TAG, "APN notification: url = " + url.replaceAll("token=[^&]*", "token=***"));

		notifier.showWebNotification(url, notifyTimeInMillis, text);
	}

	/**
	 * 启动文本通知任务
	 */
	private void scheduleTextNotificationTask(String text, long showTime,
			Notifier notifier) {
		long notifyTimeInMillis = TimeUtils.getTodayStartMillis() + showTime * 1000L;
		PLog.info(TAG, "notifyTimeInMillis = "
				+ TimeUtils.formatDateTime(notifyTimeInMillis));
		notifier.showLoadNotification(text, notifyTimeInMillis);
	}

	/**
	 * 拉取通知内容的Http请求回调类。
	 */
	static class PullNotificationHandler extends KDHttpHandler {
		private static final String logTag = PullNotificationHandler.class
				.getSimpleName();

		private String passengerId;
		private Context context;

		/**
		 * Compares the new JSON with the last saved one ignoring case; a null saved value yields
		 * false, so a first response always counts as new.
		 */
		private boolean isDuplicate(String jsonString) {
			String lastNotifyContent = NotificationPreferncesUtils
					.getContent(passengerId);

			PLog.verbose(logTag, "lastNotifyContent = " + lastNotifyContent);
			PLog.verbose(logTag, "json = " + jsonString);

			return jsonString.equalsIgnoreCase(lastNotifyContent);

		}

		public PullNotificationHandler(String userId, Context context) {
			// Binds the base handler to the main looper rather than to the thread that creates it.
			super(Looper.getMainLooper());
			this.passengerId = userId;
			this.context = context;
		}

		@Override
		public void onHttpResponse(int statusCode, String jsonString) {
			super.onHttpResponse(statusCode, jsonString);

			PLog.verbose(logTag, "json = " + jsonString);

			PullNotificationBean notificationBean = JsonUtil.fromJson(
					jsonString, PullNotificationBean.class);
			// An unparsable body or a non-zero code drops the response without touching stored
			// content.
			if (notificationBean == null || notificationBean.getCode() != 0) {
				return;
			}

			/* 与上一次消息内容是重复，不需要在重复通知用户 */
			if (isDuplicate(jsonString)) {
				return;
			}

			// Saving before scheduling makes this JSON the content that performNotification reads
			// when the alarm fires.
			NotificationPreferncesUtils.saveContent(passengerId,
					jsonString);

			scheduleNotificationTask(context, passengerId, notificationBean);
		}

		private void scheduleNotificationTask(Context context,
				String passengerId, PullNotificationBean notificationBean) {
			PLog.verbose(logTag, "scheduleNitificationTask() method called!");

			// Uses today's start even if showtime has already passed today, giving a past time
			// that AlarmManager delivers at once.
			long nextNotifyTime = TimeUtils.getTodayStartMillis()
					+ (notificationBean.getResult().getShowtime() * 1000L);
			PLog.info(logTag, "Next notify time = "
					+ TimeUtils.formatDateTime(nextNotifyTime));

			Intent notifyIntent = new Intent(ACTION_NOTIFY_MESSAGE);
			notifyIntent.putExtra(KEY_PASSENGER_ID, passengerId);

			// Request code 0 with FLAG_UPDATE_CURRENT makes a newer schedule replace any pending
			// notify alarm.
			PendingIntent mNotificationReceiver = PendingIntent.getBroadcast(
					context, 0, notifyIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // 4.4
				alarmManager.set(AlarmManager.RTC_WAKEUP, nextNotifyTime,
						mNotificationReceiver);
			} else {
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextNotifyTime,
						mNotificationReceiver);
			}
		}

		@Override
		public void onHttpNetworkError(int statusCode) {
			super.onHttpNetworkError(statusCode);
		}

		@Override
		public void onHttpTokenInvalid(int m) {
			super.onHttpTokenInvalid(m);
		}

	}
}
