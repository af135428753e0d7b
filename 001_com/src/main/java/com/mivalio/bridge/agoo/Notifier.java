/*
 * Keeps a single Notifier that posts status-bar notifications through the system
 * NotificationManager. showNotification posts one of two fixed messages under notification id 0,
 * and a tap on it goes through NotificationJumpProxy with jump code 2 or 3. showAgooNotification
 * parses a JSON push body for its title and text and posts it under a rising id; a tap on it opens
 * AgooJumpProxy with the raw body and message id. Each build passes through applyAlert, which may
 * add sound and vibration at most once per second. The instance keeps the Context from its first
 * creation.
 */
package com.mivalio.bridge.agoo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.TaobaoIntentService;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.JsonUtil;

/**
 * 通知条推送消息管理类
*/
public class Notifier {
	private Context context;
	/**
	 * Shared by getInstance and used as the lock object inside the show methods; once created it
	 * is the same object as this.
	 */
	private static Notifier instance = null;
	private NotificationManager notificationManager;
	/**
	 * Starts at 10 and rises by one per agoo notification. It serves as both the notification id
	 * and the PendingIntent request code, so the first agoo push uses 10 and the next uses 11.
	 */
	private int notificationId = 10;
	/**
	 * elapsedRealtime of the last alert that set a sound; starts at 0.
	 */
	long lastSoundTime;

    @SuppressWarnings("unused")
	private MessageNotificationInfo contactInfo;
	private MessageNotificationInfo messageInfo;

	private static final class Constant {
		/**
		 * Uses the Android vibration pattern layout: wait 0 ms, vibrate 250 ms, pause 250 ms,
		 * vibrate 250 ms.
		 */
		static final long[] vibratePattern = {0, 250, 250, 250};
	}

    /**
     * Type codes for showNotification: 0 posts the login-gated message and 1 posts the other.
     */
    static final int SMSC_MODUle = 0;
	static final int FLOAT_MODUle = 1;

	/**
	 * 通知联系人相关数据类
	 *
	 */
	class MessageNotificationInfo {
		/**
		 * Counter that reset() sets back to 0 and getSize() reports.
		 */
		private int count = 0;

		public MessageNotificationInfo() {
		}

		public void reset() {
			this.count = 0;
		}

