/*
 * Keeps one map marker on an overlay and can animate it along a timed path of points.
 * smoothMoveSingleMarker filters the input points and may prepend the last shown point, then a
 * FilterUnitSmoothLatLngTask cuts each segment into small equal steps off the main thread. Its
 * onPostExecute hands the step list to a SmoothRunnable, which moves the marker one step per
 * Handler tick. The runnable, the task, the step index and the last shown point are shared fields.
 * A new move with usable points, hideMarkers and destroyMarkers each cancel the pending runnable
 * and the task before anything new starts.
 */
package com.mivalio.capabilities.gaode.map.overlay;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Overlay just have one marker
 */
public class KDMapSingleMarkerOverlay extends KDMapOverlay {

    private static final String TAG = KDMapSingleMarkerOverlay.class.getSimpleName();

    /**
     * Step lengths, in degrees of latitude/longitude, used to cut each path segment; a smaller
     * step gives more points and finer motion for the same total duration.
     */
    private static final double SMOOTH_MOVE_SPARSE_UNIT_DIS = 0.000002;
    private static final double SMOOTH_MOVE_NORMAL_UNIT_DIS = 0.000001;
    private static final double SMOOTH_MOVE_THICK_UNIT_DIS = 0.0000005;

    /**
     * Picks the step length used by the background task; an unrecognised or null value falls back
     * to the NORMAL step.
     */
    public enum SmoothMoveFrequence {
        SPARSE, NORMAL, THICK
    }

    /**
     * Bound to the Looper of the thread that builds the overlay; all step posting and cancelling
     * goes through it.
     */
    private Handler mhandler;
    private SmoothRunnable mSmoothRunnable;
    /**
     * Index of the next step the runnable will show; -1 means no animation is in progress.
     */
    private int mSmoothUnitIndex;
    /**
     * Last step point actually shown; used to join a new path onto the current position, and
     * cleared when a path ends.
     */
    private SmoothMoveLatLng mCurSmoothMoveLatLng;
    /**
     * Pending interpolation task, kept so a newer request can cancel it; a cancelled AsyncTask
     * does not reach onPostExecute, so its stale path never starts.
     */
    private FilterUnitSmoothLatLngTask mFilterUnitSmoothLatLngTask;

    /**
     * Create a clear overlay
     *
     * @param mapView
     * @param type    the type of this overlay
     */
    KDMapSingleMarkerOverlay(KDMapView mapView, int type) {
        super(mapView, type);
        mhandler = new Handler();
        mSmoothUnitIndex = -1;
    }

    KDMapSingleMarkerOverlay(KDMapView mapView, int type, MarkerOptions markerOptions) {
        super(mapView, type);
        mhandler = new Handler();
        mSmoothUnitIndex = -1;
        addMarker(markerOptions);
    }

    KDMapSingleMarkerOverlay(KDMapView mapView, int type, KDLatLng latlng) {
        super(mapView, type);
        mhandler = new Handler();
        mSmoothUnitIndex = -1;
        addMarker(latlng);
    }

    KDMapSingleMarkerOverlay(KDMapView mapView, Bitmap bitmap) {
        super(mapView, bitmap);
        mhandler = new Handler();
        mSmoothUnitIndex = -1;
    }

    /**
     * overrride the addMarker method to check the single marker
     * existing and destroy it if exists.
     *
     * @param latlng
     */
    @Override
    public void addMarker(KDLatLng latlng) {
        // Clearing first, which also stops any animation, leaves the overlay with only the newly
        // added marker.
        destroyMarkers();
        super.addMarker(latlng);
    }

    /**
     * overrride the addMarker method to check the single marker
     * existing and destroy it if exists.
     *
     * @param markerOptions
     */
    @Override
    public void addMarker(MarkerOptions markerOptions) {
        // Same clearing as the KDLatLng overload, so the options-based marker also replaces any
        // existing one.
        destroyMarkers();
        super.addMarker(markerOptions);
    }

    /**
     * 隐藏当前Overlay上的所有Marker
     */
    @Override
    public void hideMarkers() {
        // Besides hiding, stops stepping and the background task; the step index and last shown
        // point are left as they are.
        super.hideMarkers();
        if (mSmoothRunnable != null) {
            mhandler.removeCallbacks(mSmoothRunnable);
            mSmoothRunnable = null;
        }
        if (mFilterUnitSmoothLatLngTask != null) {
            mFilterUnitSmoothLatLngTask.cancel(true);
            mFilterUnitSmoothLatLngTask = null;
        }
    }

    /**
     * 销毁当前Overlay上的所有Marker
     */
    @Override
    public void destroyMarkers() {
        // Besides destroying, stops stepping and the background task so no later tick recreates a
        // marker through refreshMarkerLocation.
        super.destroyMarkers();
        if (mSmoothRunnable != null) {
            mhandler.removeCallbacks(mSmoothRunnable);
            mSmoothRunnable = null;
        }
        if (mFilterUnitSmoothLatLngTask != null) {
            mFilterUnitSmoothLatLngTask.cancel(true);
            mFilterUnitSmoothLatLngTask = null;
        }
    }

