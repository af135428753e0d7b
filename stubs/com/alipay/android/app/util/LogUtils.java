// Stand-in for the Alipay cashier SDK's com.alipay.android.app.util.LogUtils (the vendor SDK is not served by any registry).
package com.alipay.android.app.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
