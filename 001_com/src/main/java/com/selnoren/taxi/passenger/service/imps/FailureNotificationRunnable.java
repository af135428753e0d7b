package com.selnoren.taxi.passenger.service.imps;

import android.app.PendingIntent;
import android.content.Intent;

import com.selnoren.taxi.passenger.R;

class FailureNotificationRunnable implements Runnable {

    final UpdateProgressListener owner;

    FailureNotificationRunnable(UpdateProgressListener updateProgressListener) {
        this.owner = updateProgressListener;
    }

    @Override
    public void run() {
        Intent failureIntent = new Intent("com.selnoren.taxi.passenger.update");
        PendingIntent pd = PendingIntent.getBroadcast(owner.service.context, 0,
                failureIntent, 0);
        owner.service.notification.icon = R.drawable.drop_line;
        String notifyMsg = owner.service
                .getString(R.string.notify_kuaidi_app_download_failure);
        owner.service.notification.setLatestEventInfo(owner.service.context,
                notifyMsg, owner.service.context
                        .getString(R.string.notifu_kuaidi_app_download_again),
                pd);
        owner.service.notificationManager.notify(1000,
                owner.service.notification);
    }
}
