/*
 * Download callback that hands the absolute path of a successfully downloaded ad image to its
 * AdManager through the static setImagePath; its error callback does nothing.
 */
package com.selnoren.taxi.passenger.manager;

import com.selnoren.taxi.passenger.utils.ImageDownloader;

import java.io.File;

class AdImagePathListener implements ImageDownloader.OnImageDownloadListener {

	final AdManager adManager;

	AdImagePathListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onImageDownloadOk(String url, File file) {
		AdManager.setImagePath(adManager, file.getAbsolutePath());
	}

	@Override
	public void onImageDownloadErr(String url) {

	}

}
