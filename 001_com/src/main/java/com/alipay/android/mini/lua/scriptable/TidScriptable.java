package com.alipay.android.mini.lua.scriptable;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * tid 表的实现：终端标识保存在应用的偏好设置中，key 为 "tid" 的值即当前终端标识。
 */
public class TidScriptable implements ITidScriptable {

    private static final String PREFS_NAME = "alipay_tid";
    private static final String KEY_TID = "tid";

    private static SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean updateTid(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    @Override
    public String getTid() {
        return prefs().getString(KEY_TID, "");
    }
}
