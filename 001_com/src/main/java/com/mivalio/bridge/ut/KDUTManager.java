/*
 * Sets up the UT analytics SDK at startup and wraps its tracking calls. onInit configures context,
 * channel and request signing, and registers a crash listener that attaches the app version and
 * the account mobile. It then requests the UT aid asynchronously and reads the utdid, keeping both
 * ids in instance fields behind getters. Static helpers send custom events and page views through
 * the default tracker and manage global properties. setGlobalProperty clears every SOURCES and
 * SUB_SOURCES key before setting its own key, while setSubProperty only adds a key. With
 * GlobalSwitch.UT_DEBUG on, each helper call also shows a toast and writes a log line.
 */
package com.mivalio.bridge.ut;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.GlobalSwitch;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.Version;
import com.ut.device.AidCallback;
import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.util.HashMap;
import java.util.Map;

public class KDUTManager implements BridgeLifeCycleListener {

    /**
     * utaid is null until the aid callback or setUtAid sets it, and onDestroy resets it to null;
     * utdid is set once in onInit and kept.
     */
    private String utaid;
    private String utdid;
    /**
     * These two key lists are the only global properties the clear methods remove; any other key
     * set through setGlobalProperty or setSubProperty stays until removed elsewhere.
     */
    private static final String[] SOURCES = {"Source1", "Source2", "Source3"};
    private static final String[] SUB_SOURCES = {"Sub_Source1", "Sub_Source2", "Sub_Source3", "Sub_Source4"};

    @Override
    public void onInit(Context app) {
        initAnalytics(app);
        // The returned map adds bver and mob to each caught crash. mob is read from UserSession
        // when the crash happens, so it reflects the account stored at that moment.
        UTAnalytics.getInstance().setCrashCaughtListener(new IUTCrashCaughtListner() {
            @Override
            public Map<String, String> onCrashCaught(final Thread thread, final Throwable ex) {
                Map<String, String> exceptionArgs = new HashMap<String, String>();

                exceptionArgs.put("bver", Version.getVersionName(App.getApp()));
                exceptionArgs.put(
                        "mob",
                        ((UserSession) BridgeFactory
                                .get("com.selnoren.taxi.passenger.USER_SESSION"))
                                .getMob());

                return exceptionArgs;
            }
        });
        // Both ids are requested after analytics is configured; the aid arrives later through the
        // callback, so getUTAID may still return null right after onInit.
        initAid(app);
        initUtdid(app);
    }

    @Override
    public void onDestroy() {
        utaid = null;
    }

    public String getUTDID() {
        return utdid;
    }

    public String getUTAID() {
        return utaid;
    }

    private void initUtdid(Context context) {
        utdid = UTDevice.getUtdid(context);
    }

    private void initAnalytics(Context context) {
        UTAnalytics.getInstance().setContext(context);
        // Casts context to Application, so onInit must receive the Application object itself; any
        // other Context type throws ClassCastException here.
        UTAnalytics.getInstance().setAppApplicationInstance((Application) context);
        // Fallback channel, kept only when the package lookup throws NameNotFoundException.
        String channel = "10001";// 默认渠道号
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, so an absent GARDEVIA_CHANNEL entry gives
            // channel "0", not the fallback; the "" prefix turns the int into a string.
            channel = "" + appInfo.metaData.getInt("GARDEVIA_CHANNEL");
            PLog.logDebug("morning", "appInfo.metaData.getString GARDEVIA_CHANNEL is ===" + channel);
        } catch (PackageManager.NameNotFoundException e) {
            String msg = " msg == " + e.toString();
            PLog.logDebug("morning", msg);
        }
        String msg = " msg == " + channel;
        PLog.logDebug("morning", msg);
        UTAnalytics.getInstance().setChannel(channel);

