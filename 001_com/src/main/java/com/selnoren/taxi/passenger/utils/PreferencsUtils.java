/*
 * A lazily created singleton that hands out two lazily created inner preference helpers, one of
 * each per singleton. TaxiPreference reads and writes update-related values in the
 * SharedPreferences file named by PREFS_NAME: the time the user last cancelled an update, the new
 * version string and the new version url. Every method takes a Context and opens that file by
 * name, so the helpers hold no cached values. DefaultPreference has no members.
 */
package com.selnoren.taxi.passenger.utils;

import android.content.Context;

/**
 * 保存SharePreferences类
 */

public class PreferencsUtils {

    //管理类单例
    private static PreferencsUtils instance = null;

    /**
     * 默认的sharepreferences，一般是存放key比较少，而且又比较通用，多个页面共用的。
     */
    private DefaultPreference defaultPreference;

    private TaxiPreference taxiPreference;

    public static final String PREFS_NAME = "taxi";


    /**
     * 获取单例对象
     */
    public synchronized static PreferencsUtils getInstance() {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new PreferencsUtils();
        }
        return instance;
    }

    /**
     * 获取SharedPreferences
     */
    public DefaultPreference getDefaultPreference() {
        if (defaultPreference == null) {
            defaultPreference = new DefaultPreference();
        }
        return defaultPreference;
    }

    public TaxiPreference getTaxiPreference() {
        if (taxiPreference == null) {
            taxiPreference = new TaxiPreference();
        }
        return taxiPreference;
    }

    /**
     * DefaultPreferences，一般是存放key比较少，而且又比较通用，多个页面共用的。
     */
    public class DefaultPreference {


    }

    public class TaxiPreference {
        /**
         * These strings are the keys already written on users' devices. Changing one, including
         * the spelling "Cancle", would leave previously saved values unreadable under the new key.
         */
        private final String lastCancelUpdateKey = "lastCancleUpdateMil";
        private final String newVersionVerKey = "newversionver";
        private final String newVersionUrlKey = "newversionurl";

        public void setLastCancelUpdateMil(long l, Context context) {
            // commit() writes synchronously on the calling thread.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(lastCancelUpdateKey, l).commit();

        }

        public long getLastCancelUpdateMil(Context context) {
            // Returns 0 when no cancel time has been saved.
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(lastCancelUpdateKey, 0);
        }

        public void setNewVersionVer(String updateinfoobjver, Context context) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(newVersionVerKey, updateinfoobjver).commit();

        }

        public String getNewVersionVer(Context context) {
            // Returns an empty string when no version has been saved.
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(newVersionVerKey, "");

        }

        public void setNewVersionUrl(String updateinfoobjurl, Context context) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(newVersionUrlKey, updateinfoobjurl).commit();

        }

        /**
         * An alias that returns exactly what getNewVersionUrl returns.
         */
        public String getUpdateUrl(Context context) {
            return getNewVersionUrl(context);
        }

        public String getUpdateMessage(Context context) {
            // Returns the stored version string; there is no separate stored message.
            return getNewVersionVer(context);
        }

        public String getNewVersionUrl(Context context) {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(newVersionUrlKey, "");

        }
    }

}
