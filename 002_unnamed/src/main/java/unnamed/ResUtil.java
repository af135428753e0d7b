/*
 * Reads display metrics and strings from the app context held by GameSdkManager; that context must
 * be set, or a NullPointerException follows.
 */
package unnamed;

import android.util.DisplayMetrics;

public class ResUtil {
    public static DisplayMetrics getDisplayMetrics() {
        return GameSdkManager.getAppContext().getResources().getDisplayMetrics();
    }

    public static String getString(int resId) {
        return GameSdkManager.getAppContext().getResources().getString(resId);
    }
}
