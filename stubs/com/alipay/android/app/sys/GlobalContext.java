// Stand-in for the Alipay cashier SDK's com.alipay.android.app.sys.GlobalContext (the vendor SDK is not served by
// any registry): the cashier's context and where its monitor keeps log files.
package com.alipay.android.app.sys;

import android.content.Context;

import java.io.File;

public class GlobalContext {
    private static final GlobalContext INSTANCE = new GlobalContext();

    private Context context;
    private final LogConfig logConfig = new LogConfig();

    private GlobalContext() {
    }

    public static GlobalContext a() {
        return INSTANCE;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context b() {
        return context;
    }

    public LogConfig c() {
        return logConfig;
    }

    /** The monitor's log files: a folder per day under a(), uploaded once at least b() bytes long. */
    public class LogConfig {
        public String a() {
            File base = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
            return new File(base, "msp_logs").getAbsolutePath();
        }

        public long b() {
            return 1024;
        }
    }
}
