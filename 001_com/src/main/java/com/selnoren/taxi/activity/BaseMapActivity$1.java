package com.selnoren.taxi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnoren.taxi.AccountManager;

/**
 * Forwards the broadcast only when its "AppCode" extra matches the current app code's hash. A
 * missing extra reads as 0.
 */
class BaseMapActivity$1 extends BroadcastReceiver
{
    final BaseMapActivity baseMapActivity;

    BaseMapActivity$1(BaseMapActivity basemapactivity)
    {
        baseMapActivity = basemapactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getIntExtra("AppCode", 0) == AccountManager.getAppCode().hashCode())
        {
            baseMapActivity.handleBroadcast(intent);
        }
    }
}
