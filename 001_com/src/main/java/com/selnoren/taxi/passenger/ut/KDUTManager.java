/*
 * Wraps the UT analytics default tracker behind static calls: page hits with a measured stay time,
 * custom event hits with optional properties, and source tags kept as tracker global properties.
 * enterPage and leavePage share the static currentPage and pageEnterTime under the class lock, so
 * each leavePage reports the page named by the latest enterPage. Sources are stored as
 * global-property keys with empty values. setMainSource clears every listed main and sub source
 * before adding its own, so sub sources must be set after the main one.
 */
package com.selnoren.taxi.passenger.ut;

import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTTracker;

import java.util.Map;

/**
 * 框架对外提供的UT API封装类
 */
public class KDUTManager {

    private static final String tag = "kd_ut";

    /**
     * These are the keys clearMainSources removes; a name passed to setMainSource that is not
     * listed here survives later clears.
     */
    private static final String[] mainSources = {
            KDUTGlobalProperty.source1,
            KDUTGlobalProperty.source2,
            KDUTGlobalProperty.source3
    };

    /**
     * These are the keys clearSubSources removes, under the same rule as mainSources.
     */
    private static final String[] subSources = {
            KDUTSubProperty.subSource1,
            KDUTSubProperty.subSource2,
            KDUTSubProperty.subSource3,
            KDUTSubProperty.subSource4
    };

    /**
     * Page opened by enterPage and not yet reported; while it is null or empty, leavePage sends
     * nothing.
     */
    private static String currentPage;
    private static long pageEnterTime;

    /** 进入页面: 记下页面名与进入时间, 离开时发出页面点 */
    public static synchronized void enterPage(String pageName) {
        // Overwrites any page not yet left, so no hit is ever sent for that earlier page.
        currentPage = pageName;
        pageEnterTime = System.currentTimeMillis();
    }

    /** 离开当前页面: 发出带停留时长(毫秒)的页面点 */
    public static synchronized void leavePage() {
        // Stops a leavePage that has no matching enterPage, or a second leavePage for the same
        // page, from sending a hit.
        if (!TextUtils.isEmpty(currentPage)) {
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTPageHitBuilder(currentPage);
            // Stay time in milliseconds, sent as a string; entering at 1000 and leaving at 4500
            // gives "3500".
            builder.setProperty("duration", String.valueOf(System.currentTimeMillis() - pageEnterTime));
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
            // Clearing the page makes a repeated leavePage a no-op until the next enterPage.
            currentPage = null;
        }
    }

    public static void trackEvent(String eventName) {
        // Passes null properties, so the hit carries only the event name.
        trackEvent(eventName, null);
    }

    public static void trackEvent(String eventName, Map<String, String> properties) {
        // A null or empty name sends nothing and shows no toast.
        if (!TextUtils.isEmpty(eventName)) {
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventName);
            if (properties != null) {
                // Properties are added only when a map is given; a null map leaves the builder as
                // it is.
                builder = builder.setProperties(properties);
            }
            Map<String, String> build = builder.build();
            UTAnalytics.getInstance().getDefaultTracker().send(build);

            // The toast and log run only when GlobalSwitch.utToastEnabled is on. The hit is sent either way.
            if (GlobalSwitch.utToastEnabled) {
                ToastUtils.showToastText(App.getInstance(), "自定义事件 -> " + eventName);
                PLog.info(tag, "自定义事件 -> " + eventName);
            }
        }
    }

    /**
     * Replaces the active source: the clear runs first and removes every listed main and sub
     * source, then the given name is added as a key with an empty value. After this call the given
     * name is the only listed source still present, so any sub sources must be set again
     * afterwards.
     */
    public static void setMainSource(String source) {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        //清除旧的主source和子source
        clearSources();
        //设置新的source
        tracker.setGlobalProperty(source, "");
        if (GlobalSwitch.utToastEnabled) {
            ToastUtils.showToastText(App.getInstance(), "设置主source -> " + source);
            PLog.info(tag, "设置主source -> " + source);
        }
    }

    /**
     * Adds a sub source without removing others, so successive calls accumulate keys until
     * clearSources, clearSubSources or setMainSource runs.
     */
    public static void setSubSource(String source) {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        tracker.setGlobalProperty(source, "");
        if (GlobalSwitch.utToastEnabled) {
            ToastUtils.showToastText(App.getInstance(), "设置子source -> " + source);
            PLog.info(tag, "设置子source -> " + source);
        }
    }

    /**
     * Removes every key in mainSources, then every key in subSources, from the default tracker.
     */
    public static void clearSources() {
        //清除主source
        clearMainSources();
        //清除子source
        clearSubSources();
    }

    public static void clearMainSources() {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        for (String source : mainSources) {
            tracker.removeGlobalProperty(source);
        }
    }

    public static void clearSubSources() {
        UTTracker tracker = UTAnalytics.getInstance().getDefaultTracker();
        for (String source : subSources) {
            tracker.removeGlobalProperty(source);
        }
    }
}
