// Stand-in for the analytics SDK's com.ut.mini.UTTracker (the vendor SDK is not served by any registry). There is
// no analytics server here: a sent hit gets the global properties, the channel and the user, and is logged
// when debugging is on.
package com.ut.mini;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UTTracker {
    private final Map<String, String> globalProperties = new HashMap<String, String>();

    UTTracker() {
    }

    public synchronized void setGlobalProperty(String key, String value) {
        if (key != null) {
            globalProperties.put(key, value);
        }
    }

    public synchronized void removeGlobalProperty(String key) {
        globalProperties.remove(key);
    }

    public synchronized void send(Map<String, String> hit) {
        if (hit == null) {
            return;
        }
        Map<String, String> log = new HashMap<String, String>(globalProperties);
        log.putAll(hit);
        UTAnalytics analytics = UTAnalytics.getInstance();
        log.put("_channel", analytics.getChannel());
        log.put("_user_id", analytics.getUserId());
        log.put("_time", String.valueOf(System.currentTimeMillis()));
        if (analytics.isDebug()) {
            Log.d("UTTracker", "send " + log);
        }
    }
}
