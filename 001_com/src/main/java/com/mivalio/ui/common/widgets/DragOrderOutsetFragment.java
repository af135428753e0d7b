/*
 * Map fragment where the user drags the map under a fixed pointer to choose a location. The chosen
 * centre is reported through OnDragOrderOutsetCallback. onViewCreated wires camera, touch,
 * double-click and location listeners to the map view and overlay, and onDestroy removes them. A
 * touch-down records the current target, and a release sets jumpPending. The next finished camera
 * move then plays the pointer jump, and its listener reports the camera target when the pointer
 * animation ends. Pressing the back-to-location button sets locateRequested instead, so the
 * finished camera move reports its target directly without the jump. setCenterPoint and
 * setInterceptTitleBar only take effect when called before the view is created.
 */
package com.mivalio.ui.common.widgets;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.taxi.common.MapViewTouchActionProxy;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.gaode.location.KDLocationChangedListener;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.util.KDFragmentRunnable;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDCameraPosition;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.KDOnCameraChangeListener;
import com.mivalio.capabilities.gaode.map.OnKDMapViewDoubleClickListener;
import com.mivalio.capabilities.gaode.map.overlay.KDMapCustomViewOverlay;
import com.mivalio.capabilities.gaode.search.poisearch.KDPoiItem;
import com.mivalio.capabilities.gaode.util.GpsUtils;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.overlay.KDDragOrderOutsetOverlay;
import com.mivalio.ui.taxi.widgets.common.TransparentMapTouchView;
import com.mivalio.ui.utils.MapViewCameraUtils;

import java.util.List;

