/*
 * Wraps the AMap of a MapView so callers can work in the facade's coordinate system and attach
 * several touch listeners. The constructor installs a fixed marker-click adapter that forwards to
 * a swappable listener. setCameraChangeListener installs a camera adapter that converts GCJ02
 * positions back into the facade's system. registOnMapTouchListener installs a dispatcher that
 * sends each touch to every listener in a list. Camera reads and polyline points are converted,
 * while markers, circles and other calls pass through to AMap unchanged.
 */
package com.mivalio.capabilities.gaode.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.util.ArrayList;
import java.util.List;

public class KDMapController {

    /**
     * Built once per controller and holds this controller, so replacing onMarkerClickListener
     * never touches the map.
     */
    private AMap.OnMarkerClickListener markerClickListener
            = new MapMarkerClickListener(this);

    /**
     * Set on the map only by setCameraChangeListener.
     */
    private AMap.OnCameraChangeListener cameraChangeListener
            = new MapCameraChangeListener(this);

    private AMap map;

    /**
     * Read by MapCameraChangeListener through getCameraListener; while it is null, camera events
     * are dropped.
     */
    private KDOnCameraChangeListener cameraListener;

    private AMap.OnMarkerClickListener onMarkerClickListener;

    /**
     * Holds each listener at most once; null is never added.
     */
    private List<AMap.OnMapTouchListener> mapTouchListeners = new ArrayList<AMap.OnMapTouchListener>();

