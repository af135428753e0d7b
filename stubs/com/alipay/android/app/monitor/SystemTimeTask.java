// Stand-in for the Alipay cashier SDK's com.alipay.android.app.monitor.SystemTimeTask (the vendor SDK is not served
// by any registry): a background task of the cashier's monitor. start() runs f() on its own thread when g()
// allows, and reports a failure to a(Throwable); stop() marks it stopped (b()) and tells e(). c() says whether a
// network is connected, d() gives the context.
package com.alipay.android.app.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class SystemTimeTask implements Runnable {
    private final Context context;
    private volatile boolean stopped;

    public SystemTimeTask(Context context) {
        this.context = context;
    }

    public void start() {
        stopped = false;
        new Thread(this, getClass().getSimpleName()).start();
    }

    public void stop() {
        stopped = true;
        e();
    }

    @Override
    public void run() {
        try {
            if (g()) {
                f();
            }
        } catch (Throwable t) {
            a(t);
        }
    }

    protected boolean b() {
        return stopped;
    }

    protected boolean c() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    protected Context d() {
        return context;
    }

    /** Told when the task is stopped. */
    protected abstract void e();

    /** The work. */
    protected abstract void f();

    /** Told when the work failed. */
    public abstract void a(Throwable throwable);

    /** Whether the work may run now. */
    protected abstract boolean g();
}
