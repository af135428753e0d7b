/*
 * Runs on the update service's handler to install the verified APK file, and does nothing if the
 * service's context has since become null.
 */
package com.selnoren.taxi.passenger.service.imps;

import java.io.File;

class ApkInstallRunnable implements Runnable {

	final ApkDownloadRunnable downloadRunnable;

	private final File file;

	ApkInstallRunnable(ApkDownloadRunnable apkDownloadRunnable, File file) {
		this.downloadRunnable = apkDownloadRunnable;
		this.file = file;
	}

	@Override
	public void run() {
		if (downloadRunnable.service.context != null) {
			downloadRunnable.service.installApk(file);
		}
	}
}
