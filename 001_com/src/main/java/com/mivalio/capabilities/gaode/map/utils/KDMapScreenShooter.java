/*
 * Takes a map screenshot through the map controller and reports it to a listener, with a 15-second
 * timeout. shootScreen resets the flags, requests the shot, arms the timeout on the Handler and
 * then signals begin. Whichever of onMapScreenShot or the timeout run comes first sets completed,
 * and a screenshot arriving after the timeout is not delivered.
 */
package com.mivalio.capabilities.gaode.map.utils;

import android.graphics.Bitmap;
import android.os.Handler;

import com.amap.api.maps.AMap;
import com.mivalio.capabilities.gaode.map.KDMapView;

/**
 * 截屏工具类
 */

public class KDMapScreenShooter implements AMap.OnMapScreenShotListener, Runnable {

    private OnScreenShootTransListener mOnGetCurrentMapListener;
    private boolean completed;
    private static final long TIMEOUT_MILLIS = 15000;
    /**
     * Created with the object, so it posts to the Looper of the constructing thread.
     */
    private Handler mTimeoutTimer = new Handler();
    private boolean executeDelay;

    /**
     * @param mapView
     * @param onGetCurrentMapListener
     */
    public void shootScreen(KDMapView mapView, OnScreenShootTransListener onGetCurrentMapListener) {
        completed = false;
        executeDelay = false;
        mOnGetCurrentMapListener = onGetCurrentMapListener;
        mapView.getKDMapController().getMapScreenShot(this);
        //Remove the former timeout callbacks just in case...
        mTimeoutTimer.removeCallbacks(this);
        // Removing first means a repeated shootScreen leaves only one pending timeout.
        mTimeoutTimer.postDelayed(this, TIMEOUT_MILLIS);
        if (mOnGetCurrentMapListener != null) {
            mOnGetCurrentMapListener.onScreenShootTransBegin();
        }
    }

    public void enableExecuteDelay() {
        executeDelay = true;
    }

    @Override
    public void run() {
        //Screen shooting is timeout:(
        if (executeDelay && mOnGetCurrentMapListener != null) {
            // Fires only if enableExecuteDelay was called after the last shootScreen, since
            // shootScreen clears the flag.
            mOnGetCurrentMapListener.onScreenShootTransDelayExecuted();
        }
        mTimeoutTimer.removeCallbacks(this);
        completed = true;
        executeDelay = false;
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        mTimeoutTimer.removeCallbacks(this);
        // completed is already true once the timeout ran, so a late bitmap is dropped.
        if (!completed && mOnGetCurrentMapListener != null) {
            mOnGetCurrentMapListener.onScreenShootTransEnd(bitmap);
        }
        completed = true;
        executeDelay = false;
    }

    /**
     * 是否已经获取到截屏结果
     *
     * @return
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * The older names of shootScreen, enableExecuteDelay and isCompleted.
     */
    public void start(KDMapView mapView, OnScreenShootTransListener listener) {
        shootScreen(mapView, listener);
    }

    public void enableDelayCallback() {
        enableExecuteDelay();
    }

    public boolean isFinished() {
        return isCompleted();
    }

    public interface OnScreenShootTransListener {

        void onScreenShootTransBegin();

        /**
         * Called on timeout when delayed execution is enabled.
         */
        void onScreenShootTransDelayExecuted();

        void onScreenShootTransEnd(Bitmap bitmap);
    }
}
