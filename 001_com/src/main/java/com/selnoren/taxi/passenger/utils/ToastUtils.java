/*
 * Shows toasts by posting runnables to one static Handler, so the show methods can be called from
 * any thread. initHandler must run first, on a thread with a Looper such as the main thread;
 * before that, handler is null and every show method throws NullPointerException. A single Toast
 * is also kept in a static field through setToast and getToast.
 */
package com.selnoren.taxi.passenger.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import unnamed.ToastResIdRunnable;
import unnamed.ToastTextRunnable;
import unnamed.LongToastTextRunnable;

public class ToastUtils {
	private static Handler handler;
	private static Toast toast;
	
	public static void setToast(Toast toast) {
		ToastUtils.toast = toast;
	}

	public static Toast getToast() {
		return toast;
	}
	
	public static void initHandler() {
		// The no-argument Handler binds to the calling thread's Looper and throws if that thread
		// has none; each call replaces the previous Handler.
		handler = new Handler();
	}
	
	public static void showToast(Context context, int resId) {
		handler.post(new ToastResIdRunnable(context, resId));
	}
	
	/** The same as showToast, under the name some older screens use. */
	public static void show(Context context, int resId) {
		showToast(context, resId);
	}

	public static void showToastText(Context context, String v) {
		handler.post(new ToastTextRunnable(context, v));
	}
	
	public static void showToastMessage(Context context, String m) {
		handler.post(new LongToastTextRunnable(context, m));
	}
	
}
