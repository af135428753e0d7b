/*
 * A Runnable template for a request task: run calls beforeExecute, performRequest and afterExecute
 * in that order, and the two hooks only log unless a subclass overrides them.
 */
package com.normelor.platform.http;

import com.normelor.platform.PLog;

import java.net.URL;

public abstract class HttpTaskItf implements Runnable {
	private final static String LOG_TAG = "HttpTaskItf";
	@Override
	public void run() {
		beforeExecute();
		performRequest();
		afterExecute();
	}

	public void beforeExecute() {
		PLog.debug(LOG_TAG, "before execute");
	}

	public void afterExecute() {
		PLog.debug(LOG_TAG, "after execute");
	}
	public abstract void performRequest();
	/**
	 * The generic parameters let a subclass choose its connection type; HttpTask casts them to
	 * HttpURLConnection.
	 */
	public abstract <T> void writeRequestBody(T conn) throws Exception;
	public abstract <T> T openConnection(URL url) throws Exception;
	public abstract <T> void handleConnection(T conn) throws Exception;
}
