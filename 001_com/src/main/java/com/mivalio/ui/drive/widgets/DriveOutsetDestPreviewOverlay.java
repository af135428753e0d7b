/*
 * Groups two map marker overlays on a KDMapView, one with the start icon and one with the end
 * icon, as a single overlay collection. initBusinessOverlays creates both overlays, so it must run
 * before hiding, destroying or reading markers, since each of those uses both overlays.
 */
package com.mivalio.ui.drive.widgets;

import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;

import java.util.List;

public class DriveOutsetDestPreviewOverlay extends KDMapOverlayCollection {

    private KDMapOverlay startOverlay;
    private KDMapOverlay endOverlay;

    public DriveOutsetDestPreviewOverlay(KDMapView mapView) {
        super(mapView);
    }

    @Override
    public void initBusinessOverlays() {
        super.initBusinessOverlays();
        startOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, R.drawable.mapstart_icon);
        endOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, R.drawable.mapend_icon);
    }

    /**
     * Hides only these two overlays' markers; the base collection's hideBusinessOverlays is not
     * called.
     */
    @Override
    public void hideBusinessOverlays() {
        startOverlay.hideMarkers();
        endOverlay.hideMarkers();
    }

    @Override
    public void destroyBusinessOverlays() {
        super.destroyBusinessOverlays();
        startOverlay.destroyMarkers();
        endOverlay.destroyMarkers();
    }

    /**
     * Returns the list held by the start overlay; this class adds no markers to it itself.
     */
    public List<Marker> getStartMarkers() {
        return startOverlay.getMarkers();
    }

    public List<Marker> getDestMarkers() {
        return endOverlay.getMarkers();
    }

}
