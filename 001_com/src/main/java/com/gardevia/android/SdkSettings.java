package com.gardevia.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局设置：上下文、应用key、渠道、在线参数。
 * @hide
 */
final class SdkSettings {

    /**
     * 统计服务器地址；系统属性 gardevia.server 可以改写它。
     */
    static final String SERVER_URL = "http://api.gardevia.com/";

    private static final String PREFS_NAME = "gardevia_settings";
    private static final String KEY_LAST_UPDATE = "last_update_time";
    private static final String CONFIG_PREFIX = "config_";

    private static Context context;
    private static String appKey;
    private static String channel;
    private static boolean updateOnlyWifi = false;
    private static boolean useCache = true;
    private static volatile boolean updating = false;
    private static boolean reportLocation = false;

    private SdkSettings() {
    }

    static String getServerUrl() {
        return System.getProperty("gardevia.server", SERVER_URL);
    }

    static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    static Context getContext() {
        return context;
    }

    static void setAppKey(String key) {
        appKey = key;
    }

    static String getAppKey() {
        return appKey;
    }

    static void setChannel(String ch) {
        channel = ch;
    }

    static String getChannel() {
        return channel != null ? channel : GardeviaCore.getInstance().getChannel();
    }

    static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    static boolean isUpdateOnlyWifi() {
        return updateOnlyWifi;
    }

    static void setUseCache(boolean cache) {
        useCache = cache;
    }

    static boolean isUseCache() {
        return useCache;
    }

    static void setUpdating(boolean value) {
        updating = value;
    }

    static boolean isUpdating() {
        return updating;
    }

    static void setReportLocation(boolean report) {
        reportLocation = report;
    }

    static boolean isReportLocation() {
        return reportLocation;
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static long getLastUpdateTime(Context ctx) {
        return prefs(ctx).getLong(KEY_LAST_UPDATE, 0L);
    }

    static void setLastUpdateTime(Context ctx, long time) {
        prefs(ctx).edit().putLong(KEY_LAST_UPDATE, time).commit();
    }

    static String getConfigValue(Context ctx, String key) {
        return prefs(ctx).getString(CONFIG_PREFIX + key, null);
    }

    static void setConfigValue(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(CONFIG_PREFIX + key, value).commit();
    }
}
