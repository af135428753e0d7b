/*
 * Runs on the service's handler after a failed download. It reuses the service's notification
 * object, changes its icon and text, and posts it again.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Intent;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.service.imps.UpdateService;

/**
 * Turns the shared download notification (id 1000) into a failure notice. Tapping it sends the
 * com.selnoren.taxi.passenger.update broadcast.
 */
class UpdateFailureNotifier implements Runnable {
    final UpdateProgressCallback progressCallback;
    
    UpdateFailureNotifier(final UpdateProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }
    
    @Override
    public void run() {
        final Intent intent = new Intent("com.selnoren.taxi.passenger.update");
        // With request code 0 and flags 0, a repeated failure gets a PendingIntent matching any
        // earlier one for the same intent.
        final PendingIntent broadcast = PendingIntent.getBroadcast(UpdateService.getContext(this.progressCallback.service), 0, intent, 0);
        UpdateService.getNotification(this.progressCallback.service).icon = R.drawable.drop_line;
        final String string = this.progressCallback.service.getString(R.string.notify_kuaidi_app_download_failure);
        // The title becomes the failure string and the text becomes the download-again string, and
        // tapping the notification fires the broadcast.
        UpdateService.getNotification(this.progressCallback.service).setLatestEventInfo(UpdateService.getContext(this.progressCallback.service), string, UpdateService.getContext(this.progressCallback.service).getString(R.string.notifu_kuaidi_app_download_again), broadcast);
        // Id 1000 is the same id the progress updates use, so this replaces the progress
        // notification instead of adding a second one.
        UpdateService.getNotificationManager(this.progressCallback.service).notify(1000, UpdateService.getNotification(this.progressCallback.service));
    }
}
