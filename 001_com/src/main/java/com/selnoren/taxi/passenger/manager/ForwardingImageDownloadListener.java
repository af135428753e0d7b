/*
 * Wraps another download listener and passes successful downloads on to it, skipping the call when
 * that listener is null.
 */
package com.selnoren.taxi.passenger.manager;

import com.selnoren.taxi.passenger.utils.ImageDownloader;

import java.io.File;

class ForwardingImageDownloadListener implements ImageDownloader.OnImageDownloadListener {

	final AdManager adManager;

	private final ImageDownloader.OnImageDownloadListener listener;


	ForwardingImageDownloadListener(AdManager adManager,
			ImageDownloader.OnImageDownloadListener listener) {
		this.adManager = adManager;
		this.listener = listener;
	}

	@Override
	public void onImageDownloadOk(String url, File file) {
		if (listener != null) {
			listener.onImageDownloadOk(url, file);
		}
	}

	/**
	 * Errors stop here and never reach the wrapped listener.
	 */
	@Override
	public void onImageDownloadErr(String url) {

	}

}
