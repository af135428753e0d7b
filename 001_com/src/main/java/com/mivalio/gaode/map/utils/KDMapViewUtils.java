/*
 * Logs a message with the current call stack at info level by throwing and catching a
 * NullPointerException that carries it.
 */
package com.mivalio.gaode.map.utils;

import android.util.Log;

public class KDMapViewUtils {

    /**
     * 打印调用堆栈
     */
    public static final void logStackTrace(String tag, String msg) {
        try {
            throw new NullPointerException(msg);
        } catch (Throwable tr) {
            Log.i(tag, "错误日志栈：", tr);
        }
    }

}
