// Stand-in for the analytics SDK's com.ut.device.UTDevice (the vendor SDK is not served by any registry). The
// utdid is the device-id SDK's; the aid (the app's id for this device) is computed here from the app name, the
// token and the utdid and answered through the callback with event 1001 (aid obtained).
package com.ut.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.MessageDigest;

public class UTDevice {
    /** The event code of a callback that carries the aid. */
    public static final int EVENT_AID_OK = 1001;

    private UTDevice() {
    }

    public static String getUtdid(Context context) {
        return com.ta.utdid2.device.UTDevice.getUtdid(context);
    }

    public static void getAidAsync(final String appName, final String token, final Context context, final AidCallback callback) {
        if (callback == null) {
            return;
        }
        final String utdid = getUtdid(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageDigest sha = MessageDigest.getInstance("SHA-1");
                    byte[] digest = sha.digest((appName + "|" + token + "|" + utdid).getBytes("UTF-8"));
                    callback.onAidEventChanged(EVENT_AID_OK, Base64.encodeToString(digest, Base64.NO_WRAP));
                } catch (Exception e) {
                    callback.onAidEventChanged(1004, null);
                }
            }
        });
    }
}
