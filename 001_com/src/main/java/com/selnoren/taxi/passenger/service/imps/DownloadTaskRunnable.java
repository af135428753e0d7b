/*
 * Wraps one chat file download as a Runnable so it can be handed to whatever runs tasks. It hands
 * GalHttpRequest.download the manager's service, the download parameters, and the listener that
 * learns of the download's outcome.
 */
package com.selnoren.taxi.passenger.service.imps;

import com.selnoren.taxi.passenger.galhttprequest.GalDownloadParams;
import com.selnoren.taxi.passenger.galhttprequest.GalHttpRequest;

class DownloadTaskRunnable implements Runnable {

	final ImpsChatSessionManager manager;

	private final GalDownloadParams params;

	private final ChatDownLoadTaskListener listener;

	DownloadTaskRunnable(ImpsChatSessionManager impsChatSessionManager,
			GalDownloadParams galDownloadParams,
			ChatDownLoadTaskListener listener) {
		this.manager = impsChatSessionManager;
		this.params = galDownloadParams;
		this.listener = listener;
	}

	@Override
	public void run() {
		GalHttpRequest.download(ImpsChatSessionManager.getService(manager), params, listener);
	}
}
