// Stand-in for the analytics SDK's com.ut.mini.UTAnalytics (the vendor SDK is not served by any registry). It
// keeps the app's settings and one default tracker (see UTTracker); it installs no crash handler of its own.
package com.ut.mini;

import android.app.Application;
import android.content.Context;

import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();
    private Context context;
    private Application application;
    private String channel;
    private UTBaseRequestAuthentication authentication;
    private IUTCrashCaughtListner crashCaughtListener;
    private boolean debug;
    private boolean crashHandlerOn = true;
    private String userNick;
    private String userId;

    private UTAnalytics() {
    }

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppApplicationInstance(Application application) {
        this.application = application;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    String getChannel() {
        return channel;
    }

    public void setRequestAuthentication(UTBaseRequestAuthentication authentication) {
        this.authentication = authentication;
    }

    public void setCrashCaughtListener(IUTCrashCaughtListner listener) {
        this.crashCaughtListener = listener;
    }

    public void turnOnDebug() {
        debug = true;
    }

    boolean isDebug() {
        return debug;
    }

    public void turnOffCrashHandler() {
        crashHandlerOn = false;
    }

    public void updateUserAccount(String nick, String userId) {
        this.userNick = nick;
        this.userId = userId;
    }

    String getUserId() {
        return userId;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }
}