    /**
     * get the single marker in this overlay.
     *
     * @return
     */
    public Marker getMarker() {
        // Index 0 is the only marker the add overloads leave in place.
        return super.getMarker(0);
    }

    /**
     * refresh the location of this marker.
     *
     * @param newLatLng
     */
    public void refreshMarkerLocation(KDLatLng newLatLng) {
        // With no marker yet, one is created and shown at the new point; the refresh below then
        // still runs on index 0.
        if (getSize() == 0) {
            addMarker(newLatLng);
            showMarkers();
        }

        super.refreshMarkerLocation(0, newLatLng);
    }

    public static class SmoothMoveParams {
        public LinkedList<SmoothMoveLatLng> latLngs;
        public long totalDuration;
        public long moveInterruptTimeThreshold;
        public SmoothMoveFrequence smoothMoveFrequence;
        public SmoothMoveParams(LinkedList<SmoothMoveLatLng> latLngs, long totalDuration, SmoothMoveFrequence smoothMoveFrequence, long moveInterruptTimeThreshold) {
            this.latLngs = latLngs;
            this.totalDuration = totalDuration;
            this.smoothMoveFrequence = smoothMoveFrequence;
            this.moveInterruptTimeThreshold = moveInterruptTimeThreshold;
        }
    }

    public void smoothMoveSingleMarker(SmoothMoveParams params) {
        // Nothing is cancelled when the input is empty, so an animation already running continues.
        if (params == null || params.latLngs == null || params.latLngs.isEmpty()) {
            return;
        }

        //Filter 0 latlng
        LinkedList<SmoothMoveLatLng> latLngs = filterUnEffectiveLatLng(params.latLngs);
        // filterUnEffectiveLatLng edits the given list in place and returns it, so latLngs and
        // params.latLngs are the same list and the task below sees the filtering and any prepended
        // point.
        if (latLngs == null || latLngs.isEmpty()) {
            return;
        }

        if (mSmoothRunnable != null) {
            mhandler.removeCallbacks(mSmoothRunnable);
            mSmoothRunnable = null;
        }

        if (mFilterUnitSmoothLatLngTask != null) {
            mFilterUnitSmoothLatLngTask.cancel(true);
            mFilterUnitSmoothLatLngTask = null;
        }

        if (mCurSmoothMoveLatLng != null) {
            // If a move is under way and its last shown point is close in time to the new path's
            // first point, that point is prepended so the marker continues from where it is; e.g.
            // shown timestamp 1000, new first 1500, threshold 1000: |-500| < 1000, so it is
            // prepended. Timestamps and threshold must share a unit.
            if (Math.abs(mCurSmoothMoveLatLng.timestamp - latLngs.getFirst().timestamp) < params.moveInterruptTimeThreshold) {
                latLngs.addFirst(mCurSmoothMoveLatLng);
            }
        }
        // Reset before the task runs; the new runnable starts reading from step 0.
        mSmoothUnitIndex = 0;
        mCurSmoothMoveLatLng = null;

        mFilterUnitSmoothLatLngTask = new FilterUnitSmoothLatLngTask(params);
        mFilterUnitSmoothLatLngTask.execute();
    }

    /**
     * A point paired with a timestamp; the timestamp is only compared against
     * moveInterruptTimeThreshold and copied onto interpolated steps.
     */
    public static final class SmoothMoveLatLng {
        public KDLatLng latLng;
        public long timestamp;

        public SmoothMoveLatLng(KDLatLng latlng, long timestamp) {
            this.latLng = latlng;
            this.timestamp = timestamp;
        }

