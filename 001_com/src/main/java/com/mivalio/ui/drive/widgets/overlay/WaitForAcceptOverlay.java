/*
 * Shows nearby drivers and a text popup at one location while an order waits to be accepted. The
 * popup hangs on a marker drawn with a transparent one-pixel icon, so only its info window is
 * visible. Title, content and content visibility live in fields that the adapter reads each time
 * it builds the view, and the setters also update the text views once one exists.
 * showLocationPopup places the marker and installs the adapter, and showPopupWindow then opens it.
 */
package com.mivalio.ui.drive.widgets.overlay;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveMapiconUtil;
import com.mivalio.bridge.http.drive.response.NearByDriveInfo;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlay;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayFactory;
import com.mivalio.capabilities.gaode.map.overlay.KDMapPopupOverlay;

import java.util.List;

public class WaitForAcceptOverlay extends KDMapOverlayCollection {
    private KDMapOverlay driverMarkers;
    private KDMapPopupOverlay popup;
    private KDLatLng location;
    private View popupView;
    private TextView popupTitleView;
    private TextView popupContentView;
    private CharSequence popViewTitle;
    private CharSequence popViewContent;
    /**
     * Defaults to 0, which is View.VISIBLE; only View.GONE hides the content line, so INVISIBLE
     * still shows it.
     */
    private int contentVisibility;

    public WaitForAcceptOverlay(KDMapView mapView) {
        super(mapView);
        // Uses DriveMapiconUtil's bitmap for driver markers when it returns one, otherwise a
        // bundled drawable.
        Bitmap icon = DriveMapiconUtil.getDriveIconBitmap(1);
        if (icon == null) {
            driverMarkers = KDMapOverlayFactory.newKDMapOverlay(mapView, R.drawable.map_icon_driver);
        } else {
            driverMarkers = KDMapOverlayFactory.newKDMapOverlay(mapView, icon);
        }
        popup = KDMapOverlayFactory.newKDMapPopupOverlay(mapView, R.drawable.transparent_point_one_px);
    }

    public void showNearbyDrivers(List<NearByDriveInfo> driverList) {
        // driverList must be non-null; a marker is added for each entry without removing earlier
        // ones, and an empty list only calls showMarkers.
        for (int i = 0; i < driverList.size(); i++) {
            NearByDriveInfo info = driverList.get(i);
            driverMarkers.addMarker(new KDLatLng(info.getLat(), info.getLng()));
        }
        driverMarkers.showMarkers();
    }

    /**
     * Does not call the superclass and hides only the popup, so driver markers stay visible.
     */
    @Override
    public void hideBusinessOverlays() {
        popup.hideMarkers();
    }

    @Override
    public void destroyBusinessOverlays() {
        super.destroyBusinessOverlays();
        popup.destroyMarkers();
    }

    public void showLocationPopup(KDLatLng location) {
        this.location = location;
        // Any earlier popup marker is destroyed, so only one location is shown.
        if (popup.getSize() != 0) {
            popup.destroyMarkers();
        }
        popup.addMarker(this.location);
        popup.showMarkers();

        popup.setKDMapPopupOverlayAdapter(new KDMapPopupOverlay.KDMapPopupOverlayAdapter() {
            @Override
            public View getPopupOverlayView(Marker marker) {
                marker.hideInfoWindow();
                popupView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.waiting_for_driver_accept_popup, null);
                popupView.buildDrawingCache();
                popupTitleView = (TextView) popupView.findViewById(R.id.popup_title);
                // The fields are read at build time, so the latest setter values appear; an empty
                // title or content leaves the layout's text.
                if (!TextUtils.isEmpty(popViewTitle)) {
                    popupTitleView.setText(popViewTitle);
                }
                popupContentView = (TextView) popupView.findViewById(R.id.popup_content);
                if (contentVisibility == View.GONE) {
                    popupContentView.setVisibility(View.GONE);
                } else {
                    popupContentView.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(popViewContent)) {
                    popupContentView.setText(popViewContent);
                }
                return popupView;
            }
        });
    }

    public void setPopViewTitle(CharSequence title) {
        this.popViewTitle = title;
        // Before the first build the view is null, so only the field is stored.
        if (popupTitleView != null) {
            popupTitleView.setText(title);
        }
    }

    public void setPopViewContent(CharSequence content) {
        this.popViewContent = content;
        if (popupContentView != null) {
            popupContentView.setText(content);
        }
    }

    /**
     * Opens the info window on the marker that showLocationPopup placed, using the adapter
     * installed there.
     */
    public void showPopupWindow() {
        popup.showInfoWindow();
    }

    public void clearAll() {
        driverMarkers.destroyMarkers();
        popup.destroyMarkers();
    }

    /**
     * Takes effect the next time the popup view is built; a view already shown is not changed.
     */
    public void setPopViewContentVisibility(int visibility) {
        this.contentVisibility = visibility;
    }
}
