package com.mivalio.bridge.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.selnoren.taxi.passenger.R;

/**
 * View相关工具类
 */
public class ViewUtils {

    /**
     * The cast is unchecked. A view of the wrong type throws ClassCastException at the caller's
     * assignment.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V findView(View parent, int resId) {
        return (V) parent.findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V findView(Activity activity, int resId) {
        return (V) activity.findViewById(resId);
    }

    /**
     * Allows a click only if more than time ms have passed since the last allowed one, stored as a
     * Long tag. With time 500, clicks at 1000 and 1400 give allowed, then refused. Refused clicks
     * leave the stamp unchanged.
     */
    public static boolean isClickAllowed(View v, long time) {
        boolean valid = true;
        long before = System.currentTimeMillis();
        Object idValue = v.getTag(R.string.about_us);
        if (idValue != null) {
            long idLong = ((Long) idValue).longValue();
            long idDuration = before - idLong;
            if (idDuration <= time) {
                valid = false;
            }
        }
        if (valid) {
            v.setTag(R.string.about_us, before);
        }
        return valid;
    }

    public static boolean isValidClick(View v, long time) {
        return isClickAllowed(v, time);
    }

    public static boolean isClickValid(View v, long time) {
        return isClickAllowed(v, time);
    }

    public static boolean canClick(View v, long time) {
        return isClickAllowed(v, time);
    }

    public static boolean allowClick(View v, long time) {
        return isClickAllowed(v, time);
    }

    public static boolean canHandleView(View v, long time) {
        return isClickAllowed(v, time);
    }

    /** dp 转为像素, 四舍五入 */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    /** Pixels from the top of root down to the top of view, however deep view is nested in it. */
    public static int topWithin(View view, View root) {
        int[] viewAt = new int[2];
        int[] rootAt = new int[2];
        view.getLocationInWindow(viewAt);
        root.getLocationInWindow(rootAt);
        return viewAt[1] - rootAt[1];
    }
}
