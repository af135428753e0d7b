package com.selnoren.taxi.passenger.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BaseActivityGroup$2 extends BroadcastReceiver {

    final SlidingActivityGroup this$0;

    @Override
    public void onReceive(Context context, Intent intent) {
        this$0.dismissProgressDialog();
        this$0.onDialogCancelled();
    }

    BaseActivityGroup$2(SlidingActivityGroup slidingactivitygroup) {
        super();
        this$0 = slidingactivitygroup;
    }
}
