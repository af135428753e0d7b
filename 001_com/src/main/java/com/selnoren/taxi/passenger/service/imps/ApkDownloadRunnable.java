/*
 * Downloads an update APK through the owning UpdateService, then checks that the cached temp.apk
 * exists and the service still has a context. It sets the file's mode to 644 when external storage
 * is not mounted and verifies its signature. A mismatching file is deleted and reported through
 * the progress listener; otherwise installation is posted to the service handler.
 */
package com.selnoren.taxi.passenger.service.imps;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.utils.UpdateManager;

import java.io.File;

class ApkDownloadRunnable implements Runnable {

	final UpdateService service;

	private final String url;

	private final UpdateManager.IUpdateManagerProgress progress;

	ApkDownloadRunnable(UpdateService updateService, String string,
			UpdateManager.IUpdateManagerProgress listener) {
		this.service = updateService;
		this.url = string;
		this.progress = listener;
	}

	@Override
	public void run() {
		boolean result = service.downloadFile(url, progress);
		if (result) {
			PLog.debug("com_selnoren_taxi", "cachePath=" + service.cachePath);
			File file = new File(service.cachePath + "temp.apk");
			if (file == null || !file.exists()) {
				return;
			}
			if (service.context == null) {
				return;
			}
			if (!service.isExternalStorageMounted()) {
				UpdateService.chmodFile("644", file.getPath());
			}
			if (!service.hasMatchingSignature(file)) {
				file.delete();
				progress.onFailure();
				return;
			}
			// send install
			service.mHandler.post(new ApkInstallRunnable(this, file));
		}
	}
}
