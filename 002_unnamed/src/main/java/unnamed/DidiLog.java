package unnamed;

import android.util.Log;

/**
 * 游戏SDK的日志，标签 "gcsdk.log"
 */
public class DidiLog {
    private static final String TAG = "gcsdk.log";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
