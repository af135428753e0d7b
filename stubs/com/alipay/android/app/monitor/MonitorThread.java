// Stand-in for the Alipay cashier SDK's com.alipay.android.app.monitor.MonitorThread (the vendor SDK is not served
// by any registry): it takes the errors the cashier reports and logs them.
package com.alipay.android.app.monitor;

import com.alipay.android.app.util.LogUtils;

public class MonitorThread {
    private static final MonitorThread INSTANCE = new MonitorThread();

    private MonitorThread() {
    }

    public static MonitorThread a() {
        return INSTANCE;
    }

    /** Reports an error with a description. */
    public void a(Throwable throwable, String description) {
        LogUtils.e(MonitorEnum.AppCrash.a(), description, throwable);
    }
}
