/*
 * Moves a KDMapView's center so the visible map sits between overlays at the top and bottom, and
 * animates the camera to frame two coordinates. The delayed variants post a MapCenterMoveTask or
 * ViewCenterMoveTask on the map view, to run after the given delay. The height-based path reads
 * the two views' heights and passes them on as pixel offsets. centerMapOnOffsets then turns those
 * offsets into a screen point and hands it to the map controller's setPointToCenter.
 */
package com.selnoren.taxi.passenger.utils;

import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.utils.MapBoundsBean;
import com.mivalio.capabilities.gaode.map.utils.MercatorProjection;

import unnamed.MapCenterMoveTask;
import unnamed.ViewCenterMoveTask;

public class MapViewMove2CenterUtils {

    public static void moveCenterDelayed(int offsetTop, int offsetBottom, KDMapView mapView, long delay) {
        mapView.postDelayed(new MapCenterMoveTask(offsetTop, offsetBottom, mapView), delay);
    }

    public static void moveCenterViewsDelayed(View viewTop, View viewButtom, KDMapView kdMapView, long delay) {
        kdMapView.postDelayed(new ViewCenterMoveTask(viewTop, viewButtom, kdMapView), delay);
    }

    public static void moveCenterByViewHeights(View viewTop, View viewButtom, KDMapView kdMapView) {
        // A null view counts as zero height. View.getHeight() also returns 0 before the view has
        // been laid out.
        int offsetTop = viewTop == null ? 0 : viewTop.getHeight();
        int offsetBottom = viewButtom != null ? viewButtom.getHeight() : 0;
        centerMapOnOffsets(offsetTop, offsetBottom, kdMapView);
    }

    public static void centerMapOnOffsets(int topOffset, int bottomOffset, KDMapView mapView) {
        int mapWidth = mapView.getWidth();
        int mapHeight = mapView.getHeight();
        int centerOfViewX = mapWidth / 2;
        int centerOfViewY = topOffset / 2;
        // The target point is halfway between the bottom of the top overlay and the top of the
        // bottom overlay. For example, with mapHeight 1000, top 200 and bottom 400, it is 500 +
        // 100 - 200 = 400, the middle of the free band from 200 to 600.
        int centerOfViewBOTTOMY = mapHeight / 2 + centerOfViewY - (bottomOffset / 2);
        mapView.getKDMapController().setPointToCenter(centerOfViewX, centerOfViewBOTTOMY);
    }

    public static void fitBoundsToCamera(KDMapView kdMapView, int paddingTop, int paddingBottom, KDLatLng from, KDLatLng to) {
        // Returns without moving the camera when the map or either point is null.
        if (kdMapView == null || from == null || to == null) {
            return;
        }

        int height = kdMapView.getHeight();
        int width = kdMapView.getWidth();

        // Both points are converted to the Gaode (GCJ02) coordinate system before bounds and center are
        // computed.
        KDLatLng start = KDGeoCoordinateSystemFacade.convertToGaode(from.getLatitude(), from.getLongitude());
        KDLatLng end = KDGeoCoordinateSystemFacade.convertToGaode(to.getLatitude(), to.getLongitude());

        LatLng startLatLng = new LatLng(start.getLatitude(), start.getLongitude());
        LatLng endLatLng = new LatLng(end.getLatitude(), end.getLongitude());

        MapBoundsBean mapBoundsBean = MapBoundsBean.fromLatLngs(new LatLng[]{startLatLng, endLatLng});

        // The paddings only reduce the height used to fit the bounds. The zoom that fits is then
        // lowered by one level, so both points appear with room around them. The paddings do not
        // shift the center.
        float zoom = MercatorProjection.getZoomByBounds(mapBoundsBean, width, height - paddingTop - paddingBottom) - 1;

        // The camera target is the plain average of the two converted latitudes and the two
        // converted longitudes.
        LatLng cameraPos = new LatLng((startLatLng.latitude + endLatLng.latitude) / 2, (startLatLng.longitude + endLatLng.longitude) / 2);

        // The arguments are target, zoom, a tilt of 0.01 and a bearing of 0.
        CameraPosition cameraPosition = new CameraPosition(cameraPos, zoom, 0.01f, 0);

        // Animates over 400 ms with no completion callback.
        kdMapView.getKDMapController().animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 400, null);

    }

}
