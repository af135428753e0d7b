/*
 * Runs a one-shot 25-second timeout on the main thread. start posts a
 * DelayLocatePermissionRunnable to a main-looper Handler, stop removes it, and the started flag
 * makes repeated start or stop calls no-ops. The runnable is built with this instance, and
 * getCallback exposes the callback to it.
 */
package com.selnoren.taxi.passenger.manager.location;

import android.os.Handler;
import android.os.Looper;

import unnamed.DelayLocatePermissionRunnable;

/**
 * 启动后，若25秒内没有调用{@link #stop()}方法，{@link DelayValidLocatePermissionCallback#onDelayValidLocatePermissionCallback()}回调就会在主线程被调用
 * 
 */
public class DelayValidLocatePermissionUtil {

	// 定位权限相关信息检测超时总时间 ms
    private static final long TIMEOUT_MS = 25 * 1000;

	private DelayValidLocatePermissionCallback callback;
	private Runnable timeoutRunnable;
	private Handler handler;
	private boolean started;

	public static DelayValidLocatePermissionCallback getCallback(DelayValidLocatePermissionUtil util) {
		return util.callback;
	}

	public DelayValidLocatePermissionUtil(DelayValidLocatePermissionCallback callback) {
		this.timeoutRunnable = new DelayLocatePermissionRunnable(this);
		this.handler = new Handler(Looper.getMainLooper());
		this.callback = callback;
	}

	public void start() {
		if (!started) {
			started = true;
			// Removing the runnable first leaves at most one timeout pending on this handler.
			handler.removeCallbacks(timeoutRunnable);
	        handler.postDelayed(timeoutRunnable, TIMEOUT_MS);
		}
	}

	public void stop() {
		if (started) {
			started = false;
			handler.removeCallbacks(timeoutRunnable);
		}
	}

	public interface DelayValidLocatePermissionCallback {

		/**
		 * 超时后在主线程中回调
		 */
		public void onDelayValidLocatePermissionCallback();

	}

}
