/*
 * Android service that downloads an APK and reports the download through a foreground
 * notification. onStartCommand stores the "url" extra in updateUrl and calls doUpdate; a broadcast
 * receiver registered in onCreate also calls doUpdate, reusing the last stored URL. doUpdate
 * builds the notification, promotes the service to the foreground and hands the URL to download,
 * which streams it on a new thread into temp.apk and reports progress or failure to a listener.
 * installApk and showDownloadComplete reuse the notification and notificationManager that doUpdate
 * set, so doUpdate must have run before either of them is called.
 */
package com.selnoren.taxi.service;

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
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.selnoren.taxi.AccountManager;
import com.selnoren.taxi.AppResources.DrawableIds;
import com.selnoren.taxi.AppResources.LayoutIds;
import com.selnoren.taxi.AppResources.StringIds;
import com.selnoren.taxi.AppResources.ViewIds;
import com.selnoren.taxi.util.DownloadUtil;
import com.selnoren.taxi.util.LogUtil;
import com.gardevia.android.Gardevia;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateService extends Service {
    /**
     * Assigned in doUpdate, not in onCreate; it stays null until the first doUpdate.
     */
    NotificationManager notificationManager;
    /**
     * Rebuilt on each doUpdate call; showDownloadComplete edits the contentView of this same
     * instance.
     */
    Notification notification;
    Handler handler;
    Context context;
    /**
     * Starts as the empty string, so a broadcast that arrives before any start command passes ""
     * to the download, where new URL("") throws and the listener gets onFailed.
     */
    String updateUrl;
    private BroadcastReceiver updateReceiver;
    /**
     * Stays null until onCreate, so doUpdate relies on onCreate having run first.
     */
    private RemoteViews notificationView;
    long lastNotifyTime;

    public UpdateService() {
        this.notificationView = null;
        this.handler = new UpdateHandler();
        this.updateUrl = "";
        this.lastNotifyTime = 0;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Shows upgrade complete UI with system notification and starts the install intent.
     */
    private void showDownloadComplete(Intent installIntent) {
        // An app_type of "1" picks the driver install text; any other value, including empty,
        // picks the app text.
        String msg;
        //电召司机端
        if ((getString(StringIds.app_type)).equals("1")) {
            msg = getString(StringIds.notify_kuaidi_driver_install);
        } else {
            msg = getString(StringIds.notify_kuaidi_app_install);
        }

        notification.contentView.setTextViewText(ViewIds.tv_download, msg);
        // A max of 100 and a progress of 100 show the bar as full.
        notification.contentView.setProgressBar(ViewIds.progBar_download, 100, 100, false);

        //安装
        PendingIntent ptIntent = PendingIntent.getActivity(this.context, 0, installIntent, 0);
        notification.setLatestEventInfo(this.context, this.context.getString(StringIds.notify_kuaidi_app_downloaded), msg, ptIntent);
        // Id 1000 matches the foreground notification from doUpdate, so this replaces it rather
        // than adding a second one.
        notificationManager.notify(1000, notification);
        // Launches the installer right away, and the notification tap offers it again; starting
        // from the application context works only because installApk adds FLAG_ACTIVITY_NEW_TASK.
        this.context.startActivity(installIntent);
    }

    /**
     * Opens the downloaded package in the system installer.
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent();
        // Required because the intent is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        showDownloadComplete(intent);
    }

    /**
     * Shows the downloading notification and starts the download in the background.
     */
    private void doUpdate(String url) {
        LogUtil.info("UpdateService的    doUpdate  执行了");
        String msg;
        //电召司机端
        if ((getString(StringIds.app_type)).equals("1")) {
            msg = getString(StringIds.notify_kuaidi_driver_downloading);
        } else {
            msg = getString(StringIds.notify_kuaidi_app_downloading);
        }
        // A new Notification on every call, so a second doUpdate replaces the field that
        // showDownloadComplete later edits.
        notification = new Notification(DrawableIds.icon_lib, msg, System.currentTimeMillis());
        Intent intent = new Intent();
        // "0" targets the passenger update action, "1" the driver activity action with the
        // fromDownLoadNotf extra; any other value leaves the intent with no action.
        if ((getResources().getString(StringIds.app_type)).equals("0")) {
            intent.setAction("com.selnoren.taxi.passenger.action.UPDATE_INTENT");
        } else if ((getResources().getString(StringIds.app_type)).equals("1")) {
            intent.setAction("com.selnoren.taxi.driver.activity.TokenValidActivity");
            intent.putExtra("fromDownLoadNotf", true);
        }

        PendingIntent ptIntent = PendingIntent.getActivity(this.context, 1000, intent, 2);
        notification.contentIntent = ptIntent;
        String apptype = getString(StringIds.app_type);
        String btn_downloading = "";
        // An empty or missing app_type falls through to the passenger label.
        if (!TextUtils.isEmpty(apptype) && apptype.equals("1")) {
            btn_downloading = getString(StringIds.btn_driver_downloading);
        } else {//0代表乘客
            btn_downloading = getString(StringIds.btn_downloading);
        }

        notificationView.setTextViewText(ViewIds.tv_download, btn_downloading);
        notification.contentView = notificationView;
        // The manager is obtained only here, so showDownloadComplete throws a NullPointerException
        // if it runs before doUpdate.
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // startForeground and notify share id 1000, so there is one notification, which later
        // calls update.
        startForeground(1000, notification);
        notificationManager.notify(1000, notification);
        // Marks the download in AccountManager before the worker thread starts.
        AccountManager.getInstance().setDownloading(true);
        download(url, new UpdateProgressListener(this));
    }

    final boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts; read-only media returns false and sends downloads to internal
        // storage.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static void chmodFile(String param, String filepath) {
        // The argument and path are joined into one command string; exec returns without waiting
        // for chmod, and an IOException is only printed.
        String cmd = "chmod " + param + " " + filepath;
        try {
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Recomputed on every downloadFile call, so it reflects the storage choice of the latest
     * download.
     */
    private String cachePath;

    private boolean downloadFile(String urlstr, DownloadUtil.ProgressListener l) {
        long nread;
        // Reads in 10 KiB chunks.
        byte[] buffer = new byte[1024 * 10];
        InputStream is = null;
        FileOutputStream fos = null;
        try {

            URL url = new URL(urlstr);
            URLConnection urlconn = url.openConnection();
            // getContentLength returns -1 when the server sends no length, so the listener can
            // receive a total of -1.
            long totalread = urlconn.getContentLength();
            is = urlconn.getInputStream();
            if (is != null) {
                LogUtil.debug("stream is not null");
            }
            nread = 0;
            if (isSdCardMounted()) {
                // With storage mounted the APK goes to a kuaidi folder there; otherwise it goes to
                // the app's private files directory.
                cachePath = Environment.getExternalStorageDirectory() + "/kuaidi/";
            } else {
                cachePath = context.getFilesDir() + "/";
            }
            LogUtil.debug("cachePath=" + cachePath);
            // A fixed file name, so each download deletes and overwrites the previous temp.apk.
            File file = new File(cachePath + "temp.apk");
            if (file.exists()) {
                file.delete();
            }
            // Creates the kuaidi folder on first use; createNewFile would fail without it.
            file.getParentFile().mkdirs();
            file.createNewFile();
            fos = new FileOutputStream(file);
            if (fos != null) {
                LogUtil.debug("fos is not null");
            }
            while (true) {
                int n = is.read(buffer);
                // read returns -1 at end of stream; 0 is also treated as the end.
                if (n <= 0) {
                    break;
                }
                nread += n;
                // Progress is reported before the chunk is written, e.g. after three full reads
                // the listener sees 30720 bytes.
                l.onProgress(totalread, nread);
                // A null context ends the loop early, yet the method still sends final progress
                // and returns true.
                if (context != null) {
                    fos.write(buffer, 0, n);
                } else {
                    break;
                }

            }
            // A last progress call after the loop, e.g. (512000, 512000) for a complete
            // 512000-byte file.
            l.onProgress(totalread, nread);
            // The explicit closes cover the success path; the finally block closes again, which
            // covers the exception path.
            is.close();
            fos.close();
            LogUtil.debug("-------finish----");

            return true;
        } catch (Exception e) {
            LogUtil.error(e.toString());
            e.printStackTrace();
            l.onFailed();
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
        return false;
    }

    /**
     * Null-tolerant close; an IOException during close is printed, not rethrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void download(final String url, final DownloadUtil.ProgressListener l) {
        // Each call starts its own thread and discards downloadFile's boolean, so listener
        // callbacks run off the main thread and are the only way to learn the outcome.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(url, l);
            }
        }).start();
    }

    @Override
    public void onCreate() {
        LogUtil.info("UpdateService执行了");
        // Built here so doUpdate can fill in the text before the notification is shown.
        notificationView = new RemoteViews(getPackageName(),
                LayoutIds.down_notify);
        // The application context outlives the service and is used for the files directory,
        // pending intents and starting the installer.
        this.context = getApplicationContext();
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses whatever URL the last start command stored, or "" if none has arrived.
                doUpdate(updateUrl);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.selnoren.taxi.passenger.update");
        // Registered here and unregistered in onDestroy; the two must stay paired or
        // unregisterReceiver throws.
        this.registerReceiver(updateReceiver, filter);
        super.onCreate();
        Gardevia.onCreate(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroy() {
        // false keeps the download notification on screen after the service is destroyed.
        stopForeground(false);
        this.unregisterReceiver(updateReceiver);
        super.onDestroy();
        Gardevia.onDestroy(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.info("UpdateService的  onStart  执行了");
        super.onStart(intent, startId);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.info("UpdateService的    onStartCommand  执行了");
        // A null intent does nothing; START_NOT_STICKY tells the system not to restart the service
        // after it is killed.
        if (intent != null) {
            // Without a "url" extra the previous updateUrl is kept, so a bare start repeats the
            // last download.
            if (intent.getStringExtra("url") != null) {
                updateUrl = intent.getStringExtra("url");
            }
            doUpdate(updateUrl);
        }
        return START_NOT_STICKY;
    }

    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    }
}
