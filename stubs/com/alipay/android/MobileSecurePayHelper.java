// Stand-in for the older Alipay secure-pay SDK's com.alipay.android.MobileSecurePayHelper (the vendor SDK is not
// served by any registry). The SDK pays through the Alipay secure-pay plug-in (package com.alipay.android.app);
// it looks for it on the device, and would install its own copy of the plug-in, which this stand-in does not ship.
package com.alipay.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public class MobileSecurePayHelper {
    static final String PLUGIN_PACKAGE = "com.alipay.android.app";

    private final Context mContext;

    public MobileSecurePayHelper(Context context) {
        mContext = context;
    }

    /** Whether the secure-pay plug-in is installed. */
    public boolean detectMobile_sp() {
        try {
            mContext.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void installAliShortcutpayAPK() {
        Log.w("MobileSecurePayHelper", "the secure-pay plug-in is not installed and no copy of it ships here");
    }
}
