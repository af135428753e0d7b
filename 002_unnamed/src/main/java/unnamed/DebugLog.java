/*
 * Writes debug messages under the tag "data", but only while the static enabled flag is true.
 */
package unnamed;

import android.util.Log;

public class DebugLog {
    private static boolean enabled = false;
    private static String tag = "data";

    public static void debug(String message) {
        if (enabled)
            Log.d(tag, message);
    }
}
