package com.selnoren.taxi.passenger.utils;

import android.app.Activity;
import android.view.View;

/**
 * 旧版的 View 工具: findView / isClickAllowed / dip2px 等即 com.mivalio.bridge.util.ViewUtils 的同名方法,
 * 这里只多出旧版用的几个名字.
 */
public class ViewUtils extends com.mivalio.bridge.util.ViewUtils {

    public static View findViewInRoot(View root, int resId) {
        return root.findViewById(resId);
    }

    public static View findViewInActivity(Activity activity, int resId) {
        return activity.findViewById(resId);
    }

    public static boolean isDebouncedClick(View v, long time) {
        return isClickAllowed(v, time);
    }

    public static boolean isClickIntervalElapsed(View v, long time) {
        return isClickAllowed(v, time);
    }

    public static boolean checkClickInterval(View v, long time) {
        return isClickAllowed(v, time);
    }
}
