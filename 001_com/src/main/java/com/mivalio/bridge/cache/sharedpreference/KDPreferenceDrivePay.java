/*
 * Keeps one pay state per user under "user_" plus the pid (pid 42 uses "user_42") and returns -1
 * when none is stored. The empty clear() override leaves these entries in place when clear() is
 * called.
 */
package com.mivalio.bridge.cache.sharedpreference;

import android.content.Context;

import com.mivalio.capabilities.cache.SpringSharedPreference;

public class KDPreferenceDrivePay extends SpringSharedPreference{

    public KDPreferenceDrivePay(Context context, String SharedPreferenceName) {
        super(context, SharedPreferenceName);
    }

    public void setUserPayState(long pid, long payState){
        putLong("user_"+pid, payState);
    }
    public long getUserPayState(long pid){
        return getLong("user_"+pid,-1l);
    }
    @Override
    public void clear() {

    }
}
