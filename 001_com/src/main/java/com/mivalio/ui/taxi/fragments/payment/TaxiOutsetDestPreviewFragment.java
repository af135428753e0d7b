/*
 * Shows a map preview of a trip's start and destination. On view creation it hides every business
 * overlay on the shared map view, draws its own start and end markers, and moves the camera. The
 * camera is set again 300 ms after each onStart, and the overlay is destroyed in onDestroy.
 * fitCameraToPoints is static, so other code can reuse the same fit-two-points camera logic.
 */
package com.mivalio.ui.taxi.fragments.payment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.util.KDFragmentRunnable;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.overlay.KDMapOverlayCollection;
import com.mivalio.capabilities.gaode.map.utils.MapBoundsBean;
import com.mivalio.capabilities.gaode.map.utils.MercatorProjection;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.overlay.KDTaxiOutsetDestPreviewOverlay;
import com.mivalio.ui.utils.MapViewCameraUtils;

public class TaxiOutsetDestPreviewFragment extends KDBasePublishFragment {

    /**
     * Pixels reserved at the top and bottom of the map. They are passed to setCenterOffset and
     * subtracted from the height available for fitting the two points.
     */
    private int paddingTop;
    private int paddingBottom;
    private KDLatLng startPoint;
    private KDLatLng destPoint;

    /**
     * Marker overlay owned by this fragment. It is created in onViewCreated and set back to null
     * by releaseOverlay, so a second release does nothing.
     */
    private KDTaxiOutsetDestPreviewOverlay businessOverlay;

    /**
     * Created in onCreate, so it exists before onStart posts the delayed camera update.
     */
    private Handler mHandler;

    public TaxiOutsetDestPreviewFragment() {
    }

    public TaxiOutsetDestPreviewFragment(int paddingTop, int paddingBottom, KDLatLng startPoint, KDLatLng destPoint) {
        this();
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.startPoint = startPoint;
        this.destPoint = destPoint;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_outset_dest_peview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 地图隐藏所有的业务覆盖物
        for (KDMapOverlayCollection kdMapOverlayCollection : getMapView().getOverlays()) {
            kdMapOverlayCollection.hideBusinessOverlays();
        }

        // 显示起终点覆盖物
        businessOverlay = new KDTaxiOutsetDestPreviewOverlay(getMapView());
        businessOverlay.initBusinessOverlays();
        businessOverlay.showStartAndEnd(startPoint, destPoint);

        updateCamera();

    }

    /**
     * Chooses between two camera modes. If both points exist and the destination has non-zero lat
     * and lng, it fits both points. If only the start point is known, it centres on the start at
     * the taxi zoom level. If the start point is null, it changes nothing beyond the centre
     * offset.
     */
    private void updateCamera() {

        MapViewCameraUtils.setCenterOffset(paddingTop, paddingBottom, getMapView());

        // 动画, 适应视角
        if (startPoint != null && destPoint != null && destPoint.getLng() != 0 && destPoint.getLat() != 0) {
            fitCameraToPoints(getMapView(), paddingTop, paddingBottom, startPoint, destPoint, 0);
        } else if (startPoint != null) {
            MapViewCameraUtils.animateToPosition(getMapView(), startPoint, MapViewCameraUtils.getMapZoomLevelForTaxi(), 0);
        }
    }

    /**
     * Returns without moving the camera if any argument is null. A duration of zero or less uses
     * the controller's default animation length.
     */
    public static void fitCameraToPoints(KDMapView mapView, int topPadding, int bottomPadding, KDLatLng point1, KDLatLng point2, long duration) {
        if (mapView == null || point1 == null || point2 == null) {
            return;
        }
        // Reads the view's current size, so the computed zoom depends on the map having been laid
        // out.
        int mapHeight = mapView.getHeight();
        int mapWidth = mapView.getWidth();
        // Both points go through convertToGaode before being wrapped in AMap LatLng objects.
        final KDLatLng gaodePoint1 = KDGeoCoordinateSystemFacade.convertToGaode(point1.getLat(), point1.getLng());
        final KDLatLng gaodePoint2 = KDGeoCoordinateSystemFacade.convertToGaode(point2.getLat(), point2.getLng());
        LatLng latLng1 = new LatLng(gaodePoint1.getLat(), gaodePoint1.getLng());
        LatLng latLng2 = new LatLng(gaodePoint2.getLat(), gaodePoint2.getLng());
        int canvasWidth = mapWidth;
        int canvasHeight = mapHeight - topPadding - bottomPadding;

        MapBoundsBean mapBoundsBean = MapBoundsBean.getMapBoundsBean(new LatLng[]{latLng1, latLng2});
        // Zoom that fits the two points' bounds into the map width and the height left after both
        // paddings.
        double zoom = (float) MercatorProjection.getZoomByBounds(mapBoundsBean, canvasWidth, canvasHeight);


        // 缩放级别减1.5
        zoom -= 1.5;
        float zoomLevel = (float) zoom;
        // The centre is the plain average of the two coordinates; for example, latitudes 30.0 and
        // 31.0 give 30.5.
        double centerLatitude = (latLng1.latitude + latLng2.latitude) / 2.0d;
        double centerLongitude = (latLng1.longitude + latLng2.longitude) / 2.0d;
        LatLng latLngCenter = new LatLng(centerLatitude, centerLongitude);
        if (duration <= 0) {
            // The camera uses a tilt of 0.01 and a bearing of 0, centred on the midpoint.
            mapView.getKDMapController().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngCenter, zoomLevel, 0.01f, 0)));
        } else {
            mapView.getKDMapController().animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngCenter, zoomLevel, 0.01f, 0)), duration, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Recomputes the camera 300 ms after each start, through KDFragmentRunnable's
        // onFragmentReady hook.
        mHandler.postDelayed(new KDFragmentRunnable(this) {
            @Override
            public void onFragmentReady() {
                updateCamera();
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseOverlay();
    }

    public void releaseOverlay() {
        if (businessOverlay != null) {
            businessOverlay.destroyBusinessOverlays();
            businessOverlay = null;
        }
    }
}
