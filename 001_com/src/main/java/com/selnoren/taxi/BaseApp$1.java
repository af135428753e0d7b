package com.selnoren.taxi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnoren.taxi.util.ToastUtil;

/**
 * Acts only on broadcasts whose "AppCode" extra equals the hash of the current app code and whose
 * action is the response action. A missing extra reads as 0.
 */
class BaseApp$1 extends BroadcastReceiver
{
    final AccountManager accountManager;

    BaseApp$1(AccountManager accountmanager)
    {
        accountManager = accountmanager;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getIntExtra("AppCode", 0) == AccountManager.getAppCode().hashCode() && intent.getAction().equals(AccountManager.ACTION_RESPONSE))
        {
            String response = intent.getStringExtra("Response");
            ToastUtil.show(AccountManager.getAppCode(), response);
        }
    }
}
