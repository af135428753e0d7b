/*
 * Checks with the server whether a newer app build exists and manages an APK that was downloaded
 * earlier. checkVersion sends the request through the bridge HTTP manager with this object as the
 * listener. onResult saves the returned version info in the taxi preferences and passes it on when
 * an update is needed; startUpdateService later reads that saved info to start the update service.
 * isUpdateRequired compares the "bver" meta-data of the saved APK with the server's bver and the
 * installed app's bver: if the saved APK already covers the server version, it offers an install
 * event instead of asking for a new download. clearLastDownload deletes the saved file and its
 * download-manager entry whenever that download is stale or a check fails.
 */
package com.mivalio.biz.taxi.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.trinea.android.download.DownloadManager;

import com.mivalio.biz.update.KDVersionUpdateService;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDefault;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.taxi.InstallDownloadedAPKEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.CheckVersionRequest;
import com.mivalio.bridge.http.taxi.response.CheckVersionResponse;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.Version;

import java.io.File;

/**
 * Acts as its own HTTP listener, so a single instance carries the url, the context and the
 * callback from the request through to its reply.
 */
public class ApplicationVersionManager implements KDHttpManager.KDHttpListener<CheckVersionResponse> {

    private String url;
    private Context context;
    private ApplicationVersionCheckListener listener;

    public ApplicationVersionManager(final String url, final ApplicationVersionCheckListener listener, final Context context) {
        this.url = url;
        this.listener = listener;
        this.context = context;
    }

    private static final String TAG = "UpdateVersion";

    /**
     * The pid is empty when no user is logged in. The reply comes back through onResult or
     * onError, and onRequestStart fires only after the request has been handed to the HTTP
     * manager.
     */
    public void checkVersion(String cityId) {
        // The session and the HTTP manager are looked up by string key and cast, so each key must
        // map to an object of that type or the cast throws.
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        String pid = userSession.isLogin() ? userSession.getUser().getPid() : "";
        CheckVersionRequest request = new CheckVersionRequest();
        request.setCity(cityId);
        request.setPid(pid);

        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        kdHttpManager.send(url, request, ApplicationVersionManager.this, CheckVersionResponse.class);
        listener.onRequestStart();
    }

    @Override
    public void onResult(CheckVersionResponse response) {
        listener.onRequestFinish();
        // Codes 0 and 100 both count as success; a null response or any other code ends with
        // onRequestFinish alone.
        if (response != null && (response.getCode() == 0 || response.getCode() == 100)) {
            CheckVersionResponse.VersionResult result = response.getResult();

            KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            // Saved before the decision below so that startUpdateService can read the same info
            // later.
            manager.getKDPreferenceTaxi().setVersionInfo(result);
            // A null result is passed to the listener as is. A real result is passed on only when
            // no newer downloaded APK already covers it; otherwise isUpdateRequired may have
            // offered an install event itself.
            if (result == null || isUpdateRequired(context, result.getBver(), false)) {
                if(result != null){
                    //服务器返回有升级，清除之前的升级
                    clearLastDownload(context);
                }
                listener.onVersionResult(result);
            }
        }
    }

    @Override
    public void onError(int responseCode) {
        listener.onRequestFinish();
        // A failed check discards any earlier download.
        clearLastDownload(context);
    }

    /**
     * 启动更新服务
     */
    public static void startUpdateService(Context context, String url, boolean forceUpdate) {
        // Depends on the version info saved by onResult. If it was never saved, only a log line
        // is written.
        KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        CheckVersionResponse.VersionResult info = manager.getKDPreferenceTaxi().getVersionInfo();
        if (info != null) {
            String bver = info.getBver();
            // When the saved APK already covers the server version, isUpdateRequired offers the
            // install and returns false, so the service is not started.
            if (isUpdateRequired(context, bver, forceUpdate)) {
                clearLastDownload(context);
                Intent updateIntent = new Intent(context, KDVersionUpdateService.class);
                updateIntent.putExtra("com.selnoren.taxi.passenger.KEY_URL", url);
                updateIntent.putExtra("com.selnoren.taxi.passenger.KEY_NOTI", forceUpdate);
                context.startService(updateIntent);
            }
        } else {
            Log.d(TAG, "versionInfo 为空");
        }
    }

