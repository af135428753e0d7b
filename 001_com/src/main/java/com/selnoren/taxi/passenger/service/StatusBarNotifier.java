/*
 * Keeps a Context, the NotificationManager and a map of NotificationEntry objects keyed by id.
 * Each entry counts events and builds its text from the id, and applyNotificationSound sets the
 * sound and vibration on a notification.
 */
package com.selnoren.taxi.passenger.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;

import java.util.HashMap;

public class StatusBarNotifier {
	class NotificationEntry {
		private long notificationId;
		private boolean playSound;
		private int count = 0;

		public NotificationEntry(long notificationId, boolean playSound) {
			super();
			this.notificationId = notificationId;
			this.playSound = playSound;
		}

		/**
		 * A count of 0 adds one, and any other value replaces the count; for example
		 * updateCount(0) from 0 gives 1, then updateCount(5) gives 5.
		 */
		public void updateCount(int count) {
			if (count == 0)
				this.count++;
			else
				this.count = count;
		}

		/**
		 * The id is narrowed to int, so an id outside int range would wrap.
		 */
		public int getNotificationId() {
			return (int) notificationId;
		}

		/**
		 * Only the ids 2131231437 and 2131230854 have text; the first formats the current count
		 * into its string. Any other id returns null.
		 */
		public String getText() {
			String text = null;
			if (notificationId == 2131231437L) {
				text = context.getString(R.string.sms_from, count);
			} else if (notificationId == 2131230854L) {
				text = context.getString(R.string.order_accpet);
			}
			return text;
		}
	}

	/**
	 * Follows Android's vibration pattern format in milliseconds: a delay of 0, on for 250, off
	 * for 250, on for 250.
	 */
	static final long[] VIBRATE_PATTERN = new long[] { 0, 250, 250,
			250 };
	private static final long NOTIFY_INTERVAL_MS = 1000;

	private Context context;
	private NotificationManager notificationManager;
	private HashMap<Long, NotificationEntry> notifications;
	private long lastSoundTime;

	public StatusBarNotifier(Context context) {
		super();
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notifications = new HashMap<Long, StatusBarNotifier.NotificationEntry>();
	}

	private void applyNotificationSound(long chatId, Notification notification) {
		SharedPreferences settings = context.getSharedPreferences(
				"default", 0);

		// Reads "isMute" from the private "default" preferences (mode 0), treating a missing value
		// as not muted.
		boolean isMute = settings.getBoolean("isMute", false);

		String ringtoneUri = null;
		// Only id 2131231437 gets a sound, and only when not muted; in every other case the sound
		// is set to null.
		if (chatId == 2131231437L && !isMute) {
			ringtoneUri = ContentResolver.SCHEME_ANDROID_RESOURCE
					+ "://"
					+ context.getPackageName()
					+ "/2131099653";
		}
		notification.sound = !TextUtils.isEmpty(ringtoneUri) ? Uri
				.parse(ringtoneUri) : null;
		if (notification.sound != null) {
			// Records the time of the last sound on the monotonic clock, which is not affected by
			// changes to the wall clock.
			lastSoundTime = SystemClock.elapsedRealtime();
		}
		// Vibration is added even when muted or when there is no sound.
		notification.defaults |= Notification.DEFAULT_VIBRATE;
	}

}
