/*
 * Downloads an update package in a background service and reports progress through notifications.
 * onStartCommand reads a URL and a notification flag from the intent and calls startDownload,
 * which enqueues a request into a timestamped temp file and stores the id and path in preferences.
 * Three receivers registered in onCreate react to broadcasts: progress updates redraw the
 * notification at most once a second, completion shows an install notification and may post an
 * event, and connectivity changes pause or restart a silent download depending on Wi-Fi. The
 * receivers and startDownload share downloadId, url and showNotification, and a downloadId of 0
 * means nothing is being tracked.
 */
package com.mivalio.biz.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import cn.trinea.android.download.DownloadManager;

import com.selnoren.taxi.passenger.R;
import com.kuaidadi.android.commander.util.NetWorkUtils;
import com.mivalio.biz.taxi.common.ApplicationVersionManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.taxi.InstallDownloadedAPKEvent;
import com.gardevia.android.Gardevia;

import java.io.File;

/**
 * Service
 */
public class KDVersionUpdateService extends Service {

    /**
     * Intent extra key for the download URL; a missing or empty value makes onStartCommand do
     * nothing.
     */
    public static final String KEY_URL = "com.selnoren.taxi.passenger.KEY_URL";
    /**
     * Intent extra key for whether to show notifications; it is read as true when the extra is
     * absent.
     */
    public static final String KEY_NOTI = "com.selnoren.taxi.passenger.KEY_NOTI";
    /**
     * One id shared by the progress and install notifications, so each notify call replaces
     * whatever notification was shown before.
     */
    private static final int NOTIFICATION_ID = 1000;
    private Context context;
    //apk下载用
    private DownloadManager downloadManager;
    private NotificationManager notificationManager;
    private DownloadProgressReceiver progressReceiver;
    private DownloadReceiver downloadReceiver;
    private NetReceiver netReceiver;
    private String url;
    /**
     * Static so code outside the service can read it; set when a download is enqueued and cleared
     * when the matching completion broadcast arrives.
     */
    public static boolean  downloading=false;
    /**
     * Id of the download this service tracks; 0 means none, and both completion and a Wi-Fi
     * restart reset it to 0.
     */
    private long downloadId = 0;//下载id
    /**
     * Time of the last progress redraw, used to limit notification updates to one per second.
     */
    private long lastProgressTime;
    /**
     * When false the download runs silently, and only silent downloads are paused and resumed by
     * the network receiver.
     */
    private boolean showNotification = false;

    /**
     * Creates the managers and receivers, then registers all three receivers; onDestroy
     * unregisters the same three, so the two lists must stay paired.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Gardevia.onCreate(this);
        context = this;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        downloadManager = new DownloadManager(context);
        progressReceiver = new DownloadProgressReceiver();
        downloadReceiver = new DownloadReceiver();
        netReceiver = new NetReceiver();
        registerReceiver(downloadReceiver, new IntentFilter("cn.trinea.android.download.action_download_completed"));
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(progressReceiver, new IntentFilter("cn.trinea.android.download.action_download_progress"));
    }

    /**
     * Builds a fresh notification showing only the downloading layout and posts it at once; the
     * progress receiver then sets the bar and posts it again.
     */
    private Notification createDownloadingNotification() {
        Notification notification = new Notification(R.drawable.icon,
                getString(R.string.version_update_loading), System.currentTimeMillis());
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.down_notify);
        contentView.setViewVisibility(R.id.layout_downloading, View.VISIBLE);
        contentView.setViewVisibility(R.id.layout_error, View.GONE);
        contentView.setViewVisibility(R.id.layout_install,View.GONE);
        notification.contentView = contentView;

