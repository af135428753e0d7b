/*
 * Restricts an overlay to one marker and can animate that marker along a path. Each addMarker or
 * addMarkerOptions clears the overlay first. moveSmoothly filters the points, cancels any running
 * move, may prepend the last point reached, and starts SmoothMoveTask, which interpolates in the
 * background. Its onPostExecute then posts SmoothMoveRunnable on mhandler, which steps the marker
 * through the points at a fixed interval. moveIndex, lastPoint, moveRunnable and moveTask are
 * shared between these classes, and hide and clear stop any pending work.
 */
package com.mivalio.gaode.map.overlay;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.mivalio.gaode.domain.KDLatLng;
import com.mivalio.gaode.map.KDMapView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class KDMapSingleMarkerOverlay extends KDMapOverlay {
	/**
	 * Interpolation step lengths in degrees for SPARSE, NORMAL and THICK; each segment is split
	 * into floor(length / step) pieces.
	 */
	private static final double SPARSE_STEP = 2.0E-06D;
	private static final double NORMAL_STEP = 1.0E-06D;

	private static final double THICK_STEP = 5.0E-07D;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so overlays must be built
	 * on a looper thread.
	 */
	private Handler mhandler = new Handler();
	private SmoothMoveLatLng lastPoint;
	private SmoothMoveRunnable moveRunnable;
	private SmoothMoveTask moveTask;
	/**
	 * Stays -1 while idle; during a move it indexes the interpolated list.
	 */
	private int moveIndex = -1; // 当前移动的位置索引

	KDMapSingleMarkerOverlay(KDMapView mapView, int anchor) {
		super(mapView, anchor);
	}

	KDMapSingleMarkerOverlay(KDMapView mapView, int anchor,
			MarkerOptions markerOptions) {
		super(mapView, anchor);
		addMarkerOptions(markerOptions);
	}

	KDMapSingleMarkerOverlay(KDMapView mapView, int iconResId,
			KDLatLng geoPoint) {
		super(mapView, iconResId);
		addMarker(geoPoint);
	}

	KDMapSingleMarkerOverlay(KDMapView mapView, Bitmap bitmap) {
		super(mapView, bitmap);
	}

	@Override
	public void addMarker(KDLatLng geoPoint) {
		// Clearing first keeps at most one queued marker, so addMarkers on a list keeps only its
		// last element.
		clear();
		super.addMarker(geoPoint);
	}

	@Override
	public void addMarkerOptions(MarkerOptions markerOptions) {
		clear();
		super.addMarkerOptions(markerOptions);
	}

	@Override
	public void hide() {
		super.hide();
		// hide 不用清空 lastPoint
		if (null != moveRunnable) {
			mhandler.removeCallbacks(moveRunnable);
			moveRunnable = null;
		}
		if (null != moveTask) {
			moveTask.cancel(true);
			moveTask = null;
		}
	}

	@Override
	public void clear() {
		super.clear();
		if (null != moveRunnable) {
			mhandler.removeCallbacks(moveRunnable);
			moveRunnable = null;
		}
		if (null != moveTask) {
			moveTask.cancel(true);
			moveTask = null;
		}
	}

	public Marker getFirstMarker() {
		return super.getMarker(0);
	}

	/**
	 * With no live marker, this creates and shows one, then also moves it; moveMarker makes it
	 * visible even while the overlay is hidden.
	 */
	public void setLocation(KDLatLng geoPoint) {
		if (0 == getMarkerCount()) {
			addMarker(geoPoint);
			show();
		}
		super.moveMarker(0, geoPoint);
	}

	/***********
	 * 沿给定的坐标平滑移动大头针
	 * 
	 * @param smoothMoveParams
	 *            移动的坐标、总时间、疏密度及衔接阈值，为 null 时不移动
	 */
	public void moveSmoothly(SmoothMoveParams smoothMoveParams) {
		// Input that is null, empty, or empty after filtering returns before any cancellation, so
		// a running move keeps going.
		if (null == smoothMoveParams) {
			return;
		}

		LinkedList<SmoothMoveLatLng> points = smoothMoveParams.points;
		if (null == points || points.isEmpty()) {
			return;
		}

		// filterValid edits the list in place and returns it, so temPoints is params.points, and
		// the addFirst below reaches the task as well.
		LinkedList<SmoothMoveLatLng> temPoints = filterValid(points);
		if (null == temPoints || temPoints.isEmpty()) {
			return;
		}
		// 取消上一次
		if (null != moveRunnable) {
			mhandler.removeCallbacks(moveRunnable);
			moveRunnable = null;
		}
		if (null != moveTask) {
			moveTask.cancel(true);
			moveTask = null;
		}
		// 与上一点连续时，把上一点加到开头
		if (null != lastPoint
				&& Math.abs(lastPoint.duration
						- temPoints.getFirst().duration) < smoothMoveParams.maxJump) {
			temPoints.addFirst(lastPoint);
		}
		// 定义新的
		moveIndex = 0; // 移动从第一次开始
		// Cleared so that only a point reached by this new run can be joined next time.
		lastPoint = null; // 准备好开始下一次moveSmoothly
		moveTask = new SmoothMoveTask(smoothMoveParams);
		moveTask.execute();

	}

	// 过滤处理，取出异常值
	private LinkedList<SmoothMoveLatLng> filterValid(
			LinkedList<SmoothMoveLatLng> points) {
		// Removes null entries and any point whose latitude or longitude is zero or negative, such
		// as (0, 116).
		if (null == points || points.isEmpty()) {
			return points;
		}

		Iterator<SmoothMoveLatLng> iterator = points.iterator();
		SmoothMoveLatLng smoothMoveLatLng;
		KDLatLng latLng;
		while (iterator.hasNext()) {
			smoothMoveLatLng = iterator.next();
			if (null == smoothMoveLatLng) {
				iterator.remove();
				continue;
			}
			latLng = smoothMoveLatLng.latLng;
			if (latLng.getLatitude() <= 0 || latLng.getLongitude() <= 0) {
				iterator.remove();
				continue;
			}
		}
		return points;
	}

	/**
	 * duration is compared with maxJump and copied onto interpolated points; step timing comes
	 * only from totalDuration.
	 */
	public final static class SmoothMoveLatLng {
		public KDLatLng latLng;
		public long duration;

		public SmoothMoveLatLng(KDLatLng latLng, long duration) {
			this.latLng = latLng;
			this.duration = duration;
		}

		public KDLatLng getLatLng() {
			return latLng;
		}

		public void setLatLng(KDLatLng latLng) {
			this.latLng = latLng;
		}

		public long getDuration() {
			return duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}

	}

	/**
	 * 插值的疏密度，对应经纬度步长
	 */
	public enum SmoothMoveFrequence {
		/**
		 * The trailing numbers are the step lengths in units of 1e-6 degrees.
		 */
		SPARSE, // 2
		NORMAL, // 1
		THICK; // 0.5
	}

	public static class SmoothMoveParams {
		public LinkedList<SmoothMoveLatLng> points;
		/** 移动的总时间，平均分给每个点 */
		public long totalDuration;
		/** 插值的疏密度 */
		public SmoothMoveFrequence frequency;
		/** 与上一点的 duration 差小于该值时，把上一点接在开头 */
		public long maxJump;

		public SmoothMoveParams(LinkedList<SmoothMoveLatLng> points,
				long totalDuration, SmoothMoveFrequence frequence, long maxJump) {
			this.points = points;
			this.totalDuration = totalDuration;
			this.frequency = frequence;
			this.maxJump = maxJump;
		}

	}

	class SmoothMoveRunnable implements Runnable {
		private List<SmoothMoveLatLng> points;
		private long interval;

		SmoothMoveRunnable(final List<SmoothMoveLatLng> points, long interval) {
			this.points = points;
			this.interval = interval;
		}

		@Override
		public void run() {
			// Once past the last point, the move state resets; lastPoint stays so a new
			// moveSmoothly can join it.
			if (moveIndex < 0 || moveIndex >= points.size()) {
				mhandler.removeCallbacks(this);
				moveRunnable = null;
				moveIndex = -1;
				return;
			}
			SmoothMoveLatLng point = points.get(moveIndex);
			// 移动位置
			setLocation(point.latLng);
			// Reassigned after setLocation, because with no live marker setLocation passes through
			// clear, which nulls moveRunnable.
			moveRunnable = this;
			lastPoint = point;
			moveIndex++;

			// Reposts itself, so the marker advances one point per interval until the index runs
			// past the end.
			mhandler.postDelayed(this, interval);
		}

	}

	/*****
	 * 异步线程切割
	 */
	class SmoothMoveTask extends AsyncTask<Void, Void, List<SmoothMoveLatLng>> {

		private SmoothMoveParams params;

		SmoothMoveTask(SmoothMoveParams params) {
			this.params = params;
		}

		/**
		 * Runs off the main thread and reads only params, without touching the map.
		 */
		protected List<SmoothMoveLatLng> doInBackground(Void... params) {
			return interpolate(params);
		}

		@Override
		protected void onPostExecute(List<SmoothMoveLatLng> result) {
			scheduleMove(result);
		}

		/**
		 * Each consecutive pair yields points from start toward end, excluding end itself.
		 * Example: a segment 5.5e-6 long with step 1e-6 gives everyTime 5 and points at start +
		 * k·diff/5 for k = 0..4.
		 */
		protected List<SmoothMoveLatLng> interpolate(Void... params) {
			List<SmoothMoveLatLng> source = this.params.points;
			List<SmoothMoveLatLng> target = new ArrayList<SmoothMoveLatLng>();
			final int size = source.size();
			final int length = size - 1;
			for (int i = 0; i < size && !isCancelled(); i++) {
				SmoothMoveLatLng start = source.get(i);
				double startLat;
				double startLong;
				if (i < length) {
					SmoothMoveLatLng end = source.get(i + 1);
					double endLat, endLong;
					startLat = start.latLng.getLatitude();
					startLong = start.latLng.getLongitude();
					endLat = end.latLng.getLatitude();
					endLong = end.latLng.getLongitude();
					double latDiff = endLat - startLat;
					double longDiff = endLong - startLong;
					// A repeated point adds nothing for that start.
					if (latDiff == 0.0 && longDiff == 0.0) {
						continue;
					}
					// NORMAL is used when frequency is null.
					double sparstStep = NORMAL_STEP;
					if (SmoothMoveFrequence.SPARSE == this.params.frequency) {
						sparstStep = SPARSE_STEP;
					} else if (SmoothMoveFrequence.NORMAL == this.params.frequency) {
						sparstStep = NORMAL_STEP;
					} else if (SmoothMoveFrequence.THICK == this.params.frequency) {
						sparstStep = THICK_STEP;
					}
					// 平均直线距离（换算成坐标距离）
					double average = Math.sqrt(latDiff * latDiff + longDiff
							* longDiff);
					// 距离大于步长时才分隔
					if (average > sparstStep) {
						// 在每个移动点中平分（注意：不包括结束点，每次是到下一段的结束点才移动到此处）
						int everyTime = (int) (average / sparstStep);
						// A segment between one and two steps long adds only its start; a segment
						// no longer than one step adds nothing.
						if (everyTime == 1) {
							target.add(start);
							continue;
						}
						double latGap = latDiff / everyTime;
						double longGap = longDiff / everyTime;
						// 注意：不含end结束点,该处平均分，不包含结束的point
						for (int interval = 0; interval < everyTime
								&& !isCancelled(); interval++) {
							KDLatLng latLng = new KDLatLng(startLat
									+ (interval * latGap), startLong
									+ (interval * longGap));
							SmoothMoveLatLng interpolatedPoint = new SmoothMoveLatLng(
									latLng, start.duration);
							target.add(interpolatedPoint);
						}
					}
				}
				
			}
			// The last source point is never added, so the marker stops up to one step short of
			// it.
			return target;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the main thread. Example: totalDuration 3000 over 120 points gives a 25 ms
		 * interval; a total smaller than the count gives 0, and points then post back to back.
		 */
		protected void scheduleMove(List<SmoothMoveLatLng> result) {
			// An empty result resets the move state and leaves the marker where it is.
			if (null == result || result.isEmpty()) {
				moveIndex = -1;
				lastPoint = null;
				return;
			}
			
			long totalDuration = params.totalDuration;
			long interval = totalDuration / result.size();
			if (moveRunnable != null) {
				mhandler.removeCallbacks(moveRunnable);
			}
			moveRunnable = new SmoothMoveRunnable(result, interval);
			mhandler.post(moveRunnable);
		}

	}
}