public class DragOrderOutsetFragment extends KDBasePublishFragment implements View.OnClickListener,
        MapViewTouchActionProxy.MapViewTouchActionCallback, KDLocationChangedListener, KDOnCameraChangeListener, OnKDMapViewDoubleClickListener {

    private KDMapView mapView;
    private MapViewTouchActionProxy touchProxy;

    private TransparentMapTouchView transparentTouchView;

    private ImageButton backToCenterButton;
    private ImageView pointerImage;
    private ImageView shadowImage;

    private View interceptTitleBar;
    /**
     * Set by the back-to-location button; the next finished camera move reports its target
     * directly instead of playing the jump.
     */
    private boolean locateRequested;
    /**
     * Set when a touch gesture is released; the next finished camera move plays the pointer jump.
     */
    private boolean jumpPending;
    /**
     * Camera target recorded at touch-down, compared with the target where the camera settles.
     */
    private KDLatLng pendingTarget;
    private KDDragOrderOutsetOverlay dragOverlay;
    private KDLatLng lastLatLng;//目前定位点 最后位置
    private KDLatLng centerLatLng;

    private TextView firstTimeNotice;
    private int centerX;
    private int centerY;

    private Handler mHandler = new Handler();


    private OnDragOrderOutsetCallback callback;

    public void setOnDragOrderOutsetCallback(OnDragOrderOutsetCallback callback) {
        this.callback = callback;
    }

    public void setInterceptTitleBar(View titleBar) {
        interceptTitleBar = titleBar;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.fragment_drag_order_outset, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backToCenterButton = (ImageButton) view.findViewById(R.id.back_2_mapcenter_btn);
        backToCenterButton.setOnClickListener(this);

        pointerImage = (ImageView) view.findViewById(R.id.img_pointer);
        shadowImage = (ImageView) view.findViewById(R.id.shadow_right_jump);

        mapView = getMapView();
        touchProxy = new MapViewTouchActionProxy(mapView, this);

        mapView.getKDMapController().setOnKDCameraChangeListener(this);
        touchProxy.registerTouchListener();
        mapView.setOnKDMapViewDoubleClickListener(this);

        dragOverlay = new KDDragOrderOutsetOverlay(getMapView());
        dragOverlay.initBusinessOverlays();

        // centerX and centerY come from setCenterPoint; without that call both are 0 and
        // centerLatLng is null.
        MapViewCameraUtils.setCenterOffset(centerX, centerY, mapView);
        // Starts one level above the taxi zoom; the back button later returns to the plain taxi
        // zoom.
        MapViewCameraUtils.setZoom(mapView, MapViewCameraUtils.getMapZoomLevelForTaxi() + 1, true);

        if (centerLatLng != null) {
            dragOverlay.setMyLocation(centerLatLng);
            MapViewCameraUtils.animateToTaxiPosition(mapView, centerLatLng);
        } else {
            MapViewCameraUtils.setZoom(mapView, MapViewCameraUtils.getMapZoomLevelForTaxi() + 1, true);
        }

        transparentTouchView = (TransparentMapTouchView) view.findViewById(R.id.transparentMapTouchView_outset);
        transparentTouchView.setMapView(mapView);

        // Only a title bar set before this point is registered with the touch view.
        if (interceptTitleBar != null) {
            transparentTouchView.setTouchableViews(new View[]{interceptTitleBar});
        }

        //当前坐标
        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        // Registered here and removed in onDestroy.
        locationManager.addLocationChangedListener(this);

        firstTimeNotice = (TextView) findViewInRoot(R.id.tv_first_time_notice);
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // The guide flag is saved at once, so the notice appears on this first run only, and it
        // hides after 3000 ms or at the first map touch.
        boolean dragShown = preferenceManager.getKDPreferenceGuide().isDragGuideShown();
        if (!dragShown) {
            preferenceManager.getKDPreferenceGuide().setDragGuideShown();
            firstTimeNotice.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new KDFragmentRunnable(this) {
                @Override
                public void onFragmentReady() {
                    hideFirstTimeNotice();
                }
            }, 3000);
        }
    }

    /**
     * Called by both the timer and onTouchDown, so it acts only while the notice is visible.
     */
    private void hideFirstTimeNotice() {
        if (firstTimeNotice.getVisibility() == View.VISIBLE) {
            firstTimeNotice.setVisibility(View.GONE);
        }
    }


    /**
     * Also resets lastLatLng, the reference for the distance check in onLocationChanged.
     */
    public void setCenterPoint(KDLatLng latlng, int paddingLeft, int paddingTop) {
        centerLatLng = latlng;
        lastLatLng = centerLatLng;
        this.centerX = paddingLeft;
        this.centerY = paddingTop;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters each listener that onViewCreated added, so the map view and location manager
        // stop calling into this fragment.
        mapView.getKDMapController().setOnKDCameraChangeListener(null);
        touchProxy.unregisterTouchListener();
        mapView.setOnKDMapViewDoubleClickListener(null);
        dragOverlay.destroyBusinessOverlays();
        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        locationManager.removeLocationChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backToCenterButton) {
            backToCenterButton.setVisibility(View.GONE);
            // If neither location source yields a position, the flag stays set and the next
            // finished camera move is reported as located.
            locateRequested = true;
            AMapLocation aMapLocation = ((KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION")).getLastAMapLocation();
            KDLatLng target = null;
            // Prefers the last live fix, falling back to the last position saved in preferences.
            if (aMapLocation != null) {
                target = new KDLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            } else {
                KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                target = preferenceManager.getKDPreferenceDefault().getLastLatLng();
            }
            if (null != target) {
                // The new target becomes the reference point for the distance check in
                // onLocationChanged.
                lastLatLng = target;
                MapViewCameraUtils.animateToPosition(mapView, target, MapViewCameraUtils.getMapZoomLevelForTaxi(), 400);
                dragOverlay.setMyLocation(target);
            }
        }
    }


    private void startJumpAnimation() {
        // A new listener for each jump, so its isEnd flag starts false every time.
        jumpListener = new JumpAnimListener();
        final Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.tanslan_anim);
        operatingAnim.setAnimationListener(jumpListener);
        pointerImage.startAnimation(operatingAnim);
        final Animation shadowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.shadow_anim);
        shadowImage.startAnimation(shadowAnim);
    }

    @Override
    public void onCameraChange(KDCameraPosition cameraPosition) {

    }

    //完成中心点切换
    @Override
    public void onCameraChangeFinish(KDCameraPosition cameraPosition) {
        // Example: after a drag, jumpPending is set on release, so the jump plays. If only
        // onTouchDown ran, the jump plays only when the settled target differs from the touch-down
        // target according to touchProxy.isSamePosition.
        if (null != cameraPosition) {
            KDLatLng target = cameraPosition.getTarget();
            // The back-button case wins over a pending jump and reports at once.
            if (locateRequested) {
                if (callback != null) {
                    callback.onTargetLocated(target);
                }
                locateRequested = false;
            } else if (jumpPending || (pendingTarget != null && !touchProxy.isSamePosition(target, pendingTarget))) {
                startJumpAnimation();
                locateRequested = false;
                jumpPending = false;
                pendingTarget = null;
            }
        }
    }

    @Override
    public void onKDMapViewDoubleClick() {
        // Zooms one level in from the current zoom, e.g. 15 becomes 16.
        float mapZoomLevel = (mapView.getKDMapController().getCameraPosition().getZoom());
        mapZoomLevel += 1;
        MapViewCameraUtils.setZoom(mapView, mapZoomLevel, true);
    }

    //地图定位成功后
    @Override
    public void onLocationChanged(KDLatLng latLng) {
        dragOverlay.setMyLocation(latLng);
        // Example: a fix 25 m from lastLatLng reveals the button, while 10 m leaves it as it was;
        // this method never hides the button.
        double distance = GpsUtils.getDistanceMeter(latLng, lastLatLng);
        if (distance >= 20) {
            backToCenterButton.setVisibility(View.VISIBLE);
        }
    }

    //开始触摸地图
    @Override
    public void onTouchDown(KDLatLng target) {
        jumpPending = false;
        // A new touch cancels any jump left pending from an earlier gesture.
        pendingTarget = target;
        hideFirstTimeNotice();
    }

    //滑动松开后
    @Override
    public void onMapMoveChanged(boolean isMoved) {
        // Set even when isMoved is false, so any release reported here makes the next finished
        // camera move play the jump.
        jumpPending = true;
        if (isMoved) {
            backToCenterButton.setVisibility(View.VISIBLE);
            clearOverlays();
        }
    }

    @Override
    public void onTouchUp() {

    }

    @Override
    public void onMultiTouch() {

    }

    /**
     * Recommended markers are cleared again as soon as a drag moves the map.
     */
    public void showPoiItems(List<KDPoiItem> pois, KDMapCustomViewOverlay.OnKdMarkerClickListener onKdMarkerClickListener) {
        dragOverlay.showRecommendMarkers(pois, onKdMarkerClickListener);
    }

    public void clearOverlays() {
        dragOverlay.clearRecommendMarkers();
    }

    /**
     * onTargetLocated receives the map centre after a back-to-location move, or when the pointer
     * jump animation ends.
     */
    public interface OnDragOrderOutsetCallback {
        void onTargetLocated(KDLatLng target);
    }

    private JumpAnimListener jumpListener;

    /**
     * Reads the camera target when the animation ends, so the value reflects any camera movement
     * during the jump.
     */
    class JumpAnimListener implements Animation.AnimationListener {

        private boolean isEnd = false;

        @Override
        public void onAnimationEnd(Animation animation) {

            if (!isEnd) {
                KDLatLng target = mapView.getKDMapController().getCameraPosition().getTarget();
                if (callback != null) {
                    callback.onTargetLocated(target);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }
}
