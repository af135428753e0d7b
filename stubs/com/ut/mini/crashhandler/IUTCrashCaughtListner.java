// Stand-in for the analytics SDK's com.ut.mini.crashhandler.IUTCrashCaughtListner (the vendor SDK is not served by any registry).
package com.ut.mini.crashhandler;

import java.util.Map;

/** Adds the app's own fields to a crash report. */
public interface IUTCrashCaughtListner {
    Map<String, String> onCrashCaught(Thread thread, Throwable ex);
}
