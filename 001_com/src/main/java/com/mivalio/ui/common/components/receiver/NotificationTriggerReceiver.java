/*
 * A broadcast receiver with the public no-argument constructor the system needs to create it.
 */
package com.mivalio.ui.common.components.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationTriggerReceiver extends BroadcastReceiver {

    public NotificationTriggerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
