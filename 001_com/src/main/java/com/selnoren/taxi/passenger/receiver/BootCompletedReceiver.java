/*
 * Restarts background work when the broadcast arrives, branching on login state. A logged-in
 * session starts the core service and restores the taxiing notification if the record store
 * returns a latest valid order URI. It then sends the notification service the login action with
 * the user id. Otherwise the service gets the trigger action alone. A static helper checks by
 * class name whether a service is running.
 */
package com.selnoren.taxi.passenger.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.notification.Notifier;
import com.selnoren.taxi.passenger.service.CoreService;
import com.selnoren.taxi.passenger.service.NotificationService;

import java.util.List;

/**
 * 系统启动广播消息接收
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	private static final String TAG = BootCompletedReceiver.class
			.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		PLog.verbose(TAG, "onReceive() method called!");

		if (App.getInstance().getUserSession().isLoggedIn()) {
			context.startService(new Intent(context, CoreService.class));

			if (DAOFactory.getRecordDao().findLatestValidOrderUri() != null) {
				Notifier.getInstance(context).showTaxiingNotification(true);
			}		
			
			UserSession session = App.getInstance().getUserSession();
			// A null session or empty user id skips the login-mode start, so the notification
			// service then gets no start request at all.
			if (session != null
					&& !TextUtils.isEmpty(session.getUserId())) {
				bootNotificationServiceForLogin(context, session.getUserId());
			}
		} else {
			bootNotificationServiceForDeviceBooting(context);
		}
	}

	/**
	 * 用于判断Service是否存在
	 */
	public static boolean isServiceExisted(Context context, String serviceName) {
		// 获取正在运行的服务列表
		boolean res = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		// An empty list returns false early; the loop below would give the same result.
		if (serviceList.size() <= 0) {
			// 获取正在运行的服务列表为空
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			// Compares the full class name exactly, so serviceName must be the fully qualified
			// name, not the simple one.
			if (serviceList.get(i).service.getClassName().equals(serviceName)) {
				// 判断服务是否存在
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * 用户已登录时，启动NotificationService调度通知任务。
	 */
	private void bootNotificationServiceForLogin(Context context,
			String driverId) {
		PLog.verbose(TAG, "bootNotificationServiceForLogin() method called!");
		PLog.info(TAG, "userId = " + driverId);

		ComponentName componentName = new ComponentName(context,
				NotificationService.class);
		Intent startNotificationService = new Intent(
				"com.selnoren.taxi.passenger.action.BOOT_FROM_LOGIN");
		startNotificationService.setComponent(componentName);
		// Stored under the "user_id" key; the receiving service has to read that same key.
		startNotificationService.putExtra("user_id",
				driverId);
		context.startService(startNotificationService);
	}

	/**
	 * 用户未登录时，以触发方式启动Notification Service。
	 */
	private void bootNotificationServiceForDeviceBooting(Context context) {
		PLog.verbose(TAG,
				"bootNotificationServiceForDeviceBooting() method called!");

		ComponentName componentName = new ComponentName(context,
				NotificationService.class);
		Intent startNotificationService = new Intent(
				"com.selnoren.taxi.passenger.action.BOOT_FROM_TRIGGER");
		startNotificationService.setComponent(componentName);
		// Unlike the login branch, no user id extra is attached here.
		context.startService(startNotificationService);
	}
}
