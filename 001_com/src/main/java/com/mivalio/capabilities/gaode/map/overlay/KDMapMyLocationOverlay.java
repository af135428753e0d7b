/*
 * Shows a single current-position marker. When rotation is enabled and the device has an
 * orientation sensor, the marker turns with the sensor heading. The constructor picks either the
 * rotating or the plain icon, and falls back to the plain icon with rotation off when no
 * orientation sensor exists. refreshMyLocation creates the marker on the first fix and moves it on
 * later fixes. showMarkers registers the sensor listener and hideMarkers and destroyMarkers
 * unregister it, while a flag keeps registration single. onSensorChanged turns each heading change
 * larger than one degree into the map's rotation angle and applies it to the marker.
 */
package com.mivalio.capabilities.gaode.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;

/**
 * @features 用于显示我的当前位置, 需要旋转 Marker 用 KDMapOverlayFactory
 * #newKDMapMyLocationOverlay方法构造该对象, 并设置 mSensorRotateEnable = true
 */
public class KDMapMyLocationOverlay extends KDMapSingleMarkerOverlay implements SensorEventListener {

    /**
     * When true, each location update after the first raises the marker above the others.
     */
    private boolean      keepFront;

    /**
     * Guards registration, so repeated register or unregister calls change nothing.
     */
    private boolean      sensorRegisted;
    private boolean      mSensorRotateEnable;
    /**
     * Heading change, in degrees, that must be exceeded before the marker rotates. For example, 90
     * to 90.8 is ignored, while 90 to 91.5 is applied.
     */
    private static final int    DEGREE_SENSITIVITY = 1;
    /**
     * The last heading applied to the marker; it starts at 0.
     */
    private float        lastSensorOritation;
    /**
     * Assigned only when rotation was requested at construction.
     */
    private SensorManager mSensorManager;
    private Sensor        mSensor;
    /**
     * Resource used when refreshMyLocation creates the marker on the first fix.
     */
    private int           mMarkerDrawableId;

    /**
     * @param mapView
     * @param rotateDrawableId mSensorRotateEnable为true时使用的图片
     * @param drawableId mSensorRotateEnable为false或没有方向传感器时使用的图片
     * @param keepFront
     * @param mSensorRotateEnable 是否根据方向传感器旋转Marker
     */
    KDMapMyLocationOverlay(KDMapView mapView, int rotateDrawableId, int drawableId, boolean keepFront,
            boolean mSensorRotateEnable) {
        // The base overlay gets the icon matching the requested mode; the fallback below may
        // replace it.
        super(mapView, mSensorRotateEnable ? rotateDrawableId : drawableId);
        this.keepFront = keepFront;
        this.mSensorRotateEnable = mSensorRotateEnable;
        this.mMarkerDrawableId = mSensorRotateEnable ? rotateDrawableId : drawableId;
        if (mSensorRotateEnable) {
            mSensorManager = (SensorManager) mapView.getContext().getSystemService(Context.SENSOR_SERVICE);
            // TYPE_ORIENTATION reports the azimuth in degrees in values[0].
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            // Without an orientation sensor, switches to the plain icon and turns rotation off.
            // Callers can detect this through getSensorRotateEnable.
            if (mSensor == null) {
                setDrawable(drawableId);
                this.mMarkerDrawableId = drawableId;
                this.mSensorRotateEnable = false;
            }
        } else {
            setDrawable(drawableId);
        }
    }

    public void registSensorListener() {
        if (!sensorRegisted) {
            // SENSOR_DELAY_GAME delivers readings often enough for smooth turning.
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
            sensorRegisted = true;
        }
    }

    private void unRegistSensorListener() {
        if (sensorRegisted) {
            // Unregistering by listener alone removes this overlay from every sensor it listens
            // to.
            mSensorManager.unregisterListener(this);
            sensorRegisted = false;
        }
    }

    public boolean getSensorRotateEnable() {
        return mSensorRotateEnable;
    }

    /**
     * 需要旋转Marker时，显示该Marker需要调用此方法，需要注册到传感器监听器
     */
    @Override
    public void showMarkers() {
        super.showMarkers();
        if (mSensorRotateEnable) {
            registSensorListener();
        }
    }

    /**
     * 需要旋转Marker时，隐藏该Marker需要调用此方法，需要取消注册到传感器监听器
     */
    @Override
    public void hideMarkers() {
        super.hideMarkers();
        if (mSensorRotateEnable) {
            unRegistSensorListener();
        }
    }

    /**
     * 需要旋转Marker时，销毁该Marker需要调用此方法，需要取消注册到传感器监听器
     */
    @Override
    public void destroyMarkers() {
        super.destroyMarkers();
        if (mSensorRotateEnable) {
            unRegistSensorListener();
        }
    }

    /**
     * Creates the marker when none is live, which covers the first fix and the first fix after
     * destroyMarkers. Otherwise it moves the existing marker.
     */
    public void refreshMyLocation(KDLatLng kdLatLng) {
        if (getSize() == 0) {
            // addMarker does not place the marker while the list is empty, so showMarkers is what
            // creates it on the map.
            addMarker(initMarkerOptions(mMarkerDrawableId, kdLatLng));
            showMarkers();
        } else {
            super.refreshMarkerLocation(kdLatLng);
            if (keepFront) {
                bring2Front();
            }
        }

        // Registers only while the marker is shown, so a hidden marker keeps the listener off.
        // The flag makes repeated calls no-ops.
        if (mSensorRotateEnable && isShown()) {
            registSensorListener();
        }
    }

    private MarkerOptions initMarkerOptions(int drawable, KDLatLng kdLatLng) {
        // Decodes the resource again on every call. initMarkerOptions below recycles the decoded
        // bitmap.
        return initMarkerOptions(BitmapFactory.decodeResource(getKDMapView().getResources(), drawable), kdLatLng);
    }

    private MarkerOptions initMarkerOptions(Bitmap bitmap, KDLatLng kdLatLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(kdLatLng.getLat(), kdLatLng.getLng()));
        markerOptions.draggable(true);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        markerOptions.icon(bitmapDescriptor);
        // Recycled right after the descriptor is built; the bitmap must not be used again.
        bitmap.recycle();
        // Centres the icon on the position.
        markerOptions.anchor(0.5f, 0.5f);
        return markerOptions;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float sensorOritation = event.values[0];
        // Skips small jitters below the threshold. lastSensorOritation updates only when a
        // rotation is applied.
        if (Math.abs(sensorOritation - lastSensorOritation) > DEGREE_SENSITIVITY) {
            float markerOritation = transferSensorOritationToGDOritation(sensorOritation);
            Marker marker = getMarker();
            if (marker != null) {
                marker.setRotateAngle(markerOritation);
            }
            lastSensorOritation = sensorOritation;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private float transferSensorOritationToGDOritation(float sensorOritation) {
        // Maps the clockwise sensor heading to the marker's rotation angle. For example, heading
        // 90 gives 270, and 0 stays 0 instead of 360, which is the same angle.
        return sensorOritation != 0 ? 360 - sensorOritation : 0;
    }

    /**
     * The older name of refreshMyLocation.
     */
    public void updateLocation(KDLatLng kdLatLng) {
        // Kept for callers of the older name.
        refreshMyLocation(kdLatLng);
    }
}
