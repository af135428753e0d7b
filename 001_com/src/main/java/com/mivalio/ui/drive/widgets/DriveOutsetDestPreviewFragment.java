/*
 * Shows a map preview of a trip from a start point to a destination, with top and bottom paddings
 * for UI that covers the map. On the first onResume it waits 500 ms and hides the business
 * overlays of every overlay collection on the map. It then adds its own start and end markers,
 * draws the route if one was given, and moves the camera. The camera move picks one of three
 * cases: fit the route, fit the straight start–destination pair, or center on the start. The
 * static zoom helpers convert points to Gaode coordinates, fit their bounds into the padded map
 * area and animate there; onDestroy removes the overlay this fragment added.
 */
package com.mivalio.ui.drive.widgets;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.KDFragmentRunnable;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.utils.MapBoundsBean;
import com.mivalio.capabilities.gaode.map.utils.MercatorProjection;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.widgets.overlay.DriveOutsetDestOverlay;
import com.mivalio.ui.utils.MapViewCameraUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图fragment
 */

public class DriveOutsetDestPreviewFragment extends KDBasePublishFragment {

    /**
     * Route points; fewer than two means no route is drawn or fitted.
     */
    private List<LatLng> polyDatas;
    private int paddingTop;
    private int paddingBottom;
    private KDLatLng startLatLng;
    private KDLatLng destLatLng;
    private DriveOutsetDestOverlay destOverlay;
    /**
     * Cleared as soon as the delayed draw is posted, so later resumes of this instance do not post
     * it again.
     */
    private boolean needsDraw = true;
    /**
     * Created in onCreate, which the lifecycle runs before onResume posts to it.
     */
    private Handler mHandler;

    public DriveOutsetDestPreviewFragment() {
        super();
    }

    /**
     * @param paddingTop
     * @param bottomHeight
     * @param start
     * @param dest
     */
    public DriveOutsetDestPreviewFragment(int paddingTop, int bottomHeight, KDLatLng start, KDLatLng dest) {
        // paddingTop and bottomHeight are pixels of map hidden behind overlaid UI; bottomHeight is
        // stored as paddingBottom.
        this();
        this.paddingTop = paddingTop;
        this.paddingBottom = bottomHeight;
        this.startLatLng = start;
        this.destLatLng = dest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_outset_dest_peview, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PLog.logDebug("DriveOutsetDestPreviewFragment", "onViewCreated");
    }

    /**
     * The route is read when the delayed draw runs, so a route set after that point is neither
     * drawn nor fitted by this fragment.
     */
    public void setPolyDatas(List<LatLng> datas) {
        this.polyDatas = datas;
        PLog.logDebug("DriveOutsetDestPreviewFragment", "polyDatas SIZE:" + polyDatas.size());
    }

    private void updateCamera() {
        // Shifts the map center to the middle of the area between the paddings before any zoom is
        // applied.
        MapViewCameraUtils.setCenterOffset(paddingTop, paddingBottom, getMapView());
        if (polyDatas != null && polyDatas.size() >= 2) {
            zoomToPolyline(getMapView(), paddingTop, paddingBottom, polyDatas, 0l);
        } else if (startLatLng != null && destLatLng != null && destLatLng.getLng() != 0 && destLatLng.getLat() != 0) {// 路径不存在，两点相连
            zoomToStartEnd(getMapView(), paddingTop, paddingBottom, startLatLng, destLatLng, 0l);
        } else if (startLatLng != null) {// 没有路径
            // Only the start is known, so the camera centers on it at the taxi zoom level with a
            // duration of 0.
            MapViewCameraUtils.animateToPosition(getMapView(), startLatLng, MapViewCameraUtils.getMapZoomLevelForTaxi(), 0l);
        }
    }

