package com.mivalio.bridge.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shares ToastUtils.toast. A reused toast keeps the duration it was created with, so LENGTH_LONG
 * only applies when it is first created.
 */
final class LongToastRunnable implements Runnable {
    Context context;
    String message;

    @Override
    public void run() {
        if (ToastUtils.toast == null) {
            ToastUtils.toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            ToastUtils.toast.setText(message);
        }
        ToastUtils.toast.show();
    }
}
