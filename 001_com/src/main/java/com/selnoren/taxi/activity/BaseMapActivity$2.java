package com.selnoren.taxi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnoren.taxi.AccountManager;

/**
 * Refreshes the activity only when the "AppCode" extra matches the current app code's hash. A
 * missing extra counts as 0.
 */
class BaseMapActivity$2 extends BroadcastReceiver
{
    final BaseMapActivity baseMapActivity;

    BaseMapActivity$2(BaseMapActivity basemapactivity)
    {
        baseMapActivity = basemapactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getIntExtra("AppCode", 0) == AccountManager.getAppCode().hashCode())
        {
            baseMapActivity.refresh();
        }
    }
}
