/*
 * Android service that downloads an update package from a URL given in the start intent, shows
 * progress in a foreground notification, and then opens the system installer on the saved file.
 * Both onStartCommand and an UPDATE_ACTION broadcast call doUpdate. doUpdate builds the
 * notification and runs an UpdateDownloadTask on a new thread with an UpdateProgressCallback.
 * Static helpers that take a service instance expose downloadFile, launchInstall and the private
 * fields to code holding that instance. downloadUrl keeps the last URL received, and the broadcast
 * path reuses it.
 */
package com.selnoren.taxi.passenger.service.imps;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.normelor.platform.PLog;
import com.selnoren.taxi.AccountManager;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.UpdateManager;
import com.gardevia.android.Gardevia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import unnamed.UpdateDownloadTask;
import unnamed.UpdateProgressCallback;

public class UpdateService extends Service {
	/**
	 * With START_NOT_STICKY, the system does not recreate the service after killing it unless
	 * starts are still pending.
	 */
	private static final int START_MODE = android.app.Service.START_NOT_STICKY;
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;
	private Context context;
	private static final String ACTION_UPDATE = "com.selnoren.taxi.passenger.action.UPDATE_INTENT";
	private static final String TOKEN_ACTIVITY = "com.selnoren.taxi.driver.activity.TokenValidActivity";

