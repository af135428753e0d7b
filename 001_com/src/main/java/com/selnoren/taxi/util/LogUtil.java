package com.selnoren.taxi.util;

import com.normelor.platform.PLog;

/**
 * 旧版的日志工具, 一律写到 PLog 的标签下.
 */
public class LogUtil {

    private static final String TAG = "com_selnoren_taxi";

    public static void d(String msg) {
        PLog.debug(TAG, msg);
    }

    public static void debug(String msg) {
        PLog.debug(TAG, msg);
    }

    public static void log(String msg) {
        PLog.debug(TAG, msg);
    }

    public static void i(String msg) {
        PLog.info(TAG, msg);
    }

    public static void info(String msg) {
        PLog.info(TAG, msg);
    }

    public static void error(String msg) {
        PLog.error(TAG, msg);
    }
}
