package com.mivalio.ui.setting.widgets;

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
}
