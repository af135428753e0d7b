/*
 * Persists a notification id, time and content for each caller-supplied key in one private
 * SharedPreferences file. Each value is stored under the key plus its own suffix, so the three
 * values for one key never overwrite each other; for example, key trip uses trip-id, trip-time and
 * trip-content. Every write uses commit(), which writes to disk synchronously on the calling
 * thread. Every read opens the file through App.getInstance().
 */
package com.selnoren.taxi.passenger.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.GlobalSwitch;

public class NotificationPreferncesUtils {
    private static final String PREFS_NAME = "com.selnoren.taxi.passenger.notification";
    private static final String ID_SUFFIX = "-id";
    private static final String TIME_SUFFIX = "-time";
    private static final String CONTENT_SUFFIX = "-content";

    private NotificationPreferncesUtils() {
    }

    public static void saveId(String key, int id) {
        SharedPreferences prefs = App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(key + ID_SUFFIX, id).commit();
    }

    public static int getId(String key) {
        SharedPreferences prefs = App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no id has been saved for this key.
        return prefs.getInt(key + ID_SUFFIX, 0);
    }

    public static void saveTime(String key, long time) {
        SharedPreferences prefs = App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putLong(key + TIME_SUFFIX, time).commit();
    }

    public static long getTime(String key) {
        SharedPreferences prefs = App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A key that was never saved reads as 0 in debug builds and as the current server time
        // otherwise. In release builds, a missing time therefore looks like the present moment.
        return prefs.getLong(key + TIME_SUFFIX, GlobalSwitch.DEBUG ? 0 : TimeUtils.currentServerTime());
    }

    public static void saveContent(String key, String content) {
        SharedPreferences prefs = App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(key + CONTENT_SUFFIX, content).commit();
    }

    public static String getContent(String key) {
        SharedPreferences prefs = App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns an empty string when no content has been saved.
        return prefs.getString(key + CONTENT_SUFFIX, "");
    }
}