    /**
     * Returns true when a fresh download is needed. With no saved path, or a saved APK that is
     * missing, unreadable or not newer than the installed app, the answer is true. Otherwise the
     * APK's bver is compared with the server's.
     */
    public static boolean isUpdateRequired(Context context, String serverBver, boolean forceUpdate) {
        boolean result = true;
        String downloadedApkFilePath = getLastApkDownloadFilePath();
        if (TextUtils.isEmpty(downloadedApkFilePath)) {
            //没有下载，不需要安装
            result = true;
        } else if (!isDownloadedApkNewer(context, downloadedApkFilePath)) {
            result = true;
        } else {
            PackageManager packageManager = context.getPackageManager();
            int downloadedVersion = -1;
            try {
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(downloadedApkFilePath,
                        PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
                if (packageInfo != null && packageInfo.applicationInfo != null) {
                    Bundle metaData = packageInfo.applicationInfo.metaData;
                    if (metaData != null) {
                        // Bundle.getInt gives 0 when the key is absent, so an APK without "bver"
                        // yields 0, not -1.
                        downloadedVersion = metaData.getInt("bver");
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "获取已下载版本 APK 信息失败，准备升级");
                return true;
            }

            int currentVersion = -1;
            try {
                // A server bver that is not numeric leaves -1, which sends the code to the else
                // branch: the download is cleared and true is returned.
                currentVersion = Integer.parseInt(serverBver);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Example: downloaded 120 against server "118" offers the install and returns false;
            // against server "125" the stale APK is cleared and true is returned.
            if (downloadedVersion != -1 && currentVersion != -1 && downloadedVersion >= currentVersion) {
                if (!forceUpdate) {
                    KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    long lastCancelTime = manager.getKDPreferenceDefault().getLastCancelUpdateTime();
                    // 604800000 ms is 7 days; -1 means the user never cancelled.
                    long after7Day = lastCancelTime + 604800000L;
                    long now = System.currentTimeMillis();
                    if (lastCancelTime == -1 || now > after7Day) {
                        //超过7天或没被取消过，提示安装
                        EventManager.getDefault().register(
                                new InstallDownloadedAPKEvent(downloadedApkFilePath, true));
                    } else {
                        Log.d(TAG, "最新安装包已存在，上次取消，一星期内不再重复提醒");
                    }
                } else {
                    // A forced check always offers the install and flags the event false, ignoring
                    // the cancel window.
                    EventManager.getDefault().register(
                            new InstallDownloadedAPKEvent(downloadedApkFilePath, false));
                }
                // Returns false even while the reminder is held back, so no second download starts
                // within the week.
                result = false;
            } else {
                Log.d(TAG, "已下载的版本 " + downloadedVersion + " 比服务器最新版本 " + currentVersion + " 小");
                clearLastDownload(context);
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true only if the saved path is an existing regular file, its package info can be
     * read, and its bver meta-data is strictly greater than the installed app's bver. The
     * unreadable and not-newer cases also clear the download; a missing file does not.
     */
    public static boolean isDownloadedApkNewer(Context context, String downloadedApkFilePath) {
        File apkFile = new File(downloadedApkFilePath);
        if (!apkFile.exists() || !apkFile.isFile()) {
            Log.d(TAG, "文件不存在");
            return false;
        } else {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo downloadedApkInfo = null;
            PackageInfo currentApkInfo = null;
            try {
                downloadedApkInfo = packageManager.getPackageArchiveInfo(downloadedApkFilePath,
                        PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
                currentApkInfo = packageManager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                // 已下载安装包信息取到时继续比较
            } catch (Throwable e) {
                if (downloadedApkInfo != null) {
                    throw e;
                }
            }
            if (downloadedApkInfo == null) {
                Log.d(TAG, "获取文件 PackgeInfo 失败");
                clearLastDownload(context);
                return false;
            }

            int currentBver = Version.getBver(currentApkInfo);
            int downloadedBver = -1;
            if (downloadedApkInfo != null && downloadedApkInfo.applicationInfo != null) {
                Bundle metaData = downloadedApkInfo.applicationInfo.metaData;
                if (metaData != null) {
                    downloadedBver = metaData.getInt("bver");
                }
            }
            // Example: installed 118 and downloaded 118 counts as not newer, so the APK is
            // deleted.
            if (downloadedBver <= currentBver) {
                Log.d(TAG, "当前版本为 " + currentBver + " 不小于已下载的版本 " + downloadedBver);
                clearLastDownload(context);
                return false;
            }
        }
        return true;
    }


    /**
     * May give null or an empty string when nothing has been downloaded; callers check for both.
     */
    public static final String getLastApkDownloadFilePath() {
        KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDefault defaultPreferences = manager.getKDPreferenceDefault();
        return defaultPreferences.getLastApkDownloadFilePath();
    }

    /**
     * Deletes the file only if it exists as a regular file. It then removes the download entry
     * when a positive id is stored and clears that id, so the same entry is not removed twice.
     */
    public static final void clearLastDownload(Context context) {
        String lastDownloadFilePath = ApplicationVersionManager.getLastApkDownloadFilePath();
        if (lastDownloadFilePath != null) {
            File lastDownloadFile = new File(lastDownloadFilePath);
            if (lastDownloadFile.exists() && lastDownloadFile.isFile()) {
                lastDownloadFile.delete();
            }
        }
        KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDefault defaultPreferences = manager.getKDPreferenceDefault();
        DownloadManager downloadManager = new DownloadManager(context);
        long lastApkDownloadId = defaultPreferences.getLastApkDownloadId();
        if (lastApkDownloadId > 0) {
            downloadManager.remove(lastApkDownloadId, true);
            defaultPreferences.clearLastApkDownloadId();
            Log.d(TAG, "删除老下载 " + lastApkDownloadId);
        }
    }

    /**
     * onRequestFinish follows every reply, success or error. onVersionResult may receive null.
     */
    public interface ApplicationVersionCheckListener {

        /**
         * Called when version check request is start
         */
        public void onRequestStart();

        /**
         * Called when version check request is end, whatever requet success or fail
         */
        public void onRequestFinish();

        public void onVersionResult(CheckVersionResponse.VersionResult result);

    }
}
