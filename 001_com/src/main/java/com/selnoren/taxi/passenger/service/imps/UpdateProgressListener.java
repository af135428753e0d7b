/*
 * Turns download progress callbacks into updates of the service's progress notification, limited
 * to about one per second. On failure, it posts a FailureNotificationRunnable to the service
 * handler, so the notification changes on that handler's thread.
 */
package com.selnoren.taxi.passenger.service.imps;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.UpdateManager;

class UpdateProgressListener implements UpdateManager.IUpdateManagerProgress {

	final UpdateService service;

	private long lastProgressTime;

	UpdateProgressListener(UpdateService service) {
		this.service = service;
	}

	@Override
	public void onProgress(long length, long currentLength) {
		// Refreshes when the download is complete or a second has passed; lastProgressTime starts
		// at 0, so the first call passes.
		if (currentLength >= length
				|| (System.currentTimeMillis() - lastProgressTime) >= 1 * 1000) {
			lastProgressTime = System.currentTimeMillis();
			// Percentage through double division, e.g. 512 of 2048 bytes gives 25.
			int result = (int) (currentLength / (double) length * 100);
			PLog.debug("com_selnoren_taxi",
					new StringBuilder(String.valueOf(length)).append("  ")
							.append(currentLength).append("  ").append(result)
							.toString());
            UpdateService.getNotification(service).contentView.setProgressBar(
                    R.id.progBar_download, 100, result, false);
			UpdateService.getNotificationManager(service).notify(1000,
					UpdateService.getNotification(service));
		}
	}

	@Override
	public void onFailure() {
		UpdateService.getHandler(service).post(new FailureNotificationRunnable(this));
	}
}
