/*
 * Keeps a single marker for the current position, optionally turned by the device's orientation
 * sensor. The constructor picks the compass or plain icon and drops to the plain icon, with the
 * compass off, when no orientation sensor exists. updateLocation builds and shows the marker on
 * the first fix and only moves it afterwards. show and updateLocation register the sensor
 * listener, and hide and clear unregister it. onSensorChanged turns each heading into a marker
 * rotation and skips changes of one degree or less.
 */
package com.mivalio.gaode.map.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.mivalio.gaode.domain.KDLatLng;
import com.mivalio.gaode.map.KDMapView;

/**
 * 
 * 当前位置的图标
 */
public class KDMapMyLocationOverlay extends KDMapSingleMarkerOverlay implements
		SensorEventListener {

	private static final int SENSOR_DELAY = 1;
	// 上次传感器各数据
	private float lastHeading;
	private boolean refreshOnMove; // 更新位置时，是否重新加载marker
	private Sensor compassSensor;
	private SensorManager sensorManager;
	/**
	 * listening stops the listener from being registered twice; compassEnabled ends up false
	 * whenever the sensor is missing, even if the compass was requested.
	 */
	private boolean listening, compassEnabled;
	/**
	 * Icon the first fix is built from; it is kept equal to the icon chosen in the constructor,
	 * including the no-sensor fallback.
	 */
	private int markerIconResId;

	KDMapMyLocationOverlay(KDMapView mapView, int iconUseCompass,
			int iconNoCompass, boolean refreshOnMove, boolean enableCompass) {
		// Super receives the compass icon when one is requested; the missing-sensor branch below
		// swaps it out afterwards.
		super(mapView, enableCompass ? iconUseCompass : iconNoCompass);

		this.refreshOnMove = refreshOnMove;
		this.compassEnabled = enableCompass;
		this.markerIconResId = enableCompass ? iconUseCompass : iconNoCompass;
		if (enableCompass) {
			sensorManager = ((SensorManager) mapView.getContext()
					.getSystemService(Context.SENSOR_SERVICE));
			compassSensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			// Without the sensor, compassEnabled becomes false, so show, hide, clear and
			// updateLocation never start or stop listening on a null sensor.
			if (compassSensor == null) {
				// No compass on this device
				setIcon(iconNoCompass);
				this.markerIconResId = iconNoCompass;
				this.compassEnabled = false;
			}
		} else {
			setIcon(iconNoCompass);
		}
	}

	/**
	 * A no-op while already listening; every caller in this class checks compassEnabled first.
	 */
	public void startCompass() {
		if (!listening) {
			sensorManager.registerListener(this, compassSensor, SENSOR_DELAY);
			listening = true;
		}
	}

	private void stopCompass() {
		if (listening) {
			sensorManager.unregisterListener(this);
			listening = false;
		}
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	/**
	 * The sensor starts only after the markers exist or are made visible.
	 */
	@Override
	public void show() {
		super.show();
		if (compassEnabled) {
			startCompass();
		}
	}

	@Override
	public void hide() {
		super.hide();
		if (compassEnabled) {
			stopCompass();
		}
	}

	@Override
	public void clear() {
		super.clear();
		if (compassEnabled) {
			stopCompass();
		}
	}

	public void updateLocation(KDLatLng geopoint) {
		// The first fix builds the marker from markerIconResId and shows it. Later fixes only move it,
		// and redraw only when refreshOnMove is set.
		if (getMarkerCount() == 0) {
			// 第一次更新，还从未创建过大头针
			MarkerOptions options = createOptionsFromResource(markerIconResId,
					geopoint);
			// This goes through the single-marker override, which clears first; clear here also
			// stops the compass, and show below starts it again.
			addMarkerOptions(options);
			show();
		} else {
			// 直接更新位置
			super.setLocation(geopoint);
			if (refreshOnMove) {
				refresh();
			}
		}
		// While the overlay is hidden the sensor stays off even as fixes arrive.
		if (compassEnabled && isVisible()) {
			startCompass();
		}
	}

	private MarkerOptions createOptionsFromResource(int anchor,
			KDLatLng geoPoint) {
		Resources resources = getMapView().getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(resources, anchor);
		return createOptions(bitmap, geoPoint);
	}

	private MarkerOptions createOptions(Bitmap bitmap, KDLatLng geoPoint) {
		MarkerOptions options = new MarkerOptions();
		options.position(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
		options.draggable(true);
		options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		// The bitmap was decoded just for this marker and is recycled once the descriptor has been
		// made from it.
		bitmap.recycle();
		// Centring the icon on the position makes the rotation turn around the location point.
		options.anchor(0.5f, 0.5f);
		return options;
	}

	// ----------------------------------------
	// Listen to sensors
	// ----------------------------------------

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	// -----------------------------------------------
	// 得到地图上大头针的转动角度
	// -----------------------------------------------
	private float toMarkerRotation(float heading) {
		// Counter-rotates against the heading: heading 90 gives 270, and heading 0 gives 0 instead
		// of 360.
		if (heading != 0) {
			return 360 - heading;
		} else {
			return 0;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For the orientation sensor, values[0] is the azimuth in degrees.
		float heading = event.values[0];
		// 超过1度以上，才更新
		if (Math.abs(heading - lastHeading) > 1) {
			float rotation = toMarkerRotation(heading);
			Marker marker = getFirstMarker();
			// No marker exists until the first fix, so headings are dropped until then.
			if (marker != null) { // 已经标过初始位置
				marker.setRotateAngle(rotation);
			}
			lastHeading = heading;
		}
	}
}
