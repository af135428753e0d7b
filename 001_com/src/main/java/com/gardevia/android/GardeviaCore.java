package com.gardevia.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.util.Map;

/**
 * 基本实现部分
 */
abstract class GardeviaCore {

    private static GardeviaCore instance = new Gardevia();
    private static volatile boolean crashHandlerInstalled = false;
    static volatile boolean crashing = false;
    private Handler eventHandler;
    private Handler reportHandler;

    abstract String getChannel();

    GardeviaCore() {
        HandlerThread eventThread = new HandlerThread("Gardevia #1", Process.THREAD_PRIORITY_BACKGROUND);
        eventThread.start();
        eventHandler = new Handler(eventThread.getLooper());
        HandlerThread reportThread = new HandlerThread("Gardevia #2", Process.THREAD_PRIORITY_BACKGROUND);
        reportThread.start();
        reportHandler = new Handler(reportThread.getLooper());
    }

    static GardeviaCore getInstance() {
        return instance;
    }

    static void postEvent(int priority, String category, String tag, long ts, boolean pair, boolean cb) {
        try {
            instance.eventHandler.post(new EventMessage(priority, category, tag, ts, pair, cb));
        } catch (Exception ex) {
            SdkUtil.logException(ex);
        }
    }

    protected static void postTask(int priority, boolean cb) {
        try {
            instance.eventHandler.post(new EventMessage(priority, cb));
        } catch (Exception ex) {
            SdkUtil.logException(ex);
        }
    }

    /**
     * 设置Context上下文。
     * 需要放到Application中的onCreate方法里
     * @param context 上下文
     */
    public static void init(Context context) {
        SdkSettings.setContext(context);
    }

    /**
     * 初始化参数。
     *
     * @param appKey 应用程序key
     */
    public static void startWithAppKey(String appKey) {
        startWithAppKey(appKey, null);
    }

    /**
     * 初始化参数。
     *
     * @param appKey 应用程序key
     * @param channel 程序发布渠道
     */
    public static void startWithAppKey(String appKey, String channel) {
        SdkSettings.setAppKey(appKey);
        SdkSettings.setChannel(channel);
        postTask(0, false);
    }

    /**
     * 立即触发上传任务，日志将在后台异步发送。
     */
    public static void forcePost() {
        postTask(0, true);
    }

    /**
     * 跟踪进入activity时调用该方法，统计进入页面行为。这个方法需要在你每个Activity的onCreate方法里调用；
     * @param context 一般直接写Activity.this
     */
    public static void onCreate(Context context) {
        String klass = context.getClass().getName();
        postEvent(0, "C", klass, 1, false, false);
    }

    /**
     * 跟踪结束activity时调用该方法，统计结束页面行为。这个方法需要在你每个Activity的onDestroy方法里调用；
     * @param context 一般直接写Activity.this
     */
    public static void onDestroy(Context context) {
        String klass = context.getClass().getName();
        postEvent(0, "D", klass, 1, false, false);
    }

    /**
     * 记录进入指定页面。
     * @param pageName 页面名称
     */
    public static void onPageViewBegin(String pageName) {
        SessionReporter.setLastTime(System.currentTimeMillis());
        postEvent(0, "R", pageName, 1, false, false);
        SdkUtil.logInfo("onPageViewBegin");
    }

    /**
     * 记录离开指定页面。
     * @param pageName 页面名称
     */
    public static void onPageViewEnd(String pageName) {
        SessionReporter.scheduleNextReport(System.currentTimeMillis());
        postEvent(0, "P", pageName, 1, false, false);
        SdkUtil.logInfo("onPageViewEnd");
    }

    /**
     * 跟踪页面行为时调用该方法，在Activity的onResume方法里添加Lotuseed.onResume(context)，
     * 并在Activity的onPause方法里添加Lotuseed.onPause(context)。
     * @param context 一般直接写Activity.this
     */
    public static void onResume(Context context) {
        SessionReporter.setLastTime(System.currentTimeMillis());
        String klass = context.getClass().getName();
        postEvent(0, "R", klass, 1, false, false);
        SdkUtil.logInfo("onResume");
    }

    /**
     * 跟踪页面行为时调用该方法，在Activity的onResume方法里添加Lotuseed.onResume(context)，
     * 并在Activity的onPause方法里添加Lotuseed.onPause(context)。
     * @param context 一般直接写Activity.this
     */
    public static void onPause(Context context) {
        SessionReporter.scheduleNextReport(System.currentTimeMillis());
        String klass = context.getClass().getName();
        postEvent(0, "P", klass, 1, false, false);
        SdkUtil.logInfo("onPause");
    }

