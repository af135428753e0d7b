package com.alipay.android.mini.lua;

import android.util.Log;

/**
 * 脚本执行中的错误统一在这里记录。
 */
public class LuaErrorHandler {

    private static final String TAG = "LuaErrorHandler";

    public static void handle(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
