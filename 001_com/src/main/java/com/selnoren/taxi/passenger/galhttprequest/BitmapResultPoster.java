/*
 * Delivers an already fetched bitmap to the request's bitmap callback on the handler's thread.
 */
package com.selnoren.taxi.passenger.galhttprequest;

import android.graphics.Bitmap;

class BitmapResultPoster implements Runnable {
	private final Bitmap bitmap;
	final BitmapResultDispatcher dispatcher;

	BitmapResultPoster(BitmapResultDispatcher dispatcher, Bitmap bitmap) {
		this.dispatcher = dispatcher;
		this.bitmap = bitmap;
	}

	public void run() {
		// The callback field is read when this runs, not when it was posted.
		dispatcher.request.bitmapCallback.onResult(bitmap);
	}
}
