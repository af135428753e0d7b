/*
 * Shows a trip in progress: a car marker carrying an info popup, plus start and end markers. The
 * car icon comes from DriveMapiconUtil when it returns a bitmap, otherwise from a bundled
 * drawable. The car marker is first placed at the start point, then moved by updatePopupLocation
 * or showPopup, and clearAll destroys all three marker overlays.
 */
package com.mivalio.ui.drive.widgets.overlay;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveMapiconUtil;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapSingleMarkerOverlay;

public class DrivingOverlay extends KDMapOverlayCollection {
    private KDMapPopupOverlay popup;
    private View popupView;
    private TextView popupTitle;
    private KDMapSingleMarkerOverlay startMarkers;
    private KDMapSingleMarkerOverlay endMarkers;
    private Polyline routeLine;

    public DrivingOverlay(KDMapView mapView) {
        super(mapView);

        Bitmap icon = DriveMapiconUtil.getDriveIconBitmap(3);
        if (icon == null) {
            popup = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.map_icon_car_b);
        } else {
            popup = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, icon);
        }
        startMarkers = KDMapOverlayFactory.newKDMapSingleMarkerOverlay(mapView, R.drawable.map_icon_first);
        endMarkers = KDMapOverlayFactory.newKDMapSingleMarkerOverlay(mapView, R.drawable.map_icon_end);
    }

    public void addStartEndMarkers(KDLatLng start, KDLatLng end) {
        startMarkers.addMarker(start);
        endMarkers.addMarker(end);
        // The car marker starts at the trip's start point.
        popup.addMarker(start);
        startMarkers.showMarkers();
        // The end marker is added in every case but shown only when end is non-null and its
        // latitude and longitude are not both 0.
        if (end != null && (end.getLat() != 0 || end.getLng() != 0))
            endMarkers.showMarkers();

        popup.showMarkers();
    }

    public void updatePopupLocation(KDLatLng location) {
        // Moves the car marker that addStartEndMarkers or showPopup has already added.
        popup.refreshMarkerLocation(location);
        popup.showMarkers();
    }

    public void showPopup(final KDLatLng location, final CharSequence text) {
        // A null location keeps the car where it is; otherwise the marker is moved, or added if
        // there is none yet.
        if (location != null) {
            if (popup.getSize() > 0) {
                popup.refreshMarkerLocation(location);
            } else {
                popup.addMarker(location);
            }
        }
        popup.showMarkers();

        popup.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {
            @Override
            public View getPopupOverlayView(Marker marker) {
                // Inflated anew for each request; an empty text leaves the layout's default title.
                popupView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.waiting_for_driver_popup, null);
                popupTitle = (TextView) popupView.findViewById(R.id.popup_title);
                if (!TextUtils.isEmpty(text)) {
                    popupTitle.setText(text);
                }
                return popupView;
            }
        });
        popup.showInfoWindow();
    }

    public void clearAll() {
        popup.destroyMarkers();
        startMarkers.destroyMarkers();
        endMarkers.destroyMarkers();
        clearRoute();
    }

    public void clearRoute() {
        if (routeLine != null) routeLine.remove();
    }
}
