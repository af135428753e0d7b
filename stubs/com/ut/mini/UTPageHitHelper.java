// Stand-in for the analytics SDK's com.ut.mini.UTPageHitHelper (the vendor SDK is not served by any registry).
// A page shown and then left makes one page hit (event 2001) with the time it stayed, on the default tracker.
package com.ut.mini;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class UTPageHitHelper {
    private static final UTPageHitHelper INSTANCE = new UTPageHitHelper();

    private final Map<Activity, Long> appeared = new HashMap<Activity, Long>();

    private UTPageHitHelper() {
    }

    public static UTPageHitHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void pageAppear(Activity activity) {
        if (activity != null) {
            appeared.put(activity, System.currentTimeMillis());
        }
    }

    public synchronized void pageDisAppear(Activity activity) {
        Long since = activity == null ? null : appeared.remove(activity);
        if (since == null) {
            return;
        }
        UTHitBuilders.UTPageHitBuilder builder = new UTHitBuilders.UTPageHitBuilder(activity.getClass().getSimpleName());
        builder.setProperty("_field_arg3", String.valueOf(System.currentTimeMillis() - since));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
