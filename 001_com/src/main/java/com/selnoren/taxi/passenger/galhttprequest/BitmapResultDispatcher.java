/*
 * Fetches a bitmap through the request and delivers it to the bitmap callback, posted through the
 * shared handler when one is set, otherwise called on this thread.
 */
package com.selnoren.taxi.passenger.galhttprequest;

import android.graphics.Bitmap;

/**
 * bitmap类型返回结果线程对象
 * 
 */
class BitmapResultDispatcher implements Runnable {

	final GalHttpRequest request;

	BitmapResultDispatcher(GalHttpRequest request) {
		this.request = request;
	}

	public void run() {
		Bitmap bitmap = request.requestBitmap();
		// A null callback or a null bitmap ends the run, so a failed fetch is never reported.
		if (request.bitmapCallback == null || bitmap == null)
			return;
		if (GalHttpRequest.mHandler != null) {
			GalHttpRequest.mHandler.post(new BitmapResultPoster(this, bitmap));
		} else {
			request.bitmapCallback.onResult(bitmap);
		}

	}

}
