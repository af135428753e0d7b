/*
 * Fits a map camera to a set of points in two stages. Once the map has loaded, onMapLoaded centers
 * on the bounds and jumps to a zoom estimated from the Mercator math using the view size. Each
 * camera move that then finishes checks whether the northwest corner projects onto the screen. If
 * it does not, the camera zooms out one level, which triggers another check, until the corner
 * fits. Zoom gestures stay off while fitting and are turned back on when it is done.
 */
package com.mivalio.gaode.map.utils;

import android.graphics.Point;
import android.view.ViewTreeObserver;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 检查传入的一组点是否都在地图视野内，并据此调整地图的缩放级别。
 * 
 * <p>地图加载完成后先按点集合的范围计算缩放级别并居中；之后每次镜头移动结束时检查范围的一角
 * 是否在屏幕内，不在则缩小一级，在则认为已适配并开放缩放手势。</p>
 */
public class MapBoundsChecker 
									implements ViewTreeObserver.OnGlobalLayoutListener,
		AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {
	private AMap map;
	private int padding;
	private boolean mapLoaded;
	private boolean boundsFitted;
	private int currentZoom;
	private int maxZoom;
	private boolean animate;
	
	private MapBoundsBean bounds;
	private int viewWidth;
	private int viewHeight;
	
	private WeakReference<MapView> mapViewRef;
	
	/**
	 * Registers itself as the map's load and camera listener and waits for the first layout to
	 * learn the view size; until then, width and height are 0.
	 */
	public MapBoundsChecker(AMap map, MapView mapView, LatLng[] points) {
		this.map = map;
		this.mapLoaded = false;
		this.boundsFitted = false;
		this.map.setOnMapLoadedListener(this);
		this.map.setOnCameraChangeListener(this);
		this.map.getUiSettings().setZoomGesturesEnabled(false);
		
		mapViewRef = new WeakReference<MapView>(mapView);
		bounds = MapBoundsBean.fromLatLngs(points);
		viewWidth = 0;
		viewHeight = 0;
		padding = 0;
		currentZoom = (int) map.getMaxZoomLevel();
		maxZoom = (int) map.getMaxZoomLevel();
		
		mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	public MapBoundsChecker(AMap map, MapView mapView, int maxZoom, LatLng[] points) {
        // Delegates first, then overrides the default maxZoom, which the delegate set to the map's
        // highest level.
        this (map, mapView, points);
		this.maxZoom = maxZoom;
	}
	
	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}
	
	public int getMaxZoom() {
		return maxZoom;
	}
	
	public void setPadding(int padding) {
		this.padding = padding;
	}
	
	public int getPadding() {
		return padding;
	}
	
	/**
	 * Null or empty lists are ignored and the old bounds are kept. Otherwise fitting restarts,
	 * right away if the map has already loaded. currentZoom is reset to the map's max level.
	 */
	public void setBounds(List<LatLng> points) {
		if (points == null || points.size() <= 0) {
			return;
		}
		bounds = MapBoundsBean.fromLatLngs(points.toArray(new LatLng[points.size()]));
		restartFitting();
	}

	/**
	 * Turns zoom gestures off and starts the zoom again from the map's max level; fits at once if
	 * the map has loaded, else on load.
	 */
	private void restartFitting() {
		boundsFitted = false;
		map.getUiSettings().setZoomGesturesEnabled(false);
		currentZoom = (int) map.getMaxZoomLevel();
		if (mapLoaded) {
			onMapLoaded();
		}
	}
	
	public void enableAnimation() {
		animate = true;
	}
	
	public void disableAnimation() {
		animate = false;
	}
	
	public boolean isAnimating() {
		return animate;
	}

	@Override
	public void onCameraChange(CameraPosition pos) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition pos) {
		if (mapLoaded && !boundsFitted) {
			Point nwPoint = map.getProjection().toScreenLocation(bounds.getNorthWest());
			
			// A negative x or y means the northwest corner lies left of or above the view. Each
			// zoomTo here ends in another call to this method, so the loop steps down one level at
			// a time.
			if (nwPoint.x < 0 || nwPoint.y < 0) {
				currentZoom--;
				if (animate) {
					map.animateCamera(CameraUpdateFactory.zoomTo(currentZoom));
				} else {
					map.moveCamera(CameraUpdateFactory.zoomTo(currentZoom));
				}
			} else {
				boundsFitted = true;
				map.getUiSettings().setZoomGesturesEnabled(true);
			}
		}
	}

	@Override
	public void onMapLoaded() {
		mapLoaded = true;
		if (bounds == null) {
			boundsFitted = true;
			map.getUiSettings().setZoomGesturesEnabled(true);
			return;
		}
		
		// Padding is subtracted once from each size. Example: with map max 19 and maxZoom 17, a
		// target of 12 gives currentZoom 12. A target of 18 passes the first test (18 <= 19) and
		// is then clamped to 17.
		int targetZoom = MercatorProjection.zoomToFitBounds(bounds, viewWidth - padding, viewHeight - padding);
		if (targetZoom <= currentZoom) {
			currentZoom = targetZoom;
		}
		if (targetZoom >= maxZoom) {
			currentZoom = maxZoom;
		}
		
		// Centers first, so the zoom that follows is applied around the center of the bounds.
		map.moveCamera(CameraUpdateFactory.changeLatLng(bounds.getCenter()));
		if (animate) {
			map.animateCamera(CameraUpdateFactory.zoomTo(currentZoom));
		} else {
			map.moveCamera(CameraUpdateFactory.zoomTo(currentZoom));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		MapView mapView = mapViewRef.get();
		if (mapView != null) {
			ViewTreeObserver obs = mapView.getViewTreeObserver();
			// Removes itself so that only the first layout's size is recorded. If the map has
			// already loaded, fitting reruns with that size.
			obs.removeGlobalOnLayoutListener(this);
			viewWidth = mapView.getWidth();
			viewHeight = mapView.getHeight();
			if (mapLoaded) {
				restartFitting();
			}
		}
	}
}
