/*
 * Shows the map while a special-car order waits for a driver: a passenger marker whose popup
 * carries status text, and a set of nearby special-car markers. initBusinessOverlays must run
 * first, since no method here checks its overlays for null.
 */
package com.mivalio.ui.common.widgets.overlay;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.common.TaxiGlobalConfigManager;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

import java.util.List;

public class KDSPCarWaitForOrderAcceptFragmentOverlays extends KDMapOverlayCollection {

    private KDMapPopupOverlay passengerOverlay;
    private KDMapOverlay specialCarOverlay;
    private TextView driverPushNumberTV;
    private TextView driverPushTimeTV;
    public KDSPCarWaitForOrderAcceptFragmentOverlays(KDMapView mapView) {
        super(mapView);
    }

    @Override
    public void initBusinessOverlays() {
        super.initBusinessOverlays();
        // The icon is the transparent one-pixel drawable, so what appears at the passenger
        // position is mainly the popup.
        passengerOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.transparent_point_one_px);

        // The car icon comes from the global config bitmap when present, otherwise from a bundled
        // drawable.
        Bitmap schomedicon = TaxiGlobalConfigManager.getInstance().getSchomedicon();
        if (schomedicon != null) {
            specialCarOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, schomedicon);
        }else {
            specialCarOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, R.drawable.mapzhuanche_icon);
        }
    }

    @Override
    public void hideBusinessOverlays() {
        super.hideBusinessOverlays();
        passengerOverlay.hideMarkers();
        specialCarOverlay.hideMarkers();
    }

    @Override
    public void destroyBusinessOverlays() {
        super.destroyBusinessOverlays();
        passengerOverlay.destroyMarkers();
        specialCarOverlay.destroyMarkers();
    }

    /**
     * The first call adds and shows the passenger marker; later calls only move it.
     */
    public void updatePassengerMarker(KDLatLng kdLatLng) {
        if (passengerOverlay.getSize() == 0) {
            passengerOverlay.addMarker(kdLatLng);
            passengerOverlay.showMarkers();
        } else {
            passengerOverlay.refreshMarkerLocation(kdLatLng);
        }
    }

    public void bringPassengerOverlayToFront() {
        passengerOverlay.bring2Front();
    }


    /**
     * Replaces the car markers entirely: the old ones are destroyed before the new list is added,
     * so an empty list clears them.
     */
    public void showSpecialCarMarkers(List<KDLatLng> data){
        specialCarOverlay.destroyMarkers();
        specialCarOverlay.addMarkers(data);
        specialCarOverlay.showMarkers();
    }

    public void showPassengerInfo(final String passengerInfo) {
        // Without a passenger marker there is nothing to carry the popup, so only an error is
        // logged; call updatePassengerMarker first.
        if (passengerOverlay.getSize() == 0) {
            PLog.logError("morning","mPassengerOverlayForWaitForOrderAccepted ");
        } else {
            passengerOverlay.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {
                @Override
                public View getPopupOverlayView(Marker marker) {
                    // The given text goes into the layout's tv_taxi_time view, and each call
                    // replaces the previous adapter.
                    View view = LayoutInflater.from(mapView.getContext()).inflate(R.layout.special_car_addprice_popupview_remark_success, null);
                    TextView pushTimeTV = (TextView) view.findViewById(R.id.tv_taxi_time);
                    pushTimeTV.setText(passengerInfo);
                    return view;
                }
            });
            passengerOverlay.showInfoWindow();
        }
    }

    public TextView getDriverPushNumberTV() {
        return driverPushNumberTV;
    }

    public TextView getDriverPushTimeTV() {
        return driverPushTimeTV;
    }
}
