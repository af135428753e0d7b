/*
 * Requests a map screenshot and races it against a 15-second timeout posted on a Handler. The
 * listener gets a begin call, then at most one of two outcomes: the end call with the bitmap if
 * the screenshot arrives first, or the delayed call if the timeout fires first and
 * enableDelayCallback was called. The shared finished flag decides the race, so a screenshot that
 * arrives after the timeout is dropped.
 */
package com.mivalio.gaode.map.utils;

import android.graphics.Bitmap;
import android.os.Handler;

import com.amap.api.maps.AMap;
import com.mivalio.gaode.map.KDMapView;

/**
 * 地图截图，带超时处理：超时后结束整个过程，之后返回的截图不再回调。
 */
public class KDMapScreenShooter implements AMap.OnMapScreenShotListener, Runnable {
	
	public interface OnScreenShootTransListener {
		/**
		 * 地图开始截图。
		 */
		public void onScreenShootTransBegin();
		
		/**
		 * 超时且已请求延迟回调时调用。
		 */
		public void onScreenShootTransDelayExecuted();
		
		/**
		 * 地图截图完成。
		 * @param bitmap 地图截图
		 */
		public void onScreenShootTransEnd(Bitmap bitmap);
	}
	
	/**
	 * 整个过程的超时时间。
	 */
	private static final long timeoutMillis = 15 * 1000;
	
	/**
	 * 是否已完成过程：包括地图成功返回、超时的情况。
	 */
	private boolean finished;
	
	private OnScreenShootTransListener listener;
	
	/**
	 * 是否调用 {@link OnScreenShootTransListener#onScreenShootTransDelayExecuted()}
	 */
	private boolean delayRequested;
	
	/**
	 * 超时定时器
	 */
	private Handler mTimeoutTimer = new Handler();
	
	/**
	 * 发送地图截屏请求
	 */
	public void start(KDMapView mapView, OnScreenShootTransListener l) {
		finished = false;
		delayRequested = false;
		listener = l;
		mapView.getKDMapController().getMapScreenShot(this);
		
		// Clears any timeout still pending from an earlier start, so only one is armed at a time.
		mTimeoutTimer.removeCallbacks(this);
		mTimeoutTimer.postDelayed(this, timeoutMillis);
		
		if (listener != null) {
			listener.onScreenShootTransBegin();
		}
	}
	
	/**
	 * 标记超时时需要执行延迟回调
	 */
	public void enableDelayCallback() {
		delayRequested = true;
	}
	
	@Override
	public void run() {
		if (delayRequested && listener != null) {
			listener.onScreenShootTransDelayExecuted();
		}
		mTimeoutTimer.removeCallbacks(this);
		finished = true;
		delayRequested = false;
	}
	
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		mTimeoutTimer.removeCallbacks(this);
		
		if (!finished && listener != null) {
			listener.onScreenShootTransEnd(bitmap);
		}
		finished = true;
		delayRequested = false;
	}
	
	public boolean isFinished() {
		return finished;
	}
}
