/*
 * Delivers an already fetched string to the request's string callback on the handler's thread.
 */
package com.selnoren.taxi.passenger.galhttprequest;

class StringResultPoster implements Runnable {
	private final String md5Code;
	final StringResultDispatcher dispatcher;

	StringResultPoster(StringResultDispatcher dispatcher, String md5Code) {
		this.dispatcher = dispatcher;
		this.md5Code = md5Code;
	}

	public void run() {
		// The callback field is read when this runs, not when it was posted.
		dispatcher.request.stringCallback.onResult(md5Code);
	}
}
