package com.gardevia.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 会话管理：离开页面超过设定时间后再回来，开始新的会话。
 * @hide
 */
final class SessionReporter {

    private static long interval = 30000L;
    private static long lastTime = 0L;
    private static long pauseTime = 0L;
    private static String sessionId;

    private SessionReporter() {
    }

    static void setInterval(long millis) {
        interval = millis;
    }

    static synchronized void setLastTime(long time) {
        if (pauseTime > 0 && time - pauseTime > interval) {
            sessionId = null;
        }
        lastTime = time;
    }

    static synchronized void scheduleNextReport(long time) {
        pauseTime = time;
    }

    static synchronized String getSessionId() {
        if (sessionId == null) {
            long now = System.currentTimeMillis();
            sessionId = Long.toHexString(now) + Long.toHexString(lastTime);
        }
        return sessionId;
    }

    /**
     * 确保有当前会话，并返回网络是否可用。
     */
    static boolean report(Context context) {
        getSessionId();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