		public int getSize() {
			return this.count;
		}
	}

	
	/**
	 * 私有构造函数，单例实现
	 * @param context 当前上下文
	 */
	private Notifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.contactInfo = new MessageNotificationInfo();
		this.messageInfo = new MessageNotificationInfo();
	}
	
	/**
	 * 实例化Notifier
	 * @param context 当前上下文
	 * @return Notifier类实例
	 */
	public synchronized static Notifier getInstance(Context context) {
		// Later calls return the existing instance and ignore their context argument.
		if (instance == null) {
			instance = new Notifier(context);
		}
		return instance;
	}

	/**
	 * 通知乘客操作
     * @param type 通知类型，0 或 1 对应不同的通知内容
	 */
	public synchronized void showNotification(int type) {
        // Type 0 posts only for a logged-in user, type 1 posts regardless, and any other value
        // posts nothing.
        if(type == SMSC_MODUle){
            synchronized (instance) {
                if(isUserLoggedIn()){
                    NotificationBuilder notificationBuilder = new NotificationBuilder(
                            context);
                    notificationBuilder.setTitle(App.getApp().getString(R.string.notifier_contact_driver_taxi_tittle_v_3_6)); //通知栏标题
                    notificationBuilder.setMessage(App.getApp().getString(R.string.notifier_contact_driver_taxi_content_v_3_6));// 通知栏内容
                    notificationBuilder.setIcon(R.drawable.icon);
                    // FLAG_ONE_SHOT lets the tap intent fire once; jump code 2 makes the proxy
                    // open PublishActivity.
                    notificationBuilder.setPendingIntent(createJumpPendingIntent(PendingIntent.FLAG_ONE_SHOT, 2, null));
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setOnGoing(true);
                    notificationBuilder.setWhen(System.currentTimeMillis());
                    applyAlert(0, notificationBuilder);
                    Notification notification = notificationBuilder.build();
                    // Both fixed messages use id 0, so each one replaces whatever the other
                    // posted.
                    notificationManager.notify(0, notification);
                }
            }
        }
        else if(type == FLOAT_MODUle){
            NotificationBuilder notificationBuilder = new NotificationBuilder(
                    context);
            notificationBuilder.setTitle(App.getApp().getString(R.string.notifier_contact_driver_sp_tittle_car_v_3_6)); //通知栏标题
            notificationBuilder.setMessage(App.getApp().getString(R.string.notifier_contact_driver_sp_content_car_v_3_6));// 通知栏内容
            notificationBuilder.setIcon(R.drawable.icon);
            notificationBuilder.setPendingIntent(createJumpPendingIntent(PendingIntent.FLAG_ONE_SHOT, 3, null));
            notificationBuilder.setOnGoing(true);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setWhen(System.currentTimeMillis());
            applyAlert(0, notificationBuilder);
            Notification notification = notificationBuilder.build();
            notificationManager.notify(0, notification);
        }

	}

	
	/**
	 * 清除消息通知
	 */
	public synchronized void clearMessageNotifications() {
		messageInfo.reset();
		// Cancels only notification id 7; ids 0 and 10 upward stay in place.
		notificationManager.cancel(7);
	}

	/**
	 * 设置notifier响应方式
	 * @param moduelType 模块type
	 * @param builder 内容
	 */
	private void applyAlert(int moduelType, NotificationBuilder builder) {
		// An alert within 1000 ms of the last sound leaves the builder unchanged, so rapid
		// notifications do not stack sounds.
		if (SystemClock.elapsedRealtime() - lastSoundTime > 1000) {
			SharedPreferences preferences = context
					.getSharedPreferences(
                            "default", Context.MODE_PRIVATE);
			// Reads "isMute" from the "default" preferences file; an absent key counts as not
			// muted.
			boolean muteEnable = preferences.getBoolean(
                    "isMute", false);

			// Sound and vibration are added only when not muted and moduelType is 5 or 6.
			if (!muteEnable && (moduelType == 6 || moduelType == 5)) {
				
				// Builds an android.resource URI that names a resource of this package by its
				// numeric id.
				Uri uri = Uri.parse("android.resource://"
						+ context.getPackageName() + "/2131034114");
				builder.setVibrate(Constant.vibratePattern);
				builder.setSound(uri);
				// The throttle clock moves only when a sound is actually set.
				lastSoundTime = SystemClock.elapsedRealtime();
			}
		}
	}
	

	
	/**
	 * 判断用户是否登陆
	 * @return false or true
	 */
	private boolean isUserLoggedIn() {
		UserSession mUserSession = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
		boolean isUserLogin = false;
		// Logged in means the session registered under this key returns a non-null user.
		if (null != mUserSession.getUser()) {
			isUserLogin = true;
		}
		return isUserLogin;
	}
	
	/**
	 * 创建跳转界面PendingIntent
	 * @param flag PendingIntent标志
	 * @param validateConstant 不同通知跳转的标志
	 * @param bundle bundle
	 * @return PendingIntent
	 */
	private PendingIntent createJumpPendingIntent(int flag,int validateConstant,Bundle bundle) {
		Intent notificationIntent = new Intent(context, NotificationJumpProxy.class);
		// NotificationJumpProxy.onCreate reads this extra to pick the target screen.
		notificationIntent.putExtra("validateConstant", validateConstant);
		if (bundle != null) { //放入要带往下个界面的数据
			notificationIntent.putExtras(bundle);
		}
		// Every jump intent uses request code 0, and FLAG_IMMUTABLE is always ORed into the
		// caller's flag.
		return PendingIntent.getActivity(context, 0, notificationIntent, flag | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * 创建跳转界面PendingIntent
	 * @param flag PendingIntent标志
	 * @param body 通知内容字符串
	 * @param id 消息Id
	 * @param requestCode requestCode
	 * @return PendingIntent
	 */
	private PendingIntent createAgooPendingIntent(int flag,String body,String id,int requestCode) {
		Intent notificationIntent = new Intent(context, AgooJumpProxy.class);
		notificationIntent.putExtra("body", body);
		notificationIntent.putExtra("id",id);
		// The request code tells pending intents apart. With FLAG_UPDATE_CURRENT, a repeated code
		// would overwrite the extras of the earlier intent, so the rising notificationId keeps
		// each notification's own body and id.
		return PendingIntent.getActivity(context, requestCode, notificationIntent, flag | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * agoo显示通知栏通知
	 * @param body 通知响应的字符串
	 * @param id 消息Id
	 */
	public synchronized void showAgooNotification(String body,String id) {
		synchronized (instance) {
			PLog.logDebug(TaobaoIntentService.logTag, "agoo显示通知栏通知");
			AgooNotificationBean push = JsonUtil.fromJson(body, AgooNotificationBean.class);
			
			NotificationBuilder notificationBuilder = new NotificationBuilder(
					context);
			notificationBuilder.setTitle(push.getTitle()); //通知栏标题
			notificationBuilder.setMessage(push.getText());// 通知栏内容
			notificationBuilder.setIcon(R.drawable.icon);
			notificationBuilder.setPendingIntent(createAgooPendingIntent(PendingIntent.FLAG_UPDATE_CURRENT, body,id,notificationId));
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setWhen(System.currentTimeMillis());
			applyAlert(0, notificationBuilder);
			Notification notification = notificationBuilder.build();
			// Post-increment posts under the current id, then advances it for the next push.
			notificationManager.notify(notificationId++, notification);
		}
	}
}
