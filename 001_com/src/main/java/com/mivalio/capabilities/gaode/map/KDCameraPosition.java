/*
 * Holds a camera state whose target is in the facade's coordinate system, and builds the GCJ02
 * CameraPosition the AMap SDK expects.
 */
package com.mivalio.capabilities.gaode.map;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

public class KDCameraPosition {

    /**
     * Kept in the facade's system, not GCJ02.
     */
    private KDLatLng target;
    private float zoom;
    private float tilt;
    private float bearing;

    public KDCameraPosition(KDLatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    /**
     * Only the target is converted; zoom, tilt and bearing pass through unchanged. The target must
     * be non-null here.
     */
    public CameraPosition toCameraPosition() {
        // toGcj02 reads the facade's current system, so the result follows whatever system is set
        // at call time, not at construction.
        KDLatLng latlng = KDGeoCoordinateSystemFacade.toGcj02(target.getLatitude(), target.getLongitude());
        LatLng gaodeLatLng = new LatLng(latlng.getLatitude(), latlng.getLongitude());
        return new CameraPosition(gaodeLatLng, zoom, tilt, bearing);
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public KDLatLng getTarget() {
        return target;
    }

    public void setTarget(KDLatLng target) {
        this.target = target;
    }

    public float getTilt() {
        return tilt;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Returns the same value as getZoom.
     */
    public float getZoomLevel() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }
}
