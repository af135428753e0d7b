/*
 * Shows the trip's start and end points on the map as two marker layers, each with its own icon.
 * The layers are created in initBusinessOverlays, which must run before showStartAndEnd,
 * hideBusinessOverlays or destroyBusinessOverlays, since those use them without null checks; each
 * override calls the parent version first.
 */
package com.mivalio.ui.common.widgets.overlay;

import com.selnoren.taxi.passenger.R;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;

/**
 * description : 打车界面，出发地和目的地设置覆盖层
 * 
 */
public class KDTaxiOutsetDestPreviewOverlay extends KDMapOverlayCollection {
    private KDMapOverlay startOverlay;
    private KDMapOverlay endOverlay;

    public KDTaxiOutsetDestPreviewOverlay(KDMapView mapView) {
        super(mapView);
    }

    @Override
    public void initBusinessOverlays() {
        super.initBusinessOverlays();
        startOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, R.drawable.mapstart_icon);
        endOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, R.drawable.mapend_icon);
    }

    @Override
    public void hideBusinessOverlays() {
        super.hideBusinessOverlays();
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
     * A null point adds no marker to its layer, but both layers are still told to show, so any
     * markers they already hold stay visible.
     */
    public void showStartAndEnd(KDLatLng start,KDLatLng end){
        if(start!=null) {
            startOverlay.addMarker(start);
        }
        if(end!=null) {
            endOverlay.addMarker(end);
        }

        //显示展示图层
        startOverlay.showMarkers();
        endOverlay.showMarkers();
    }
}
