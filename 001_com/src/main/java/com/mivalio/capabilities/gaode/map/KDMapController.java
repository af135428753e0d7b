package com.mivalio.capabilities.gaode.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;

import java.util.ArrayList;
import java.util.List;

import unnamed.MapCameraChangeListener;
import unnamed.MapMarkerClickListener;

/**
 * Wraps AMap so camera positions are read and written in the facade's coordinate system. Markers
 * and other AMap types pass through without conversion.
 */
public class KDMapController {

    private AMap.OnMarkerClickListener markerClickListener
            = new MapMarkerClickListener(this);

    private AMap.OnCameraChangeListener cameraChangeListener
            = new MapCameraChangeListener(this);

    private AMap map;

    private KDOnCameraChangeListener cameraListener;

    /**
     * Static accessor to the private listener. Returns null until setCameraChangeListener is
     * called.
     */
    public static KDOnCameraChangeListener getCameraListener(KDMapController controller) {
        return controller.cameraListener;
    }

    public KDMapController(MapView view) {
        this.map = view.getMap();
        // The marker click adapter is installed at construction; the camera adapter is installed
        // only once a listener is set.
        map.setOnMarkerClickListener(markerClickListener);
    }

    /**
     * MarkerOptions positions go to the map as given, with no coordinate conversion.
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
        // The map reports GCJ02. Converting here lets the result be passed straight back through
        // cameraPositionUpdate.
        return new KDCameraPosition(KDGeoCoordinateSystemFacade.fromGcj02(cameraPosition.target.latitude, cameraPosition.target.longitude),
                cameraPosition.zoom,
                cameraPosition.tilt,
                cameraPosition.bearing);
    }

    /**
     * x and y are screen pixels.
     */
    public void setPointToCenter(int x, int y) {
        map.setPointToCenter(x, y);
    }

    public void setCameraChangeListener(KDOnCameraChangeListener listener) {
        // The same adapter instance is installed on every call. Passing null clears only the
        // listener field; the adapter stays on the map.
        this.map.setOnCameraChangeListener(this.cameraChangeListener);
        this.cameraListener = listener;
    }

    public void requestScreenShot(AMap.OnMapScreenShotListener listener) {
        this.map.getMapScreenShot(listener);
    }

    public void setOnMapLoadedListener(AMap.OnMapLoadedListener listener) {
        this.map.setOnMapLoadedListener(listener);
    }

    public void setOnMapTouchListener(AMap.OnMapTouchListener listener) {
        this.map.setOnMapTouchListener(listener);
    }

    public Projection getProjection() {
        return this.map.getProjection();
    }

}
