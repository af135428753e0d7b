/*
 * An Android service that owns an ImpsConnection, a StatusBarNotifier and a connectivity receiver.
 * onCreate builds these, registers the receiver and queues an init task; onDestroy queues a
 * release task and unregisters the receiver. The init, network-change and release tasks all go to
 * one static single-thread executor, so they run one at a time in the order they were submitted.
 * Bound clients get a ServiceBinder, which exposes the connection and handles transaction codes 1
 * (send a command int) and 2 (send a location).
 */
package com.selnoren.taxi.passenger.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.service.engine.ImConnection;
import com.selnoren.taxi.passenger.service.imps.ImpsConnection;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.CoreServiceInitRunnable;
import unnamed.CoreServiceReleaseRunnable;
import unnamed.NetworkConnectedRunnable;

public class CoreService extends Service {
	public static final String CLASS_NAME = CoreService.class.getCanonicalName();

	public static final int CMD_UPDATE_STATE = 1;
	public static final int CMD_UPDATE_LOCATION = 2;
	
	/**
	 * Static, so it is shared by every instance of the service and outlives any one instance.
	 */
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

	/**
	 * False until the first broadcast reporting a connected network.
	 */
	private boolean connected;
	private int lastNetworkType;

	private ImpsConnection connection;
	private StatusBarNotifier statusBarNotifier;

	private ConnectionChangeReceiver networkReceiver;

	public static ImpsConnection getConnection(CoreService svc) {
		return svc.connection;
	}

	public class ConnectionChangeReceiver extends BroadcastReceiver {
		/**
		 * Gives anyone holding the receiver, such as the NetworkConnectedRunnable it is passed to,
		 * access to the owning service.
		 */
		public final CoreService service = CoreService.this;

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null) {
				PLog.debug("com_selnoren_taxi",
						"Network Type = " + networkInfo.getTypeName());
				PLog.debug("com_selnoren_taxi",
						"Network State = " + networkInfo.getState());
				// The type is recorded even when the network is not connected. The task runs only
				// when the type changes while already connected. For example, if Wi-Fi connects
				// first, only the flag is set; if mobile data connects later, the old and new
				// types differ, so the task is queued.
				int old = lastNetworkType;
				lastNetworkType = networkInfo.getType();
				if (networkInfo.isConnected()) {
					if (old != lastNetworkType && connected) {
						EXECUTOR.execute(new NetworkConnectedRunnable(this));
					}
					connected = true;
				}
			}
		}
	}

	public class ServiceBinder extends Binder {
		public ImConnection getConnection() {
			return CoreService.getConnection(CoreService.this);
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			// The codes match CMD_UPDATE_STATE and CMD_UPDATE_LOCATION. Code 2 reads two doubles
			// in order from the parcel. The return value always comes from Binder's default
			// handling, even after codes 1 and 2.
			switch (code) {
			case 1:
				CoreService.this.setConnectionType(data.readInt());
				break;

			case 2:
				CoreService.getConnection(CoreService.this).sendLocation(
						data.readDouble(), data.readDouble());
				break;
			}
			return super.onTransact(code, data, reply, flags);
		}
	}

	public StatusBarNotifier getStatusBarNotifier() {
		return statusBarNotifier;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		this.connected = false;
		this.statusBarNotifier = new StatusBarNotifier(this);
		// Hands this service to the push singleton as its Context.
		PushSystemService.getPushInstance().setContext(this);
		this.networkReceiver = new ConnectionChangeReceiver();
		registerReceiver(networkReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		connection = new ImpsConnection(this);

		// Queued after the receiver and connection exist, so the init task can use both.
		EXECUTOR.execute(new CoreServiceInitRunnable(this));
	}

	@Override
	public void onDestroy() {
		// The release task runs later on the executor, so it may run after onDestroy has returned.
		if (connection != null)
			EXECUTOR.execute(new CoreServiceReleaseRunnable(this));
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	private void setConnectionType(int msg) {
		connection.sendCommand(msg);
	}

	/**
	 * True only if a process named like the package has foreground importance; a null process list
	 * gives false.
	 */
	public boolean isAppInForeground() {
		boolean isForeground = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// get the currently running app processes
		List<ActivityManager.RunningAppProcessInfo> taskList = am
				.getRunningAppProcesses();

		if (taskList == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : taskList) {
			if (info.processName.equals(getPackageName())) {
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isForeground = true;
					break;
				}
			}
		}
		return isForeground;
	}
}