    /**
     * 安装崩溃日志处理器，记录未捕获的异常；只会安装一次。
     */
    public static void onCrashLog() {
        if (!crashHandlerInstalled) {
            crashHandlerInstalled = true;
            postTask(0, false);
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }
    }

    /**
     * 自定义日志
     *
     * @param msg 需要记录的消息
     */
    public static void onCustomLog(String msg) {
        postEvent(1, "C", msg, 1, false, false);
    }

    /**
     * 记录自定义事件.
     *
     * @param eventId 事件ID
     */
    public static void onEvent(String eventId) {
        onEvent(eventId, "", 1, false);
    }

    /**
     * 记录自定义事件.
     *
     * @param eventId 事件ID
     * @param cb 是否要求实时上传
     */
    public static void onEvent(String eventId, boolean cb) {
        onEvent(eventId, "", 1, cb);
    }

    /**
     * 记录自定义事件.
     *
     * @param eventId 事件ID
     * @param value 事件的数值记录。
     */
    public static void onEvent(String eventId, long value) {
        onEvent(eventId, "", value, false);
    }

    /**
     * 记录自定义事件.
     *
     * @param eventId 事件ID
     * @param value 事件的数值记录。
     * @param cb 是否要求实时上传
     */
    public static void onEvent(String eventId, long value, boolean cb) {
        onEvent(eventId, "", value, cb);
    }

    /**
     * 记录自定义事件.
     *
     * @param eventId 事件ID
     * @param label 事件标签。
     */
    public static void onEvent(String eventId, String label) {
        onEvent(eventId, label, 1, false);
    }

    /**
     * 记录自定义事件.
     *
     * @param eventId 事件ID
     * @param label 事件标签。
     * @param cb 是否要求实时上传
     */
    public static void onEvent(String eventId, String label, boolean cb) {
        onEvent(eventId, label, 1, cb);
    }

    /**
     * 记录自定义事件.
     *
     * @param eventId 事件ID
     * @param label 事件标签。
     * @param value 事件的数值记录。
     */
    public static void onEvent(String eventId, String label, long value) {
        onEvent(eventId, label, value, false);
    }

    /**
     * 记录自定义事件.
     *
     * @param eventId 事件ID
     * @param label 事件标签。
     * @param value 事件的数值记录。
     * @param cb 是否要求实时上传
     */
    public static void onEvent(String eventId, String label, long value, boolean cb) {
        postEvent(9, eventId, label, value, false, cb);
    }

    /**
     * 记录自定义事件.
     *
     * @param eventId 事件ID
     * @param attributes 事件属性
     */
    public static void onEvent(String eventId, Map attributes) {
        onEvent(eventId, attributes, 1, false);
    }

    /**
     * 记录自定义事件.
     *
     * @param eventId 事件ID
     * @param attributes 事件属性
     * @param cb 是否要求实时上传
     */
    public static void onEvent(String eventId, Map attributes, boolean cb) {
        onEvent(eventId, attributes, 1, cb);
    }

    /**
     * 记录自定义事件.
     *
     * @param eventId 事件ID
     * @param attributes 事件属性
     * @param value 事件的数值记录。
     */
    public static void onEvent(String eventId, Map attributes, long value) {
        onEvent(eventId, attributes, value, false);
    }

    /**
     * 记录自定义事件.
     *
     * @param eventId 事件ID
     * @param attributes 事件属性
     * @param value 事件的数值记录。
     * @param cb 是否要求实时上传
     */
    public static void onEvent(String eventId, Map attributes, long value, boolean cb) {
        StringBuilder sb = new StringBuilder();
        for (Object entry : attributes.entrySet()) {
            String key = String.valueOf(((Map.Entry) entry).getKey());
            String val = String.valueOf(((Map.Entry) entry).getValue());
            sb.append(key).append("\u0001").append(val).append("\u0001");
        }
        postEvent(9, eventId, sb.toString(), value, false, cb);
    }

    /**
     * 记录事件所经历的时间。
     *
     * @param eventId 事件ID
     * @param duration 持续时间
     */
    public static void onEventDuration(String eventId, long duration) {
        onEventDuration(eventId, "", duration, false);
    }