    /**
     * With a duration of 0 or less, animateCamera is called without a duration and uses its
     * default timing.
     */
    public static void zoomToPolyline(KDMapView mapView, int paddingTop, int paddingBottom, List<LatLng> polyDatas, long duration) {
        if (mapView != null && polyDatas != null) {
            List<LatLng> allPoints = new ArrayList<>();
            int height = mapView.getHeight();
            int mapViewWidth = mapView.getWidth();
            // Only the height left between the paddings is used for the fit. Example: a 1000 px
            // map with paddings of 200 and 300 fits the route into 500 px.
            int mapViewHeight = height - paddingTop - paddingBottom;
            // 将轨迹点转换为高德坐标
            for (int i = 0; i < polyDatas.size(); i++) {
                // A point whose conversion returns null is skipped, so the bounds cover only the
                // converted points.
                KDLatLng tempLatLng = KDGeoCoordinateSystemFacade.convertToGaode(polyDatas.get(i).latitude, polyDatas.get(i).longitude);
                if (tempLatLng != null) {
                    allPoints.add(new LatLng(tempLatLng.getLat(), tempLatLng.getLng()));
                }
            }
            MapBoundsBean mapBoundsBean = MapBoundsBean.getMapBoundsBean(allPoints.toArray(new LatLng[allPoints.size()]));
            // Backs off 1.1 zoom levels from the exact fit to leave a margin around the route; for
            // example, a bounds zoom of 15.0 gives 13.9. The camera centers on the bounds' center
            // with tilt 0.01 and bearing 0.
            float zoomLevel = (float) (MercatorProjection.getZoomByBounds(mapBoundsBean, mapViewWidth, mapViewHeight) - 1.1);
            LatLng centerPoint = new LatLng(mapBoundsBean.getCenter().latitude, mapBoundsBean.getCenter().longitude);// 高德latlng
            if (duration <= 0) {
                mapView.getKDMapController().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(centerPoint, zoomLevel, 0.01f, 0)));
            } else {
                mapView.getKDMapController().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(centerPoint, zoomLevel, 0.01f, 0)), duration, null);
            }
        }
    }

    public static void zoomToStartEnd(KDMapView mapView, int paddingTop, int paddingBottom, KDLatLng startPoint, KDLatLng endPoint, long duration) {
        if (mapView != null && startPoint != null && endPoint != null) {
            int mapViewHeight = mapView.getHeight();
            int mapViewWidth = mapView.getWidth();
            // Uses the same padded-height rule as zoomToPolyline: the map height minus both
            // paddings.
            int height = mapViewHeight - paddingTop - paddingBottom;
            KDLatLng tempStartLatLng = KDGeoCoordinateSystemFacade.convertToGaode(startPoint.getLat(), startPoint.getLng());
            KDLatLng tempEndLatLng = KDGeoCoordinateSystemFacade.convertToGaode(endPoint.getLat(), endPoint.getLng());

            LatLng startLatlng = new LatLng(tempStartLatLng.getLat(), tempStartLatLng.getLng());// Amaplatlng
            LatLng endLatlng = new LatLng(tempEndLatLng.getLat(), tempEndLatLng.getLng());
            MapBoundsBean mapBoundsBean = MapBoundsBean.getMapBoundsBean(new LatLng[]{startLatlng, endLatlng});
            float zoomLevel = (float) (MercatorProjection.getZoomByBounds(mapBoundsBean, mapViewWidth, height) - 1.1);

            // Centers on the plain average of the two converted points, not on a bounds center as
            // zoomToPolyline does; for example, latitudes 30.0 and 30.2 give 30.1.
            double lat = (startLatlng.latitude + endLatlng.latitude) / 2;
            double lng = (startLatlng.longitude + endLatlng.longitude) / 2;
            LatLng centerPoint = new LatLng(lat, lng);
            if (duration <= 0) {
                mapView.getKDMapController().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(centerPoint, zoomLevel, 0.01f, 0)));
            } else {
                mapView.getKDMapController().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(centerPoint, zoomLevel, 0.01f, 0)), duration, null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        PLog.logDebug("DriveOutsetDestPreviewFragment", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        PLog.logDebug("DriveOutsetDestPreviewFragment", "onResume");
        if (needsDraw) {
            // The drawing is deferred by 500 ms and runs in the onFragmentReady callback of a
            // KDFragmentRunnable bound to this fragment.
            mHandler.postDelayed(new KDFragmentRunnable(this) {
                @Override
                public void onFragmentReady() {
                    PLog.logDebug("DriveOutsetDestPreviewFragment", "runIfAdded");
                    KDMapView mapView = getMapView();
                    // 隐藏业务层的覆盖物
                    List<KDMapOverlayCollection> collectionList = mapView.getOverlays();
                    for (KDMapOverlayCollection collection : collectionList) {
                        collection.hideBusinessOverlays();
                    }
                    // Kept in destOverlay so clearOverlay can destroy it later;
                    // initBusinessOverlays runs before showStartEnd uses it.
                    destOverlay = new DriveOutsetDestOverlay(getMapView());
                    // 设置起点终点
                    destOverlay.initBusinessOverlays();
                    destOverlay.showStartEnd(startLatLng, destLatLng);
                    if (polyDatas != null && polyDatas.size() >= 2) {
                        destOverlay.drawRoute(getMapView(), polyDatas);
                    }
                    // Runs after the markers and route are placed, so the zoom fit uses the map
                    // view's width and height at that moment.
                    updateCamera();
                }
            }, 500);
            needsDraw = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PLog.logDebug("DriveOutsetDestPreviewFragment", "onDestroy");
        clearOverlay();
    }

    /**
     * Null-checked and reset to null, so a second call does nothing.
     */
    public void clearOverlay() {
        if (destOverlay != null) {
            destOverlay.destroyBusinessOverlays();
            destOverlay = null;
        }
    }
}
