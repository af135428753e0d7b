/*
 * Places and updates the special-car order map markers: passenger start, driver ("accept"),
 * destination and the user's own location. initBusinessOverlays creates all four overlays and has
 * to run before the other methods, several of which use them without a null check. Each update
 * adds the marker on first use and moves it afterwards. The driver marker's popup shows either an
 * arrival message or the distance with an estimated travel time.
 */
package com.mivalio.ui.common.widgets.overlay;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.common.TaxiGlobalConfigManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapMyLocationOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;
import com.mivalio.capabilities.gaode.util.GpsUtils;

public class KDSPCarOrderInfoFragmentOverlays extends KDMapOverlayCollection {
    private KDMapPopupOverlay startOverlay;
    private KDMapPopupOverlay acceptOverlay;
    private KDMapPopupOverlay endOverlay;
    private KDMapMyLocationOverlay myLocationOverlay;

    /**
     * Kept for the null check in showAcceptInfo.
     */
    private MapView hostMapView;
    public KDSPCarOrderInfoFragmentOverlays(KDMapView kdMapView) {
        super(kdMapView);
        hostMapView = kdMapView;
    }

    @Override
    public void initBusinessOverlays() {
        super.initBusinessOverlays();

        startOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.mapstart_icon);

        // The driver icon comes from the global config bitmap when present, otherwise from a
        // bundled drawable.
        Bitmap scacceptdicon = TaxiGlobalConfigManager.getInstance().getScacceptdicon();
        if (scacceptdicon != null) {
            acceptOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, scacceptdicon);
        }else {
            acceptOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.business_icon_driving);
        }

        endOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.mapend_icon);
        myLocationOverlay = KDMapOverlayFactory.newKDMapMyLocationOverlay(mapView, R.drawable.start_direction, R.drawable.icon_home_loaction, true, true);
    }

    @Override
    public void hideBusinessOverlays() {
        super.hideBusinessOverlays();
        startOverlay.hideMarkers();
        acceptOverlay.hideMarkers();
        endOverlay.hideMarkers();
        myLocationOverlay.hideMarkers();
    }

    /**
     * Hides the driver and my-location markers but leaves the start and end markers visible.
     */
    public void hideAcceptOverlays(){
        acceptOverlay.hideMarkers();
        myLocationOverlay.hideMarkers();
    }
    @Override
    public void destroyBusinessOverlays() {
        super.destroyBusinessOverlays();
        startOverlay.destroyMarkers();
        acceptOverlay.destroyMarkers();
        endOverlay.destroyMarkers();
        myLocationOverlay.destroyMarkers();
    }

    public void hideMyLocation(){
        if (myLocationOverlay != null) {
            myLocationOverlay.hideMarkers();
        }
    }

    public void showEndMarker(KDLatLng endLatlng){
        // The user's location marker is hidden whenever the end marker is placed; this line has no
        // null check on myLocationOverlay.
        myLocationOverlay.hideMarkers();
        if(endOverlay != null){
            if(endOverlay.getSize() == 0){
                endOverlay.addMarker(endLatlng);
                endOverlay.showMarkers();
            }else{
                endOverlay.refreshMarkerLocation(endLatlng);
            }
        }
    }

    public void hideAcceptInfo(){
        // The popup is closed only when a driver marker exists.
        if(acceptOverlay != null && acceptOverlay.getSize() > 0){
            acceptOverlay.hideInfoWindow();
        }
    }

    /**
     * Places the driver marker at the end coordinates and then either closes its popup or sets a
     * new popup describing the trip from start to end.
     */
    public void showAcceptInfo(double endLat, double endLng, double startLat, double startLng,
                               final boolean isArrivedPlace, boolean hideInfoWindow) {
        // Proceeds only when at least one end coordinate exceeds 3; otherwise the call changes
        // nothing.
        if((endLat > 3 || endLng > 3)){

            final KDLatLng endPoint = new KDLatLng(endLat, endLng);
            final KDLatLng startPoint = new KDLatLng(startLat, startLng);

            if(hostMapView != null){
                if(acceptOverlay != null){
                    if(acceptOverlay.getSize() == 0){
                        acceptOverlay.addMarker(endPoint);
                        acceptOverlay.showMarkers();
                    }else{
                        acceptOverlay.refreshMarkerLocation(endPoint);
                    }

                }

                // hideInfoWindow takes precedence over the popup text, but the marker itself has
                // already been placed.
                if (hideInfoWindow){
                    acceptOverlay.hideInfoWindow();
                }else{
                    acceptOverlay.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {

                        @Override
                        public View getPopupOverlayView(Marker marker) {
                            View view = LayoutInflater.from(mapView.getContext()).inflate(R.layout.popupview, null);
                            TextView textview = (TextView) view.findViewById(R.id.popup_text);
                            textview.setTextColor(mapView.getContext().getResources().getColor(R.color.special_car_timely_order_confirm_black));
                            // Uses the same estimate as the taxi overlays: 7000 m gives 7000/333 =
                            // 21 minutes, and 60000 m gives 60000/20000 = 3 hours.
                            double length = GpsUtils.getDistanceMeter(endPoint, startPoint);
                            String distance = GpsUtils.getDistanceMeterForString(endPoint, startPoint);
                            // travel time estimated at about 20 km/h
                            String time = length >= 20000 ? (int) length / 20000 + App.getApp().getString(R.string.basechatactivity_hour) :
                                    (int) length / 333 + App.getApp().getString(R.string.basechatactivity_minute);
                            // Once the driver has arrived, the popup shows only the driver-arrived
                            // string instead of distance and time.
                            if (isArrivedPlace){
                                textview.setText(App.getApp().getString(R.string.recordlist_specialcar_driverarrived));
                            }else{
                                textview.setText(distance + "," + time);
                            }
                            return view;
                        }
                    });
                    acceptOverlay.showInfoWindow();
                    acceptOverlay.bring2Front();
                }
            }

        }
    }

    /**
     * The first call adds and shows the start marker; later calls move it.
     */
    public void updateStartMarker(KDLatLng startLatlng){
        if(startOverlay != null){
            if(startOverlay.getSize() == 0){
                startOverlay.addMarker(startLatlng);
                startOverlay.showMarkers();
            }else{
                startOverlay.refreshMarkerLocation(startLatlng);
            }
        }
    }

    /**
     * The popup text color is fixed, and str is shown exactly as given.
     */
    public void showStartInfo(KDLatLng StartPosition, final String str){
        startOverlay.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {

            @Override
            public View getPopupOverlayView(Marker marker) {
                View view = LayoutInflater.from(mapView.getContext()).inflate(R.layout.popupview, null);
                TextView textview = (TextView) view.findViewById(R.id.popup_text);
                textview.setTextColor(mapView.getContext().getResources().getColor(R.color.special_car_timely_order_confirm_black));
                textview.setText(str);
                return view;
            }
        });
        startOverlay.showInfoWindow();
    }
    
    /**
     * After refreshing the user's location, raises the start and driver markers so they are drawn
     * above it.
     */
    public void updateMyLocation(KDLatLng myLocation){
        if (myLocationOverlay != null) {
            PLog.logDebug("morning","refreshMyLocationOverlayForHomepage");
            myLocationOverlay.refreshMyLocation(myLocation);
        }
        if(startOverlay != null){
            startOverlay.bring2Front();
        }
        if(acceptOverlay != null){
            acceptOverlay.bring2Front();
        }
    }

    /**
     * Has no null check, so initBusinessOverlays must have run first.
     */
    public void updateAcceptMarker(KDLatLng sender){
        acceptOverlay.refreshMarkerLocation(sender);

    }
}
