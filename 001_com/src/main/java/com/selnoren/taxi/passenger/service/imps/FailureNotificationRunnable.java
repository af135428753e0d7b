/*
 * Replaces the download progress notification with a failure notice, and tapping that notice sends
 * a broadcast with the update action. UpdateProgressListener.onFailure posts it to the service
 * handler. It uses the service's shared notification, notification manager and context through
 * UpdateService's static accessors.
 */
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
        PendingIntent pd = PendingIntent.getBroadcast(UpdateService.getContext(owner.service), 0,
                failureIntent, 0);
        UpdateService.getNotification(owner.service).icon = R.drawable.drop_line;
        String notifyMsg = owner.service
                .getString(R.string.notify_kuaidi_app_download_failure);
        UpdateService.getNotification(owner.service).setLatestEventInfo(UpdateService.getContext(owner.service),
                notifyMsg, UpdateService.getContext(owner.service)
                        .getString(R.string.notifu_kuaidi_app_download_again),
                pd);
        // Id 1000 is the same id the progress updates use, so this notice replaces the progress
        // bar rather than appearing beside it.
        UpdateService.getNotificationManager(owner.service).notify(1000,
                UpdateService.getNotification(owner.service));
    }
}