        // 鉴权配置
        UTAnalytics.getInstance().setRequestAuthentication(
                new UTBaseRequestAuthentication("YOUR_UT_APP_KEY",
                        "YOUR_UT_APP_SECRET"));
        // 开启日志
        if (GlobalSwitch.DEBUG) {
            // In debug builds, UT logging is turned on and the SDK crash handler is turned off,
            // the handler that the onInit listener feeds.
            UTAnalytics.getInstance().turnOnDebug();
            UTAnalytics.getInstance().turnOffCrashHandler();
        }
    }

    /**
     * Lets other code supply the aid; a later callback with event code 1001 from initAid
     * overwrites it.
     */
    public void setUtAid(String aid) {
        utaid = aid;
    }

    private void initAid(Context context) {
        // The aid is requested only on API level 9 and above; on older devices utaid stays null
        // unless setUtAid is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            AidCallback listener = new AidCallback() {
                @Override
                public void onAidEventChanged(int eventCode, String aid) {// eventCode=1001获取成功
                    // Only event code 1001 stores the aid; any other code leaves utaid unchanged.
                    if (eventCode == 1001) {
                        PLog.logDebug("morning",
                                "ut aid is ===" + aid);
                        utaid = aid;
                    }
                }
            };
            UTDevice.getAidAsync("YOUR_UT_AID_APP_NAME",
                    "YOUR_UT_AID_TOKEN", context, listener);
        }
    }

    /**
     * 发送自定义事件（无参数）
     */
    public static void sendEvent(String eventId) {
        // Passes null properties, so the event is sent with no extra properties.
        sendEventWithProperties(eventId, null);
    }

    /**
     * 发送自定义页面事件
     */
    public static void sendPageView(String pageName) {
        // A null or empty name is ignored: nothing is sent, shown or logged.
        if (!TextUtils.isEmpty(pageName)) {
            UTHitBuilders.UTPageHitBuilder pageBuilder =
                    new UTHitBuilders.UTPageHitBuilder(pageName);
            UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
            tracker.send(pageBuilder.build());
            if (GlobalSwitch.UT_DEBUG) {
                ToastUtils.showToast(App.getApp(), "自定义页面 -> " + pageName);
                PLog.i("kd_ut", "自定义页面 -> " + pageName);
            }
        }

    }

    /**
     * 发送自定义事件
     */
    public static void sendEventWithProperties(String eventId, Map<String, String> args) {
        // A null or empty id sends nothing. A null args skips setProperties, while an empty map is
        // passed through.
        if (!TextUtils.isEmpty(eventId)) {
            UTHitBuilders.UTHitBuilder builder =
                    new UTHitBuilders.UTCustomHitBuilder(eventId);
            if (args != null) {
                builder = builder.setProperties(args);
            }
            UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
            tracker.send(builder.build());
            if (GlobalSwitch.UT_DEBUG) {
                ToastUtils.showToast(App.getApp(), "自定义事件 -> " + eventId);
                PLog.i("kd_ut", "自定义事件 -> " + eventId);
            }
        }
    }

    /**
     * Removes every SOURCES and SUB_SOURCES key, then sets key with an empty value. For example,
     * after setSubProperty("Sub_Source2"), calling setGlobalProperty("Source1") removes
     * Sub_Source2 and leaves only Source1.
     */
    public static void setGlobalProperty(String key) {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        clearGlobalProperties();
        tracker.setGlobalProperty(key, "");
        if (GlobalSwitch.UT_DEBUG) {
            ToastUtils.showToast(App.getApp(), "设置主source -> " + key);
            PLog.i("kd_ut", "设置主source -> " + key);
        }
    }

    /**
     * Adds key without clearing anything, so several sub sources can be present at once; a later
     * setGlobalProperty removes them.
     */
    public static void setSubProperty(String key) {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.setGlobalProperty(key, "");
        if (GlobalSwitch.UT_DEBUG) {
            ToastUtils.showToast(App.getApp(), "设置子source -> " + key);
            PLog.i("kd_ut", "设置子source -> " + key);
        }
    }

    public static void clearGlobalProperties() {
        // Runs the two list-based removals in turn; keys not in SOURCES or SUB_SOURCES are
        // untouched.
        clearSourceProperties();
        clearSubProperties();
    }

    public static void clearSourceProperties() {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        for (String key : SOURCES) {
            tracker.removeGlobalProperty(key);
        }
    }

    public static void clearSubProperties() {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        for (String key : SUB_SOURCES) {
            tracker.removeGlobalProperty(key);
        }
    }

    /** Same as sendEvent; the app also calls it by this name. */
    public static void trackEvent(String eventId) {
        sendEvent(eventId);
    }

    /** Same as sendPageView. */
    public static void trackPage(String pageName) {
        sendPageView(pageName);
    }
}