	private static final int NOTIFICATION_ID = 1000;
	private static final String UPDATE_ACTION = "com.selnoren.taxi.passenger.update";
	private static final String DRIVER_UPDATE_ACTION = "com.selnoren.taxi.driver.update";
	private BroadcastReceiver updateReceiver;
	private long downloadSize;
	private String cachePath;
	private Handler mHandler = new UpdateHandler();


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		PLog.debug("com_selnoren_taxi", "UpdateService执行了");
		contentView = new RemoteViews(this.getPackageName(),
				R.layout.down_notify);
		context = getApplicationContext();
		// The broadcast carries no URL; the receiver repeats doUpdate with the last downloadUrl,
		// which stays empty until a start intent supplies one.
		updateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				doUpdate(downloadUrl);

			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UpdateService.UPDATE_ACTION);
		registerReceiver(updateReceiver, intentFilter);
		super.onCreate();
		
		
		Gardevia.onCreate(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		PLog.debug("com_selnoren_taxi", "UpdateService的  onStart  执行了");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PLog.debug("com_selnoren_taxi", "UpdateService的    onStartCommand  执行了");
		// A start intent without a url extra keeps the previous URL, and a null intent does
		// nothing.
		if (intent != null) {
			if (intent.getStringExtra("url") != null) {
				downloadUrl = intent.getStringExtra("url");
			}
			doUpdate(downloadUrl);
		}
		return START_MODE;
	}

	String downloadUrl = "";

	private void doUpdate(String url) {

		PLog.debug("com_selnoren_taxi", "UpdateService的    doUpdate  执行了");

		int icon;
		CharSequence tickerText;
		long when;
		icon = R.drawable.icon;
		tickerText = getString(R.string.notify_kuaidi_app_downloading);
		when = System.currentTimeMillis();
		// A new notification is built on each call, but it reuses the single contentView and
		// NOTIFICATION_ID, so repeated calls replace the same notification.
		notification = new Notification(icon, tickerText, when);
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATE);
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				NOTIFICATION_ID, intent, 2);
		notification.contentIntent = contentIntent;
		tickerText = getString(R.string.btn_downloading);
		contentView.setTextViewText(R.id.tv_download, tickerText);
		notification.contentView = contentView;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		this.startForeground(NOTIFICATION_ID, notification);
		notificationManager.notify(NOTIFICATION_ID, notification);
		AccountManager.getInstance().setDownloading(true);
		startDownload(url, new UpdateProgressCallback(this));

	}

	public void startDownload(final String url,
			UpdateManager.IUpdateManagerProgress progress) {
		UpdateDownloadTask update = new UpdateDownloadTask(this, url, progress);
		// The download runs off the main thread because downloadFile does blocking network and
		// file I/O.
		Thread thread = new Thread(update);
		thread.start();

	}

	class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	}

	public static void installFile(UpdateService service, File file) {
		service.launchInstall(file);
	}

	private void launchInstall(File file) {
		Intent installIntent = new Intent();
		// An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		installIntent.setAction(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startInstall(installIntent);
	}

	private void startInstall(Intent installIntent) {

		String tickerText = getString(R.string.notify_kuaidi_app_install);
		// Sets the bar to 100 of 100 and swaps the text, points the notification's tap action at
		// the installer intent, then also starts the installer directly.
		notification.contentView.setTextViewText(R.id.tv_download, tickerText);
		notification.contentView.setProgressBar(R.id.progBar_download, 100,
				100, false);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				installIntent, 0);
		notification.setLatestEventInfo(
				context,
				context.getString(R.string.notify_kuaidi_app_downloaded),
				tickerText, contentIntent);
		notificationManager.notify(NOTIFICATION_ID, notification);
		context.startActivity(installIntent);
	}

	public static boolean downloadFileFor(UpdateService service,
			String strPath, UpdateManager.IUpdateManagerProgress progress) {
		return service.downloadFile(strPath, progress);
	}

	private boolean downloadFile(String strPath, UpdateManager.IUpdateManagerProgress progress) {
		boolean flag = false;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(strPath);
			URLConnection conn = url.openConnection();
			// URLConnection reports -1 when the server sends no length, so the total passed to
			// onProgress can be -1.
			long total = conn.getContentLength();
			inputStream = conn.getInputStream();
			if (inputStream != null) {
				PLog.debug("com_selnoren_taxi", "stream is not null");
			}
			// A mounted external storage gives a kuaidi folder there; otherwise the app's private
			// files directory is used. The name is always temp.apk, so each download overwrites
			// the previous one.
			if (isExternalStorageMounted()) {
				cachePath = Environment.getExternalStorageDirectory()
						+ "/kuaidi/";
			} else {
				cachePath = context.getFilesDir() + "/";
			}
			PLog.debug("com_selnoren_taxi", "cachePath=" + cachePath);
			File checkFile = new File(cachePath + "temp.apk");
			if (checkFile.exists())
				checkFile.delete();

			// mkdirs creates the folder on a first download, when it may not exist yet.
			checkFile.getParentFile().mkdirs();
			checkFile.createNewFile();
			// 如果已经存在相似的文件，则删除
			fos = new FileOutputStream(checkFile);
			if (fos != null) {
				PLog.debug("com_selnoren_taxi", "fos is not null");
			}
			byte[] buf = new byte[1024 * 10];
			long tmp = 0;
			int len;
			// Progress is reported with the running byte count before each chunk is written, and a
			// null context ends the loop early while still returning true. Example: a 25,000-byte
			// file read in full 10,240-byte chunks reports 10240, 20480 and 25000, then 25000
			// again after the loop.
			while ((len = inputStream.read(buf)) > 0) {
				tmp += len;
				progress.onProgress(total, tmp);
				if (context == null) {
					break;
				}
				fos.write(buf, 0, len);
			}
			progress.onProgress(total, tmp);
			inputStream.close();
			fos.close();
			flag = true;
			PLog.debug("com_selnoren_taxi", "-------finish----");
		} catch (Exception e) {
			PLog.error("com_selnoren_taxi", e.toString());
			e.printStackTrace();
			progress.onFailure();
		} finally {
			// These closes also cover the path where an exception skipped the closes inside the
			// try block.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * Static accessors give holders of a service instance the notification state, context, handler
	 * and cache path, and read and write access to downloadSize.
	 */
	public static NotificationManager getNotificationManager(
			UpdateService updateService) {
		return updateService.notificationManager;
	}

	public static Notification getNotification(UpdateService updateService) {
		return updateService.notification;
	}

	public static Context getContext(UpdateService updateService) {
		return updateService.context;
	}

	public static Handler getHandler(UpdateService updateService) {
		return updateService.mHandler;
	}

	public static String getCachePath(UpdateService updateService) {
		return updateService.cachePath;
	}

	public static void setDownloadSize(UpdateService updateService, long value) {
		updateService.downloadSize = value;
	}

	public static long getDownloadSize(UpdateService updateService) {
		return updateService.downloadSize;
	}

	@Override
	public void onDestroy() {
		// stopForeground(false) leaves the last notification, such as the install prompt, visible
		// after the service ends; the receiver registered in onCreate is removed here.
		stopForeground(false);
		unregisterReceiver(updateReceiver);
		super.onDestroy();
		
		Gardevia.onDestroy(this);
	}

	public static void chmod(String permission, String path) {
		runChmod(permission, path);
	}

	private static void runChmod(String permission, String path) {
		try {
			// Runtime.exec splits this single string on whitespace, so a path containing spaces
			// becomes separate arguments; the process is neither waited on nor checked for its
			// exit status.
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isStorageMounted(UpdateService updateService) {
		return updateService.isExternalStorageMounted();
	}

	private boolean isExternalStorageMounted() {
		// Only the fully mounted read-write state counts, so read-only media returns false.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

}
