/*
 * Draws the trip's start and end markers and one route polyline on top of the base collection's
 * layers. initBusinessOverlays creates the two marker overlays that showStartEnd,
 * hideBusinessOverlays and destroyBusinessOverlays use, so it has to run before them. Route points
 * are converted with convertToGaode before drawing, and destroying the overlays also removes the
 * route.
 */
package com.mivalio.ui.drive.widgets.overlay;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapSingleMarkerOverlay;

import java.util.ArrayList;
import java.util.List;

public class DriveOutsetDestOverlay extends KDMapOverlayCollection {
    private KDMapSingleMarkerOverlay startMarkers;
    private KDMapSingleMarkerOverlay endMarkers;
    private Polyline routeLine;

    public DriveOutsetDestOverlay(KDMapView mapView) {
        super(mapView);
    }

    @Override
    public void initBusinessOverlays() {
        super.initBusinessOverlays();
        startMarkers = KDMapOverlayFactory.newKDMapSingleMarkerOverlay(mapView, R.drawable.mapstart_icon);
        endMarkers = KDMapOverlayFactory.newKDMapSingleMarkerOverlay(mapView, R.drawable.mapend_icon);
    }

    public void showStartEnd(KDLatLng start, KDLatLng end) {
        // Either end may be null; a null end is simply not drawn.
        if (start != null) {
            startMarkers.addMarker(start);
            startMarkers.showMarkers();
        }
        
        if (end != null) {
            endMarkers.addMarker(end);
            endMarkers.showMarkers();
        }
    }

    @Override
    public void hideBusinessOverlays() {
        super.hideBusinessOverlays();
        // Hiding leaves the route line visible; only destroyBusinessOverlays or clearRoute removes
        // it.
        startMarkers.hideMarkers();
        endMarkers.hideMarkers();
    }

    @Override
    public void destroyBusinessOverlays() {
        super.destroyBusinessOverlays();
        startMarkers.destroyMarkers();
        endMarkers.destroyMarkers();
        clearRoute();
    }

    public void drawRoute(KDMapView mapView, List<LatLng> mOverlayList) {
        // A null or empty list leaves any route already drawn unchanged.
        if (null == mOverlayList || mOverlayList.size() == 0)
            return;
        List<LatLng> mNewOverlayList = new ArrayList<LatLng>();
        for (int i = 0; i < mOverlayList.size(); i++) {
            // Each point is converted by convertToGaode and rebuilt as a LatLng, so callers pass
            // coordinates in the system that method converts from.
            KDLatLng result = KDGeoCoordinateSystemFacade.convertToGaode(mOverlayList.get(i).latitude, mOverlayList.get(i).longitude);
            mNewOverlayList.add(new LatLng(result.getLat(), result.getLng()));
        }

        // The polyline is created once in the drive_line colour and then reused, and each call
        // replaces all of its points.
        if (routeLine == null) {
            PolylineOptions options = new PolylineOptions();
            options.color(mapView.getResources().getColor(R.color.drive_line));
            routeLine = mapView.getMap().addPolyline(options);
        }
        routeLine.setPoints(mNewOverlayList);
    }

    public void clearRoute() {
        if (routeLine != null) {
            routeLine.remove();
            // Clearing the reference makes the next drawRoute create a fresh polyline.
            routeLine = null;
        }
    }
}
