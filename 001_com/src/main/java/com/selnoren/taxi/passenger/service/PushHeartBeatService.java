/*
 * A heartbeat loop driven by a callback. setInterval starts the loop if it is not running (its
 * argument is not read), and start() stops it by clearing the running flag. Each cycle asks the
 * callback for the next delay, sleeps for it and then submits the next cycle, until the delay is
 * zero or less or the loop is stopped.
 */
package com.selnoren.taxi.passenger.service;

import com.selnoren.taxi.passenger.service.imps.HeartbeatService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushHeartBeatService implements HeartbeatService, Runnable {
	private static final ExecutorService EXECUTOR = Executors
			.newSingleThreadExecutor();

	private Thread thread;
	private volatile boolean running;
	private long intervalMs;
	private Callback callback;

	@Override
	public void run() {
		if (!running)
			return;
		EXECUTOR.execute(new HeartbeatTask());
	}

	@Override
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void setInterval(long intervalMs) {
		if (!running) {
			running = true;
			// This thread only runs run() once, which submits the first task; every later cycle
			// runs on the executor.
			thread = new Thread(this);
			thread.setDaemon(true);
			thread.start();
		}
	}

	@Override
	public void start() {
		stopLocked();
	}

	private synchronized void stopLocked() {
		if (!running)
			return;
		running = false;
		thread = null;
	}

	class HeartbeatTask implements Runnable {
		@Override
		public void run() {
			// The callback must be set before setInterval, because it is read on every cycle. A
			// delay of zero or less ends the loop.
			intervalMs = callback.getNextDelay();
			if (intervalMs <= 0)
				start();
			else {
				sleepFor(intervalMs);
				PushHeartBeatService.this.run();
			}
		}
	};

	private void sleepFor(long intervalMs) {
		try {
			Thread.sleep(intervalMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
