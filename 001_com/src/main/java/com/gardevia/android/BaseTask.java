/*
 * Base for runnable tasks with a priority. Field initializers set the context before the
 * constructor runs, so a non-negative priority reports the session and stores the result in
 * networkAvailable.
 */
package com.gardevia.android;

import android.content.Context;

/**
 * 内部统一任务处理基类。
 * @hide
 */
abstract class BaseTask implements Runnable {

    int priority;
    String userAgent = "Mozilla/5.0(Android)";
    Context context = SdkSettings.getContext();
    boolean networkAvailable;

    BaseTask(int priority) {
        this.priority = priority;
        if (priority >= 0) {
            networkAvailable = SessionReporter.report(context);
        }
    }
}
