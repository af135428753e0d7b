/*
 * Static helpers: starting the package installer for an APK file, a throttle, a string test that
 * also treats "null" as empty, a key made of the device IMEI plus the time, and the external
 * storage root. The throttle window and the cached IMEI sit in static fields that all callers
 * share.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class AppHelper {
    private static long lastTime = 0L;

    private static long throttleMillis = 800L;

    private static String cachedKey = "";

    public static void installApk(Activity context, String apkPath, int requestCode) {
        try {
            Uri apkUri = Uri.fromFile(new File(apkPath));
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.error(new StringBuilder().append("----->apkPath=").append(apkPath).append(",errMsg=").append(e.getMessage()).toString());
        }
    }

    public static boolean isThrottled() {
        long currentTime = System.currentTimeMillis();
        boolean isThrottled;
        // The window runs from the last call that was let through. With calls at 0, 300 and 900
        // ms, the second is throttled and the third passes. A zero or negative gap, as after a
        // clock change, also passes.
        if ((0 < currentTime - lastTime) && (currentTime - lastTime < throttleMillis)) {
            isThrottled = true;
        } else {
            isThrottled = false;
            lastTime = currentTime;
        }
        return isThrottled;
    }

    public static boolean isNullOrEmpty(String str) {
        // True for null, for "" and for "null" in any casing, such as "NULL".
        return ((TextUtils.isEmpty(str)) ? true : "null".equalsIgnoreCase(str));
    }

    public static String getCacheKey() {
        // Retried on each call while still empty; with no app context the key becomes "_" plus the
        // time.
        if (TextUtils.isEmpty(cachedKey)) {
            Context context = GameSdkManager.getAppContext();
            if (context != null) {
                cachedKey = DeviceUtils.getImei(context);
            }
        }
        return new StringBuilder().append(cachedKey).append("_").append(System.currentTimeMillis()).toString();
    }

    public static String getExternalDir() {
        return new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).toString();
    }
}