    /**
     * 记录事件所经历的时间。
     *
     * @param eventId 事件ID
     * @param duration 持续时间
     * @param cb 是否要求实时上传
     */
    public static void onEventDuration(String eventId, long duration, boolean cb) {
        onEventDuration(eventId, "", duration, cb);
    }

    /**
     * 记录事件所经历的时间。
     *
     * @param eventId 事件ID
     * @param label 事件标签
     * @param duration 持续时间
     */
    public static void onEventDuration(String eventId, String label, long duration) {
        onEventDuration(eventId, label, duration, false);
    }

    /**
     * 记录事件所经历的时间。
     *
     * @param eventId 事件ID
     * @param label 事件标签
     * @param duration 持续时间
     * @param cb 是否要求实时上传
     */
    public static void onEventDuration(String eventId, String label, long duration, boolean cb) {
        postEvent(9, eventId, label, duration, true, cb);
    }

    public static void onEventDuration(String eventId, Map attributes, long duration) {
        onEventDuration(eventId, attributes, duration, false);
    }

    public static void onEventDuration(String eventId, Map attributes, long duration, boolean cb) {
        StringBuilder sb = new StringBuilder();
        for (Object entry : attributes.entrySet()) {
            String key = String.valueOf(((Map.Entry) entry).getKey());
            String val = String.valueOf(((Map.Entry) entry).getValue());
            sb.append(key).append("\u0001").append(val).append("\u0001");
        }
        postEvent(9, eventId, sb.toString(), duration, true, cb);
    }

    /**
     * 设置仅在wifi下才更新在线参数，需要检测网络状态的权限。
     *
     * @param onlyWifi -
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        Context context = SdkSettings.getContext();
        int permission = context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName());
        if (permission == PackageManager.PERMISSION_GRANTED) {
            SdkSettings.setUpdateOnlyWifi(onlyWifi);
        } else {
            Log.w("GARDEVIA", "Application does not have permission ACCESS_NETWORK_STATE.");
        }
    }

    /**
     * 设置更新在线参数时是否使用缓存
     *
     * @param useCache 是否使用缓存
     */
    public static void setUpdateUseCache(boolean useCache) {
        SdkSettings.getContext();
        SdkSettings.setUseCache(useCache);
    }

    /**
     * 检测当前状态是否正在更新参数
     *
     * @return true：当前正在更新在线参数；false：不是状态。
     */
    public static boolean isUpdating() {
        return SdkSettings.isUpdating();
    }

    /**
     * 主动更新在线参数。距上次更新不足一小时时不会更新。
     */
    public static void updateOnlineConfig() {
        Context context = SdkSettings.getContext();
        try {
            long now = System.currentTimeMillis();
            long lastUpdateTime = SdkSettings.getLastUpdateTime(context);
            if (now - lastUpdateTime > 3600000L) {
                instance.reportHandler.post(new ConfigUpdateTask());
                SdkSettings.setLastUpdateTime(context, now);
            }
        } catch (Exception ex) {
            SdkUtil.logException(ex);
        }
    }

    /**
     * 根据key获得Lotuseed在线参数。
     *
     * @param key          键值
     * @param defaultValue 默认值
     * @return 参数字符串
     */
    public static String getConfigParams(String key, String defaultValue) {
        Context context = SdkSettings.getContext();
        String value = SdkSettings.getConfigValue(context, key);
        return (value != null) ? value : defaultValue;
    }

    /**
     * 启用或者禁用调试模式。这将会把更多日志信息写入到 LogCat 里。
     *
     * @param enabled true启用，false禁用
     */
    public static void setDebugMode(boolean enabled) {
        Constants.debugMode = enabled;
    }

    /**
     * 设置Session持续的时间段。
     *
     * @param interval 您的设置时间段
     */
    public static void setSessionContinueMillis(long interval) {
        SessionReporter.setInterval(interval);
    }

    /**
     * 设置是否上报位置信息。
     *
     * @param reportLocation 是否上报位置信息
     */
    public static void setReportLocation(boolean reportLocation) {
        SdkSettings.setReportLocation(reportLocation);
    }

    /**
     * 查询手机所在位置
     *
     * @param report 结果的回调接口
     */
    public static void queryMyLocation(LocationReport report) {
        try {
            instance.reportHandler.post(new LocationTask(report));
        } catch (Exception ex) {
            SdkUtil.logException(ex);
        }
    }
}
