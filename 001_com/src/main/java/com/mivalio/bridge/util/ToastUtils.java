package com.mivalio.bridge.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.mivalio.bridge.App;

public class ToastUtils {
    public static class NetworkErrorPolicy {
        /**
         * Starting at class-load time suppresses messages for the first 5000 ms after load.
         */
        private static long lastShownTime = System.currentTimeMillis();

        public static void showWithThrottle(String str) {
            long curTime = System.currentTimeMillis();
            // At most one message per 5000 ms. Messages inside the window are dropped, not queued.
            if (curTime - lastShownTime > 5000) {
                lastShownTime = curTime;
                ToastUtils.showToast(App.getApp(), str);
            }
        }
    }

    private static Handler handler;
    public static void initHandler() {
        // The handler binds to the calling thread's looper, so this must be called on a thread
        // that has one.
        handler = new Handler();
    }
    public static void releaseHandler() {
        handler = null;
        toast = null;
    }
    static Toast toast;
    public static void showToast(final Context context, final int strResId) {
        // Before initHandler or after releaseHandler, messages are silently dropped.
        if (handler == null || context == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                // One shared toast is reused, so a new message replaces the visible one instead of
                // stacking.
                if (toast == null) {
                    toast = Toast.makeText(context, strResId, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(strResId);
                }
                toast.show();
            }
        });
    }

    public static void showToast(final Context context, final String str) {
        if (handler == null || context == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(str);
                }
                toast.show();
            }
        });
    }
    /** The app also calls showToast by these names. */
    public static void show(Context context, int strResId) {
        showToast(context, strResId);
    }

    public static void show(Context context, String str) {
        showToast(context, str);
    }

    public static void showText(Context context, String str) {
        showToast(context, str);
    }

    public static void showTextRes(Context context, int strResId) {
        showToast(context, strResId);
    }

    public static void showToastRes(Context context, int strResId) {
        showToast(context, strResId);
    }

}
