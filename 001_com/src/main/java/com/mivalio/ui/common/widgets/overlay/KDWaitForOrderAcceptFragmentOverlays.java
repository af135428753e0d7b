/*
 * Manages the map layers shown while an order waits for a driver: a passenger marker that carries
 * a popup, a layer of nearby taxis and a layer of taxis already notified. initBusinessOverlays
 * builds all three and must run first, since the update methods use them without null checks. The
 * passenger marker is added once and then moved, while each taxi layer is cleared and refilled
 * whenever a new list arrives. The driver push popup hangs on the passenger marker, so
 * updatePassengerPosition must have placed that marker before showDriverPushInfo can show
 * anything.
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

/**
 * description : 等待接单界面的地图覆盖层
 * 
 */
public class KDWaitForOrderAcceptFragmentOverlays extends KDMapOverlayCollection {


    private KDMapOverlay taxiOverlay;//司机位置图层
    private KDMapOverlay notifiedTaxiOverlay;//已通知司机位置图层
    //乘客位置和弹出框图层
    private KDMapPopupOverlay passengerPopupOverlay;
    private TextView driverPushNumberTV;
    private TextView driverPushTimeTV;


    public KDWaitForOrderAcceptFragmentOverlays(KDMapView mapView) {
        super(mapView);
    }

    @Override
    public void initBusinessOverlays() {
        super.initBusinessOverlays();
        // The passenger layer is a popup overlay so that showDriverPushInfo can later attach an
        // info window to its marker.
        passengerPopupOverlay = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.transparent_point_one_px);

        //司机位置图层
        Bitmap homedicon = TaxiGlobalConfigManager.getInstance().getHomedicon();

        // Uses the taxi icon from the global config when one is loaded, otherwise the bundled
        // drawable; the log lines record which case ran.
        if(homedicon != null){
            PLog.e("evening","等待接单homeBitmap is not null");
            taxiOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView,homedicon);
        }else{
            PLog.e("evening","等待接单homeBitmap is null");
            taxiOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, R.drawable.maptaxi_icon);
        }

        //已通知司机位置图层
        Bitmap homediconnotified = TaxiGlobalConfigManager.getInstance().getHomediconnotified();
        // Same choice for notified taxis: the configured bitmap first, the bundled drawable when
        // the config has none.
        if(homediconnotified != null){
            notifiedTaxiOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView,homediconnotified);
        }else{
            notifiedTaxiOverlay = KDMapOverlayFactory.newKDMapOverlay(mapView, R.drawable.maptaxi_on_icon);
        }
    }

    @Override
    public void hideBusinessOverlays() {
        super.hideBusinessOverlays();
        // The null checks let this run even before initBusinessOverlays, in which case there is
        // nothing to hide.
        if(passengerPopupOverlay!=null) {
            passengerPopupOverlay.hideMarkers();
        }
        if(taxiOverlay!=null) {
            taxiOverlay.hideMarkers();
        }
        if(notifiedTaxiOverlay!=null) {
            notifiedTaxiOverlay.hideMarkers();
        }
    }

    @Override
    public void destroyBusinessOverlays() {
        // Runs after the parent's destroy and, without null checks, needs initBusinessOverlays to
        // have run.
        super.destroyBusinessOverlays();
        passengerPopupOverlay.destroyMarkers();
        taxiOverlay.destroyMarkers();
    }


    /**
     * The first call creates and shows the passenger marker; later calls only move it, so one
     * passenger marker is kept on the layer.
     */
    public void updatePassengerPosition(KDLatLng passengerLatLng){
        //更新乘客位置
        if(passengerPopupOverlay.getSize()==0) {//该图层还没有marker，在此创建
            passengerPopupOverlay.addMarker(passengerLatLng);
            passengerPopupOverlay.showMarkers();
        }else{
            passengerPopupOverlay.refreshMarkerLocation(passengerLatLng);
        }
    }

    public void bringPopupToFront(){
        passengerPopupOverlay.bring2Front();
    }

    public void showTaxiMarkers(List<KDLatLng> validDrivers){
        // Destroying first makes the layer show exactly the given list, so an empty list leaves
        // the layer with no markers.
        taxiOverlay.destroyMarkers();
        taxiOverlay.addMarkers(validDrivers);
        taxiOverlay.showMarkers();
    }

    public void showNotifiedTaxiMarkers(List<KDLatLng> validNotifiedDigit){
        // Same replace-all sequence as showTaxiMarkers, applied to the notified-taxi layer.
        notifiedTaxiOverlay.destroyMarkers();
        notifiedTaxiOverlay.addMarkers(validNotifiedDigit);
        notifiedTaxiOverlay.showMarkers();
    }

    //显示司机消息推送弹出View
    public void showDriverPushInfo(final String number,final String time){
        //弹出框依附于乘客marker，所以如果passengerPopupOverlay尺寸为0，则return
        if(passengerPopupOverlay.getSize()==0){
            PLog.e("morning", "mPassengerOverlayForWaitForOrderAccepted ");
            return;
        }
        // The adapter captures number and time; each time the overlay asks for the popup view, it
        // inflates a fresh layout and fills in those two values.
        passengerPopupOverlay.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {
            @Override
            public View getPopupOverlayView(Marker marker) {//return popup_view

                View priceRemarkedSuccInfoView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.addprice_popupview_remark_success, null);

                TextView driverPushNumberTV = (TextView) priceRemarkedSuccInfoView.findViewById(R.id.tv_taxi_number);
                TextView driverPushTimeTV = (TextView) priceRemarkedSuccInfoView.findViewById(R.id.tv_taxi_time);
                driverPushNumberTV.setText(number);
                driverPushTimeTV.setText(time);
                return priceRemarkedSuccInfoView;
            }
        });
        // Opens the info window on the passenger marker, which draws its content through the
        // adapter just set.
        passengerPopupOverlay.showInfoWindow();
    }



    public TextView getDriverPushNumberTV() {
        return driverPushNumberTV;
    }

    public TextView getDriverPushTimeTV() {
        return driverPushTimeTV;
    }

}
