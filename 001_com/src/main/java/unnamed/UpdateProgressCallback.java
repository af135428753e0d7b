/*
 * Receives download progress and failure for the update service. A failure is posted to the
 * handler as an UpdateFailureNotifier. Progress updates the bar in notification 1000 at most once
 * per second, plus once when current reaches total.
 */
package unnamed;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.service.imps.UpdateService;
import com.selnoren.taxi.passenger.utils.UpdateManager;

public class UpdateProgressCallback implements UpdateManager.IUpdateManagerProgress {
    final UpdateService service;

    public UpdateProgressCallback(final UpdateService service) {
        this.service = service;
    }

    @Override
    public void onFailure() {
        UpdateService.getHandler(this.service).post(new UpdateFailureNotifier(this));
    }

    @Override
    public void onProgress(final long total, final long current) {
        // The value read and written through getDownloadSize and setDownloadSize is a time in
        // milliseconds, so this acts as a one-second throttle.
        if (current >= total || System.currentTimeMillis() - UpdateService.getDownloadSize(this.service) >= 1000L) {
            UpdateService.setDownloadSize(this.service, System.currentTimeMillis());
            // With total 2000 and current 500 this gives 25. With total 0 and current 0 the double
            // division gives NaN, which casts to 0.
            final int percent = (int) ((double) current / total * 100.0);
            PLog.debug("com_selnoren_taxi", new StringBuilder(String.valueOf(total)).append("  ").append(current).append("  ").append(percent).toString());
            UpdateService.getNotification(this.service).contentView.setProgressBar(R.id.progBar_download, 100, percent, false);
            UpdateService.getNotificationManager(this.service).notify(1000, UpdateService.getNotification(this.service));
        }
    }
}
