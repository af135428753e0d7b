/*
 * Drives the map UI while an order waits for a driver. It shows a popup counting elapsed seconds,
 * markers for nearby drivers, and a set of green circles that spread out from the pickup point.
 * waitSeconds is restored from the stored order start time, clamped below the configured limit,
 * and then grows by one on each showWaitingTip call. isOutofTime checks it against that limit.
 * acceptedDriverCount is written by AcceptedDriverCountListener in the same package.
 * showWaitingOverlay must run before drawWaves, because it sets startLatLng.
 */
package com.mivalio.biz.drive.managers;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.DriveOrderStartTime;
import com.mivalio.biz.drive.DriveGlobalConfig;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.drive.response.NearByDriveInfo;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.ui.drive.widgets.overlay.WaitForAcceptOverlay;
import com.mivalio.ui.utils.MapViewCameraUtils;

import java.util.List;

public class WaitingOrderAcceptManager {

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private KDMapView mapView;

    private Fragment fragment;
    private int waitSeconds = 0;
    int acceptedDriverCount = 0;
    private KDLatLng startLatLng;
    private WaitForAcceptOverlay waitForAcceptOverlay;

    /**
     * One animated map circle. Its radius grows from 10 toward a quarter of screenDes and its
     * alpha fades from 50, both resetting when the radius reaches the maximum.
     */
    private static class WaveCircle {
        private double radius;
        private double spreadStep = 20;
        private int maxRadius = 1000;
        public int spacing = 300;
        private int alpha;

        private Circle circle;

        private WaveCircle(int screenDes, Circle c) {
            circle = c;
            this.alpha = 50;
            this.radius = 10;
            this.maxRadius = screenDes/4;
            // The step gives 40 advances per cycle, with alpha ending at 10. For example,
            // screenDes 4000 gives a maximum of 1000, a step of 24.75 and a spacing of 247 after
            // integer division.
            spreadStep = (maxRadius - 10) / 40.0;
            spacing = (maxRadius - 10) / 4;
            PLog.logDebug("WaitingOrderAcceptManager", "screenDes: " + screenDes + " ,RADIUS_MAX: " + maxRadius + " ,RADIUS_SPREAD: " + spreadStep);
        }

        public void advance() {
            radius += spreadStep;
            alpha--;

            if (radius >= maxRadius) {
                radius = 10;
                alpha = 50;
            }
            circle.setRadius(radius);
            circle.setFillColor(Color.argb(alpha, 9, 247, 9));
        }

        public static WaveCircle create(AMap mMap, KDLatLng latLng, int screenDes) {
            KDLatLng mars = KDGeoCoordinateSystemFacade.convertToGaode(latLng.getLat(),latLng.getLng());
            // The point is converted to Gaode coordinates because the circle is placed directly on
            // the AMap map.
            Circle c = mMap.addCircle(new CircleOptions().center(new LatLng(mars.getLat(), mars.getLng())).radius(10).strokeColor(Color.argb(50, 1, 1, 1)).fillColor(Color.argb(50, 9, 247, 9)).strokeWidth(1));
            return new WaveCircle(screenDes,c);
        }

        public void remove() {
            circle.remove();
        }
    }

    /**
     * Four circles, created one at a time by drawWaves.
     */
    private WaveCircle[] waveCircles = new WaveCircle[4];

    public WaitingOrderAcceptManager(Fragment fragment, KDMapView mapView) {
        this.mapView = mapView;
        this.fragment = fragment;
        waitForAcceptOverlay = new WaitForAcceptOverlay(mapView);
    }

