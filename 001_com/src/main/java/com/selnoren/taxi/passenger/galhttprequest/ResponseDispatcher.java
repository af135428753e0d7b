/*
 * Executes the request on the calling thread and reports straight to the stream callback, without
 * the shared handler. A 200 gives the response stream, and a 304 gives the cache stream or the
 * result of one more request. Other statuses and exceptions go to onFail.
 */
package com.selnoren.taxi.passenger.galhttprequest;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;

class ResponseDispatcher implements Runnable {

	final GalHttpRequest request;

	ResponseDispatcher(GalHttpRequest request) {
		this.request = request;
	}

	public void run() {
		// The request still runs when no stream callback is set, and its result is then dropped.
		HttpResponse response = request.executeRequest(true, true);
		if (request.streamCallback == null)
			return;
		if (response == null) {
			// A null response means execution failed, so onFail gets neither a response nor a
			// stream.
			request.streamCallback.onFail(response, null);
		} else {
			try {
				int statusCode = response.getStatusLine().getStatusCode();
				// 根据执行的http请求的结果，将返回的数据交由前台处理
				switch (statusCode) {
				case 200:
					InputStream is = request.getResponseStream(response);
					// The false flag marks a network stream, while the 304 path passes true for a
					// cache stream.
					request.streamCallback.onSuccess(is, false);
					break;
				case 304:
					// 如果有缓存文件，则直接返回，否则重新请求
					InputStream cacheInputStream = request.getCacheInputStream();
					if (cacheInputStream != null) {
						request.streamCallback.onSuccess(cacheInputStream, true);
					} else {
						// A 304 with no cache file repeats the request with both flags false, and
						// only a 200 from that retry counts as success.
						response = request.executeRequest(false, false);
						if (response == null || response.getStatusLine().getStatusCode() != 200) {
							request.streamCallback.onFail(response, null);
							break;
						}
						is = request.getResponseStream(response);
						request.streamCallback.onSuccess(is, false);
					}
					break;
				default:
					// Other statuses reach onFail with the cache file stream when useCache is set (null
					// if opening it throws), and with a null stream otherwise.
					if (request.useCache) {
						try {
							BufferedInputStream bis = new BufferedInputStream(
									new FileInputStream(
											request.cacheEntry.getFilePath()));
							request.streamCallback.onFail(response, bis);
						} catch (Exception e) {
							request.streamCallback.onFail(response, null);
						}
					} else {
						request.streamCallback.onFail(response, null);
					}
					break;
				}
			} catch (Exception e) {
				// The log tag is the current stack frame, and onFail then gets whichever response
				// was last assigned.
				LogUtil.error(
						new Throwable().getStackTrace()[0].toString()
								+ " Exception ", e);
				request.streamCallback.onFail(response, null);
			}
		}
	}

}