        notificationManager.notify(NOTIFICATION_ID, notification);
        return notification;
    }

    /**
     * 显示安装提示通知
     */
    private void showInstallNotification(File file){
        // The tap action opens the given file as an Android package through an ACTION_VIEW intent
        // with a file URI, and because the id matches the progress notification it replaces it.
        Notification notification = new Notification(R.drawable.icon, getString(R.string.notify_kuaidi_app_downloaded), System.currentTimeMillis());
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.down_notify);
        contentView.setViewVisibility(R.id.layout_downloading, View.GONE);
        contentView.setViewVisibility(R.id.layout_error, View.GONE);
        contentView.setViewVisibility(R.id.layout_install, View.VISIBLE);
        notification.contentView = contentView;
        Intent in = new Intent();
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.setAction("android.intent.action.VIEW");
        in.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        PendingIntent penddingIntent = PendingIntent.getActivity(getApplicationContext(), 0, in, 0);
        notification.contentIntent = penddingIntent;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it unless new
     * start intents are pending; an intent without a URL leaves any running download untouched.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null) {
            url = intent.getStringExtra(KEY_URL);
            if(!TextUtils.isEmpty(url)) {
                // The flag is only read when a URL is present, so each valid start command
                // overwrites it.
                showNotification = intent.getBooleanExtra(KEY_NOTI, true);
                startDownload(url);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * 开始下载
     */
    public void startDownload(String url) {
        // A new request is made only when nothing is tracked or the library reports status -1 for
        // the tracked id; otherwise repeated starts while a download is active are ignored, even
        // with a different URL.
        if(downloadId <= 0 || downloadManager.getStatusById(downloadId) == -1) {//没有下载，或上次的下载已被删除
            // Each call yields a new name, the temp directory plus separator plus "temp" and the
            // current milliseconds, so an earlier download file is not overwritten.
            String path = getPackageFilePath();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationUri(Uri.parse(path));
            downloadId = downloadManager.enqueue(request);
            downloading  =true;
            // The path is persisted so the completion receiver can read it back through
            // ApplicationVersionManager.
            setLastDownload(downloadId);
            setLastApkDownloadFilePath(path);
            Log.d("UpdateVersion" , "开始下载");
        }
    }

    @Override
    public void onDestroy() {
        // The receivers are inner classes holding the service, so they must be unregistered here
        // or the system reports them as leaked.
        stopForeground(false);
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(progressReceiver);
        unregisterReceiver(netReceiver);
        Gardevia.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Builds the destination path under the local storage temp directory; the millisecond
     * timestamp keeps names distinct between calls.
     */
    public static String getPackageFilePath() {
        LocalStorageManager localStore = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        kdPreferenceManager.getKDPreferenceDefault();
        String filePath = localStore.getFileDownloadTempPath() + localStore.getFileSeparator() + "temp" + System.currentTimeMillis();
        return filePath;
    }
    /**
     * Binding is not supported; the service is driven only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 下载apk的广播
     */
    class DownloadReceiver extends BroadcastReceiver {

        /**
         * Completions for any other id, such as a stale download, are only logged. On a match it
         * clears the downloading flag, checks the status, shows the install notification only in
         * notification mode, and then resets the tracked id to 0 so the next start can enqueue
         * again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "cn.trinea.android.download.action_download_completed".equals(intent.getAction())) {
                long downloadId = intent.getLongExtra("_download_id", -1);
                if(downloadId != KDVersionUpdateService.this.downloadId) {
                    Log.d("UpdateVersion" , "不合法下载完成，id 为" + downloadId);
                } else {
                    downloading=false;
                    int downloadStatus = downloadManager.getStatusById(downloadId);
                    // 3 表示下载成功
                    if(downloadStatus == 3) {
                        if(showNotification){
                            // This is the path that startDownload stored through
                            // setLastApkDownloadFilePath.
                            String lastApkDownloadFilePath = ApplicationVersionManager.getLastApkDownloadFilePath();
                            showInstallNotification(new File(lastApkDownloadFilePath));

                            // 是当前下载的版本是最新的版本的话，通知主页进行一些UI的提示
                            if(ApplicationVersionManager.isDownloadedApkNewer(context, lastApkDownloadFilePath)) {
                                // Registered with the event bus only when isDownloadedApkNewer
                                // accepts the file at this path.
                                EventManager.getDefault().register(new InstallDownloadedAPKEvent(lastApkDownloadFilePath, false));
                            }
                        }
                        Log.d("UpdateVersion" , "下载完成" );
                    } else {
                        // The status is queried again here only to put it in the log message.
                        Log.d("UpdateVersion" , "下载失败, status 为 " + downloadManager.getStatusById(downloadId) + ", url 为 " + url);
                    }
                    KDVersionUpdateService.this.downloadId = 0;
                }
            }
        }
    }
    /**
     * 下载进度的广播
     *
     */
    class DownloadProgressReceiver extends BroadcastReceiver {

        /**
         * Redraws only for the tracked id and only 1000 ms or more after the previous redraw; for
         * example, broadcasts at 0, 400 and 1100 ms give redraws at 0 and 1100. Values above 100
         * are skipped because the bar's maximum is 100, and in silent mode nothing is drawn.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && ("cn.trinea.android.download.action_download_progress".equals(intent.getAction())  || showNotification)) {
                long id = intent.getLongExtra("_download_id", -1);
                if(id == downloadId) {
                    int progress = intent.getIntExtra("_download_progress", 0);
                    if(progress <= 100 && System.currentTimeMillis() - lastProgressTime >= 1000L) {
                        lastProgressTime = System.currentTimeMillis();
                        Notification noti = null;
                        if(showNotification)
                            noti = createDownloadingNotification();
                        if(noti != null) {
                            noti.contentView.setProgressBar(R.id.progBar_download, 100, progress, false);
                            notificationManager.notify(NOTIFICATION_ID, noti);
                        }
                    }
                }

            }
        }
    }

    /**
     * Acts only on silent downloads: losing Wi-Fi pauses the tracked download, and regaining Wi-Fi
     * while it is paused removes it and enqueues a fresh one from the stored url.
     */
    public class NetReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if(!NetWorkUtils.isWifiConnected(context)){//非wifi地址下暂停下载，不显示下载状态
                    if(downloadId>0&&!showNotification){
                        downloadManager.pauseDownload(new long[]{downloadId});
                        Log.d("UpdateVersion", "Wifi 不可用，暂停下载");
                    }
                } else if(downloadId>0&&!showNotification&&downloadManager.getStatusById(downloadId)==DownloadManager.STATUS_PAUSED){//wifi 恢复，重新下载暂停的任务
                    // The paused task is removed and the id cleared first, because startDownload
                    // only enqueues when downloadId is 0 or unknown to the library.
                    downloadManager.remove(downloadId, true);
                    downloadId = 0;
                    startDownload(url);
                }
            }
        }
    }

    /**
     * 最后一次下载的id
     * @param id
     */
    private void setLastDownload(long id){
        // Stores the tracked download id in the default preference store.
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        kdPreferenceManager.getKDPreferenceDefault().setLastApkDownloadId(downloadId);
    }

    /**
     * 设置最后一次下载的 apk 文件的路径
     * @param path
     */
    private void setLastApkDownloadFilePath(String path) {
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        kdPreferenceManager.getKDPreferenceDefault().setLastApkDownloadFilePath(path);
    }
}