        public KDLatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(KDLatLng latLng) {
            this.latLng = latLng;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    private class SmoothRunnable implements Runnable {

        private long unitLatLngChangeInterval;
        private List<SmoothMoveLatLng> unitLatLngList;

        SmoothRunnable(List<SmoothMoveLatLng> unitLatLngList, long unitLatLngChangeInterval) {
            this.unitLatLngList = unitLatLngList;
            this.unitLatLngChangeInterval = unitLatLngChangeInterval;
        }

        @Override
        public void run() {
            // Each tick shows one step, records it as the current point and reposts itself after
            // the interval; once the index passes the list end it clears the shared state, marking
            // the animation finished.
            if (mSmoothUnitIndex >= 0 && mSmoothUnitIndex < unitLatLngList.size()) {
                refreshMarkerLocation(unitLatLngList.get(mSmoothUnitIndex).latLng);
                mSmoothRunnable = this;
                mCurSmoothMoveLatLng = unitLatLngList.get(mSmoothUnitIndex);
                mSmoothUnitIndex++;
                mhandler.postDelayed(this, unitLatLngChangeInterval);
            } else {
                mhandler.removeCallbacks(this);
                mSmoothRunnable = null;
                mSmoothUnitIndex = -1;
                mCurSmoothMoveLatLng = null;
            }
        }
    }

    /**
     * Removes null points and points whose latitude or longitude is zero or negative, mutating the
     * passed list.
     */
    private LinkedList<SmoothMoveLatLng> filterUnEffectiveLatLng(LinkedList<SmoothMoveLatLng> latLngs) {
        if (latLngs != null && !latLngs.isEmpty()) {
            Iterator<SmoothMoveLatLng> iterable = latLngs.iterator();
            while (iterable.hasNext()) {
                SmoothMoveLatLng temp = iterable.next();
                if (temp == null || temp.latLng.getLat() <= 0 || temp.latLng.getLng() <= 0) {
                    iterable.remove();
                }
            }
        }

        return latLngs;
    }

    private class FilterUnitSmoothLatLngTask extends AsyncTask<Void, Void, List<SmoothMoveLatLng>> {

        private SmoothMoveParams smoothMoveParams;

        FilterUnitSmoothLatLngTask(SmoothMoveParams smoothMoveParams) {
            this.smoothMoveParams = smoothMoveParams;
        }

        @Override
        protected List<SmoothMoveLatLng> doInBackground(Void... params) {
            LinkedList<SmoothMoveLatLng> latlngFinalList = smoothMoveParams.latLngs;
            List<SmoothMoveLatLng> latlngList = new ArrayList<>();
            // Walks consecutive pairs; the loop stops at the last point, so the final destination
            // itself is never added as a step.
            int i = 0, size = latlngFinalList.size();
            while (i < size && !isCancelled()) {
                SmoothMoveLatLng originLatLng = latlngFinalList.get(i);
                SmoothMoveLatLng destLatLng;
                if (i < (size - 1)) {
                    destLatLng = latlngFinalList.get(i + 1);
                } else {
                    break;
                }

                final double deltaLat = destLatLng.latLng.getLat() - originLatLng.latLng.getLat();
                final double deltaLng = destLatLng.latLng.getLng() - originLatLng.latLng.getLng();

                // Repeated points add nothing.
                if (deltaLat == 0 && deltaLng == 0) {
                    i++;
                    continue;
                }

                final double unitDis = (SmoothMoveFrequence.SPARSE == smoothMoveParams.smoothMoveFrequence) ? SMOOTH_MOVE_SPARSE_UNIT_DIS : (SmoothMoveFrequence.NORMAL == smoothMoveParams.smoothMoveFrequence) ? SMOOTH_MOVE_NORMAL_UNIT_DIS : (SmoothMoveFrequence.THICK == smoothMoveParams.smoothMoveFrequence) ? SMOOTH_MOVE_THICK_UNIT_DIS : SMOOTH_MOVE_NORMAL_UNIT_DIS;
                final double preciseDis = Math.sqrt(deltaLat * deltaLat + deltaLng * deltaLng);

                // Segments no longer than one step add no points. Otherwise unitCount is the
                // truncated ratio: a 0.0000105-degree segment at SPARSE (0.000002) gives 5, so
                // five points are added at 0, 1/5, ..., 4/5 of the way, each stamped with the
                // origin's timestamp; the next pair starts at the destination.
                if (preciseDis > unitDis) {
                    final int unitCount = (int) (preciseDis / unitDis);
                    // A ratio that truncates to 1 adds only the origin point.
                    if (unitCount == 1) {
                        latlngList.add(originLatLng);
                        i++;
                        continue;
                    }

                    final double unitDelatLat = deltaLat / unitCount;
                    final double unitDelatLng = deltaLng / unitCount;

                    KDLatLng unitLatLng;
                    Log.i(TAG, "unitCount -> " + unitCount);
                    for (int j = 0; j < unitCount && !isCancelled(); j++) {
                        unitLatLng = new KDLatLng(originLatLng.latLng.getLat() + unitDelatLat * j, originLatLng.latLng.getLng() + unitDelatLng * j);
                        latlngList.add(new SmoothMoveLatLng(unitLatLng, originLatLng.timestamp));
                    }
                }

                i++;
            }

            return latlngList;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(List<SmoothMoveLatLng> latlngList) {
            if (latlngList != null && !latlngList.isEmpty()) {
                // Integer division spreads totalDuration evenly, e.g. 1000 over 40 steps gives 25
                // per step; with more steps than duration units the interval is 0.
                final long unitLatLngChangeInterval = smoothMoveParams.totalDuration / latlngList.size();
                if (mSmoothRunnable != null) {
                    mhandler.removeCallbacks(mSmoothRunnable);
                }

                mSmoothRunnable = new SmoothRunnable(latlngList, unitLatLngChangeInterval);
                mhandler.post(mSmoothRunnable);
            } else {
                // No steps came out, so the state is reset to no animation.
                mSmoothUnitIndex = -1;
                mCurSmoothMoveLatLng = null;
            }
        }
    }

    /**
     * The older name of refreshMarkerLocation.
     */
    public void setLocation(KDLatLng newLatLng) {
        refreshMarkerLocation(newLatLng);
    }
}