    /**
     * Installed on the map by the first registOnMapTouchListener; passes each touch to every
     * registered listener.
     */
    private AMap.OnMapTouchListener mapTouchDispatcher = new AMap.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            // Iterates a copy so a listener may register or unregister during onTouch without
            // disturbing the loop.
            List<AMap.OnMapTouchListener> listeners = new ArrayList<AMap.OnMapTouchListener>(mapTouchListeners);
            for (AMap.OnMapTouchListener listener : listeners) {
                listener.onTouch(event);
            }
        }
    };

    /**
     * Static accessor used by the nested static camera adapter.
     */
    public static KDOnCameraChangeListener getCameraListener(KDMapController controller) {
        return controller.cameraListener;
    }

    public KDMapController(MapView view) {
        this.map = view.getMap();
        // Installed at construction, so marker clicks reach the adapter even before any listener
        // is set.
        map.setOnMarkerClickListener(markerClickListener);
    }

    /**
     * Marker options go to AMap as given, with no coordinate conversion.
     */
    public List<Marker> addMarkers(ArrayList<MarkerOptions> list, boolean bool) {
        return map.addMarkers(list, bool);
    }

    public void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        map.setInfoWindowAdapter(adapter);
    }

    public void setOnInfoWindowClickListener(AMap.OnInfoWindowClickListener listener) {
        map.setOnInfoWindowClickListener(listener);
    }

    public UiSettings getUiSettings() {
        return map.getUiSettings();
    }

    public void animateCamera(CameraUpdate update) {
        map.animateCamera(update);
    }

    public void animateCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        map.animateCamera(update, callback);
    }

    public void animateCamera(CameraUpdate update, long duration, AMap.CancelableCallback callback) {
        map.animateCamera(update, duration, callback);
    }

    public void animateCameraWithCallback(CameraUpdate update, AMap.CancelableCallback callback) {
        map.animateCamera(update, callback);
    }

    public void animateCameraWithDuration(CameraUpdate update, long duration, AMap.CancelableCallback callback) {
        map.animateCamera(update, duration, callback);
    }

    public void moveCamera(CameraUpdate update) {
        map.moveCamera(update);
    }

    public KDCameraPosition getCameraPosition() {
        CameraPosition cameraPosition = map.getCameraPosition();
        // The map reports GCJ02, so the target is converted into the facade's system; zoom, tilt
        // and bearing are copied.
        return new KDCameraPosition(KDGeoCoordinateSystemFacade.fromGcj02(cameraPosition.target.latitude, cameraPosition.target.longitude),
                cameraPosition.zoom,
                cameraPosition.tilt,
                cameraPosition.bearing);
    }

    public void setPointToCenter(int x, int y) {
        map.setPointToCenter(x, y);
    }

    public void setCameraChangeListener(KDOnCameraChangeListener listener) {
        // Installs the same adapter again on each call; only the stored listener changes.
        this.map.setOnCameraChangeListener(this.cameraChangeListener);
        this.cameraListener = listener;
    }

    public void setOnKDCameraChangeListener(KDOnCameraChangeListener listener) {
        setCameraChangeListener(listener);
    }

    /**
     * Marker clicks go to this listener; null leaves clicks unhandled.
     */
    public void setMarkerOnclickListener(AMap.OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public AMap.OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public void registOnMapTouchListener(AMap.OnMapTouchListener listener) {
        if (listener != null && !mapTouchListeners.contains(listener)) {
            mapTouchListeners.add(listener);
        }
        // The dispatcher is installed on every call, even when the listener was null or already
        // present, and it replaces any listener set through setOnMapTouchListener.
        this.map.setOnMapTouchListener(mapTouchDispatcher);
    }

    public void unRegistOnMapTouchListener(AMap.OnMapTouchListener listener) {
        // The dispatcher stays on the map; with an empty list it delivers touches to no one.
        mapTouchListeners.remove(listener);
    }

    /**
     * The points are in the facade's coordinate system and are converted to GCJ02 before they are
     * added to the options.
     */
    public Polyline addPolyline(PolylineOptions options, List<KDLatLng> points) {
        for (KDLatLng point : points) {
            KDLatLng gaode = KDGeoCoordinateSystemFacade.convertToGaode(point.getLat(), point.getLng());
            // Points are appended after any points already in options, and those earlier points
            // are not converted.
            options.add(new LatLng(gaode.getLat(), gaode.getLng()));
        }
        return this.map.addPolyline(options);
    }

    /**
     * Circle options pass through without conversion.
     */
    public Circle addCircle(CircleOptions options) {
        return this.map.addCircle(options);
    }

    public void getMapScreenShot(AMap.OnMapScreenShotListener listener) {
        requestScreenShot(listener);
    }

    public void requestScreenShot(AMap.OnMapScreenShotListener listener) {
        this.map.getMapScreenShot(listener);
    }

    public void setOnMapLoadedListener(AMap.OnMapLoadedListener listener) {
        this.map.setOnMapLoadedListener(listener);
    }

    public void setOnMapTouchListener(AMap.OnMapTouchListener listener) {
        // Replaces the dispatcher on the map, so registered touch listeners receive nothing until
        // registOnMapTouchListener runs again.
        this.map.setOnMapTouchListener(listener);
    }

    public Projection getProjection() {
        return this.map.getProjection();
    }

    /**
     * Passes marker clicks to the listener set through setMarkerOnclickListener.
     */
    static class MapMarkerClickListener implements AMap.OnMarkerClickListener {
        private final KDMapController controller;

        MapMarkerClickListener(KDMapController controller) {
            this.controller = controller;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            AMap.OnMarkerClickListener listener = controller.getOnMarkerClickListener();
            // Returns false when no listener is set, otherwise the listener's own answer.
            return listener != null && listener.onMarkerClick(marker);
        }
    }

    /**
     * Converts the map's GCJ02 camera positions into the facade's system for the listener.
     */
    static class MapCameraChangeListener implements AMap.OnCameraChangeListener {
        private final KDMapController controller;

        MapCameraChangeListener(KDMapController controller) {
            this.controller = controller;
        }

        /**
         * Same conversion as getCameraPosition, applied to each position the map reports.
         */
        private static KDCameraPosition convert(CameraPosition cameraPosition) {
            return new KDCameraPosition(KDGeoCoordinateSystemFacade.fromGcj02(cameraPosition.target.latitude, cameraPosition.target.longitude),
                    cameraPosition.zoom,
                    cameraPosition.tilt,
                    cameraPosition.bearing);
        }

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // The listener is looked up on every event, so a later setCameraChangeListener takes
            // effect at once.
            KDOnCameraChangeListener listener = getCameraListener(controller);
            if (listener != null) {
                listener.onCameraChange(convert(cameraPosition));
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            KDOnCameraChangeListener listener = getCameraListener(controller);
            if (listener != null) {
                listener.onCameraChangeFinish(convert(cameraPosition));
            }
        }
    }
}
