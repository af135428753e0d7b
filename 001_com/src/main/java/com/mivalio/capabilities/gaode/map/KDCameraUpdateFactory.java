/*
 * Builds AMap CameraUpdate objects for callers who work in the facade's coordinate system. Methods
 * that take a KDLatLng convert it to GCJ02 first. Zoom, tilt, bearing and scroll updates pass
 * their numbers straight to CameraUpdateFactory, and the last four methods are aliases named after
 * the SDK's own factory methods.
 */
package com.mivalio.capabilities.gaode.map;

import android.graphics.Point;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

public final class KDCameraUpdateFactory {

    public static CameraUpdate bearingUpdate(float bearing) {
        return CameraUpdateFactory.changeBearing(bearing);
    }

    /**
     * The map works in GCJ02, so an unconverted point would be read in the wrong system.
     */
    public static CameraUpdate centerUpdate(KDLatLng center) {
        KDLatLng latlng = KDGeoCoordinateSystemFacade.toGcj02(center.getLatitude(), center.getLongitude());
        return CameraUpdateFactory.changeLatLng(new LatLng(latlng.getLatitude(), latlng.getLongitude()));
    }

    public static CameraUpdate tiltUpdate(float tilt) {
        return CameraUpdateFactory.changeTilt(tilt);
    }

    /**
     * Conversion happens inside KDCameraPosition.toCameraPosition, so the position's target must
     * be non-null.
     */
    public static CameraUpdate cameraPositionUpdate(KDCameraPosition position) {
        return CameraUpdateFactory.newCameraPosition(position.toCameraPosition());
    }

    public static CameraUpdate latLngUpdate(KDLatLng center) {
        KDLatLng latlng = KDGeoCoordinateSystemFacade.toGcj02(center.getLatitude(), center.getLongitude());
        return CameraUpdateFactory.newLatLng(new LatLng(latlng.getLatitude(), latlng.getLongitude()));
    }

    /**
     * Only the centre is converted; zoom passes through.
     */
    public static CameraUpdate latLngZoomUpdate(KDLatLng center, float zoom) {
        KDLatLng latlng = KDGeoCoordinateSystemFacade.toGcj02(center.getLatitude(), center.getLongitude());
        return CameraUpdateFactory.newLatLngZoom(new LatLng(latlng.getLatitude(), latlng.getLongitude()), zoom);
    }

    /**
     * Pixel offsets, not coordinates, so no conversion applies.
     */
    public static CameraUpdate scrollByUpdate(float xPixel, float yPixel) {
        return CameraUpdateFactory.scrollBy(xPixel, yPixel);
    }

    public static CameraUpdate zoomByUpdate(float amount) {
        return CameraUpdateFactory.zoomBy(amount);
    }

    /**
     * focus is a screen Point, so it needs no conversion.
     */
    public static CameraUpdate zoomAtUpdate(float amount, Point focus) {
        return CameraUpdateFactory.zoomBy(amount, focus);
    }

    public static CameraUpdate zoomInUpdate() {
        return CameraUpdateFactory.zoomIn();
    }

    public static CameraUpdate zoomOutUpdate() {
        return CameraUpdateFactory.zoomOut();
    }

    public static CameraUpdate zoomToUpdate(float zoom) {
        return CameraUpdateFactory.zoomTo(zoom);
    }

    public static CameraUpdate changeLatLng(KDLatLng center) {
        return centerUpdate(center);
    }

    public static CameraUpdate newLatLng(KDLatLng center) {
        return latLngUpdate(center);
    }

    public static CameraUpdate newCameraPosition(KDCameraPosition position) {
        return cameraPositionUpdate(position);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return zoomToUpdate(zoom);
    }
}
