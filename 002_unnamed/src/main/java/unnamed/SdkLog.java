/*
 * Writes debug and error messages under the tag "sample.sdk", but only while the static enabled
 * flag, which starts false, is true.
 */
package unnamed;

import android.util.Log;

public final class SdkLog {
    private static boolean enabled = false;

    public static void debug(String message) {
        if (isEnabled())
            Log.d("sample.sdk", message);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void error(String message) {
        if (isEnabled())
            Log.e("sample.sdk", message);
    }
}
