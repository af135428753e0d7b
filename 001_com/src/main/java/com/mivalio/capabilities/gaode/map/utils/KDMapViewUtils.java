/*
 * Logs a stack trace at info level under the given tag by throwing and catching a
 * NullPointerException carrying the message; nothing propagates.
 */
package com.mivalio.capabilities.gaode.map.utils;

import android.util.Log;

/**
 * 地图自定义View工具类
 *
 */

public class KDMapViewUtils {

    public static final void throwExceptionForDebug(String tag, String info) {
        try {
            throw new NullPointerException(info);
        } catch (Throwable throwable) {
            Log.i(tag, "错误日志栈：", throwable);
        }
    }

}
