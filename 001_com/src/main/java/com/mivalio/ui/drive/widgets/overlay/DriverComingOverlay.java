/*
 * Shows the driver on the way to the passenger: a driver marker that can carry an info popup, a
 * first-point marker and a home marker. Each marker is added on its first update and only moved
 * afterwards. The driver icon comes from DriveMapiconUtil when it returns a bitmap, otherwise from
 * a bundled drawable. showPopup works only after updateDriverMarker has placed the driver marker,
 * and clearAll destroys all three marker overlays and removes any route line.
 */
package com.mivalio.ui.drive.widgets.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveMapiconUtil;
import com.mivalio.bridge.http.drive.response.Position;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapSingleMarkerOverlay;

public class DriverComingOverlay extends KDMapOverlayCollection {

    private static final String TAG = DriverComingOverlay.class.getSimpleName();

    private KDMapPopupOverlay driverPopup;
    private View popupView;
    private TextView popupTitle;
    private TextView popupContent;

    private Position driverStartPosition;

    private BitmapDescriptor homeIcon;
    private MarkerOptions homeMarkerOptions;
    private KDMapSingleMarkerOverlay homeMarkers;
    private KDMapSingleMarkerOverlay firstMarkers;

    private Polyline routeLine;

    public DriverComingOverlay(KDMapView mapView) {
        super(mapView);

        // Falls back to the bundled driver drawable when no bitmap is available.
        Bitmap icon = DriveMapiconUtil.getDriveIconBitmap(2);
        if (icon == null) {
            driverPopup = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.map_icon_driver);
        } else {
            driverPopup = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, icon);
        }
        firstMarkers = KDMapOverlayFactory.newKDMapSingleMarkerOverlay(mapView, R.drawable.map_icon_first);
        homeMarkers = KDMapOverlayFactory.newKDMapSingleMarkerOverlay(mapView, R.drawable.icon_home_loaction);
        // The home icon is also decoded into a descriptor anchored at its centre, so the home
        // marker is centred on its coordinate.
        homeIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mapView.getResources(), R.drawable.icon_home_loaction));
        homeMarkerOptions = new MarkerOptions().anchor(0.5f, 0.5f).icon(homeIcon);
    }

    public void updateFirstMarker(KDLatLng location) {
        // The first call adds and shows the marker; later calls only move it, so repeated updates
        // keep one marker.
        if (firstMarkers.getSize() == 0) {
            firstMarkers.addMarker(location); // 第一个点
            firstMarkers.showMarkers();
        } else {
            firstMarkers.refreshMarkerLocation(location);
        }
    }

    public void updateHomeMarker(KDLatLng location) {
        if (homeMarkers.getSize() == 0) {
            // homeMarkerOptions is shared, so position() sets its location in place before the
            // options are added.
            homeMarkers.addMarker(homeMarkerOptions.position(new LatLng(location.getLat(), location.getLng())));
            homeMarkers.showMarkers();
        } else {
            homeMarkers.refreshMarkerLocation(location);
        }
    }

    public void setDriverStartOverlay(KDLatLng location) {
        // Replaces any earlier stored start with a new Position holding the given coordinates.
        driverStartPosition = new Position();
        driverStartPosition.lat = location.getLat();
        driverStartPosition.lng = location.getLng();
    }

    public void showPopup(final CharSequence title, final CharSequence content) {
        // Nothing happens until the driver marker exists.
        if (driverPopup.getSize() > 0) {
            driverPopup.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {
                @Override
                public View getPopupOverlayView(Marker marker) {
                    // A new view is inflated each time the map asks for the popup, using the title
                    // and content captured by this call. An empty title keeps the layout's default
                    // text, and empty content hides the content line.
                    popupView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.waiting_for_driver_popup, null);
                    popupTitle = (TextView) popupView.findViewById(R.id.popup_title);
                    if (!TextUtils.isEmpty(title)) {
                        popupTitle.setText(title);
                    }
                    popupContent = (TextView) popupView.findViewById(R.id.popup_content);
                    if (!TextUtils.isEmpty(content)) {
                        popupContent.setText(content);
                        popupContent.setVisibility(View.VISIBLE);
                    } else {
                        popupContent.setVisibility(View.GONE);
                    }
                    return popupView;
                }
            });
            driverPopup.showInfoWindow();
        }
    }

    public void clearAll() {
        driverPopup.destroyMarkers();
        homeMarkers.destroyMarkers();
        firstMarkers.destroyMarkers();
        clearRoute();
    }

    public void clearRoute() {
        if (routeLine != null) routeLine.remove();
    }

    public void updateDriverMarker(Position pos) {
        KDLatLng driverLocation = new KDLatLng(pos.lat, pos.lng);
        // 如果司机图标已经创建，更新位置，否则新建一个
        if (driverPopup.getSize() > 0) {
            driverPopup.refreshMarkerLocation(driverLocation);
        } else {
            driverPopup.addMarker(driverLocation);
            PLog.logDebug(TAG, "addMarker lat->" + driverLocation.getLat() + " lat->" + driverLocation.getLng());
        }
        // Markers are shown after every update, whether the driver marker was added or moved.
        driverPopup.showMarkers();
    }
}
