/*
 * A singleton that runs each Command on a shared thread pool by wrapping it in an HttpTask.
 */
package com.normelor.platform.http;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpService {
	private static final ThreadPoolExecutor executor;
	private static final HttpService instance;
	static{
		// The queue is unbounded, so the pool never grows past its two core threads. Further tasks
		// wait in arrival order.
		executor = new ThreadPoolExecutor(2, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		instance = new HttpService();
	}

	private HttpService() {

	}

	public static HttpService getInstance() {
		return instance;
	}

	public void execute(Command command) {
		HttpTask task = new HttpTask(command);
		executor.execute(task);
	}
}
