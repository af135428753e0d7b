/*
 * Fetches a string through the request and delivers it to the string callback, posted through the
 * shared handler when one is set, otherwise called on this thread.
 */
package com.selnoren.taxi.passenger.galhttprequest;

/**
 * 字符串类型返回结果线程对象
 * 
 */
class StringResultDispatcher implements Runnable {

	final GalHttpRequest request;

	StringResultDispatcher(GalHttpRequest request) {
		this.request = request;
	}

	public void run() {
		String md5Code = request.requestString();
		// A null callback or a null result means nothing is delivered.
		if (request.stringCallback == null || md5Code == null)
			return;
		if (GalHttpRequest.mHandler != null) {
			GalHttpRequest.mHandler.post(new StringResultPoster(this, md5Code));
		} else {
			request.stringCallback.onResult(md5Code);
		}
	}

}