    /**
     * 显示等待时间提示
     */
    public void showWaitingTip() {
        waitSeconds += 1;
        String text = fragment.getString(R.string.already_wait, waitSeconds);
        Spannable spannable = new SpannableString(text);
        // The highlight runs from index 2 to one character before the end of the formatted text.
        spannable.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.dynamic_green)), 2, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(17, true), 2, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        waitForAcceptOverlay.setPopViewContent(spannable);
        waitForAcceptOverlay.setPopViewTitle(fragment.getString(R.string.arrange_driver));

        waitForAcceptOverlay.showPopupWindow();
    }

    /**
     * 显示等待订单被接
     */
    public void showWaitingOverlay() {
        Order activeOrder = OrderInfoManager.getInstance().getActiveOrder();
        refreshWaitTime();
        PLog.logError("WaitingOrderAcceptManager", "initPopupWindow: lat: " + activeOrder.startLat + " , lng: " + activeOrder.startLng);
        startLatLng = new KDLatLng(activeOrder.startLat, activeOrder.startLng);
        waitForAcceptOverlay.showLocationPopup(startLatLng);

        //移动到指定位置
        MapViewCameraUtils.animateToPosition(mapView, startLatLng, MapViewCameraUtils.driveZoomLevel, 400);
    }

    /**
     * 根据订单开始时间刷新等待时间
     */
    public void refreshWaitTime() {
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        DriveOrderStartTime driveOrderStartTime = preferenceManager.getKDPreferenceDrive().getDriveOrderStartTime();
        Order activeOrder = OrderInfoManager.getInstance().getActiveOrder();
        // Elapsed time is restored only when the stored start time belongs to the active order;
        // otherwise the current counter is kept.
        if (driveOrderStartTime != null && activeOrder.orderId == driveOrderStartTime.oid) {
            long duration = System.currentTimeMillis() - driveOrderStartTime.starTime;
            duration = duration / 1000;
            waitSeconds = (int) duration;
        }

        // Clamping to one below the limit keeps isOutofTime false right after a refresh. With a
        // limit of 300 and 400 seconds elapsed, waitSeconds becomes 299, and the next
        // showWaitingTip shows 300 and makes isOutofTime true.
        if (waitSeconds < 0) {
            waitSeconds = 0;
        } else if (waitSeconds >= DriveGlobalConfig.getOrderWaitTime()) {
            waitSeconds = DriveGlobalConfig.getOrderWaitTime() - 1;
        }
    }

    /**
     * 显示附近司机位置
     *
     * @param nearByDriveInfoList 司机位置
     */
    public void showNearbyDrivers(List<NearByDriveInfo> nearByDriveInfoList) {
        waitForAcceptOverlay.showNearbyDrivers(nearByDriveInfoList);
    }

    /**
     * 隐藏司机和气泡UI
     */
    public void hideOverlay() {
        waitForAcceptOverlay.hideBusinessOverlays();
    }

    public void destroy() {
        PLog.logError("WaitingOrderAcceptManager", "destroyOverlay");
        waitForAcceptOverlay.clearAll();
        clearWaveCircles();
        waitSeconds = 0;
    }

    public void showAcceptedDrivers() {
        // Nothing is shown until at least one driver has accepted; the content line is hidden so
        // that only the title remains.
        if (acceptedDriverCount > 0) {
            String text = fragment.getString(R.string.multi_driver_accepted);
            waitForAcceptOverlay.setPopViewTitle(text);
            waitForAcceptOverlay.setPopViewContent(null);
            waitForAcceptOverlay.setPopViewContentVisibility(View.GONE);
            waitForAcceptOverlay.showPopupWindow();
        }
    }

    public int getAcceptedDriverCount() {
        return acceptedDriverCount;
    }

    /**
     * Each call advances every existing circle by one step, so callers repeat it to animate.
     * Circle 0 is created first, and circle i appears once circle 0's radius reaches spacing·i+10,
     * which staggers the circles by a quarter cycle.
     */
    public void drawWaves(int screenDes) {
        for (int i = 0; i < waveCircles.length; i++) {
            if (waveCircles[i] != null) {
                waveCircles[i].advance();
            } else {
                if (i == 0) {
                    waveCircles[i] = WaveCircle.create(mapView.getMap(), startLatLng,screenDes);
                } else {
                    // Circle 0 was created in an earlier iteration or call, since index 0 is
                    // always filled first.
                    if (waveCircles[0].radius >= waveCircles[0].spacing * (i) + 10) {
                        waveCircles[i] = WaveCircle.create(mapView.getMap(), startLatLng,screenDes);
                    }
                }
            }
        }
    }

    private void clearWaveCircles() {
        for (int i = 0; i < waveCircles.length; i++) {
            if (waveCircles[i] != null) {
                // Each circle is removed from the map and its slot nulled, so a later drawWaves
                // starts the sequence again from circle 0.
                waveCircles[i].remove();
                waveCircles[i] = null;
            }
        }
    }

    public void resetWaitTime() {
        waitSeconds = 0;
    }

    public boolean isOutofTime() {
        // True once waitSeconds reaches the configured wait limit.
        return waitSeconds >= DriveGlobalConfig.getOrderWaitTime();
    }
}
