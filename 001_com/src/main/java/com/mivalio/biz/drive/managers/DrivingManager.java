/*
 * Draws the active order's trip on the map: start and end markers, a popup at the driver's
 * position, and a fee and distance popup. It also frames the camera and polls the server for the
 * driver's position and running fee, passing results on as EventManager events. The order is read
 * once from OrderInfoManager at construction. showRoute must run before setZoomForDriving, because
 * it fills startLatLng and endLatLng. lastPosition carries state from one position poll to the
 * next.
 */
package com.mivalio.biz.drive.managers;

import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.MsgflowManager;
import com.mivalio.biz.domain.SupportCityEntity;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.Passenger;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriverPositionEvent;
import com.mivalio.bridge.eventbus.drive.DrivingFeeEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.request.DriveAdvMessageFlowRequest;
import com.mivalio.bridge.http.drive.request.DriverLocationRequest;
import com.mivalio.bridge.http.drive.request.DrivingFeeRequest;
import com.mivalio.bridge.http.drive.response.DriverPositionResponse;
import com.mivalio.bridge.http.drive.response.DrivingFeeResponse;
import com.mivalio.bridge.http.drive.response.OrderDetailInfo;
import com.mivalio.bridge.http.drive.response.Position;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.FeeUtils;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.ui.drive.widgets.overlay.DrivingOverlay;
import com.mivalio.ui.utils.MapViewCameraUtils;

public class DrivingManager implements AMap.OnMapTouchListener {

    private DrivingOverlay drivingOverlay;
    private KDMapView mapView;
    private Fragment fragment;
    private Order order;
    /**
     * Most recent driver position from a poll or from the error fallback; its time is sent with
     * the next position request.
     */
    private Position lastPosition;

    /**
     * 开始定位点
     */
    private KDLatLng startLatLng;
    /**
     * 结束点
     */
    private KDLatLng endLatLng;


    /**
     * Set to the start point by showRoute.
     */
    private KDLatLng routeStartLatLng;

    public DrivingManager(Fragment fragment, KDMapView mapView) {
        this.fragment = fragment;
        this.mapView = mapView;
        drivingOverlay = new DrivingOverlay(mapView);
        order = OrderInfoManager.getInstance().getActiveOrder();
    }

    public void showRoute(int topBlankHeight) {
        startLatLng = new KDLatLng(order.startLat, order.startLng);
        endLatLng = new KDLatLng(order.endLat, order.endLng);
        routeStartLatLng = startLatLng;
        drivingOverlay.addStartEndMarkers(startLatLng, endLatLng);
        setZoomForDriving(topBlankHeight);
    }

    public void clearRoute() {
        drivingOverlay.clearAll();
    }

    /** 司机位置改变时更新气泡位置，没有司机位置时使用起点 */
    public void drawDriverPosition() {
        // Both coordinates must be positive to count as a known driver position; otherwise the
        // popup sits at the order's start point.
        if(order.getDriverLat()>0&&order.getDriverLng()>0)
            drivingOverlay.updatePopupLocation(new KDLatLng(order.getDriverLat(),order.getDriverLng()));
        else
            drivingOverlay.updatePopupLocation(new KDLatLng(order.startLat,order.startLng));
    }

    public void showFeeAndDistance(int distance,double fee){
        String text = fragment.getString(R.string.driving_fee, FeeUtils.formatFee(fee));
        SpannableString firstPart = new SpannableString(text);
        // The colour and size spans cover the text from index 2 up to two characters before the
        // end, so they depend on the layout of the formatted resource string.
        firstPart.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.dynamic_green)), 2, firstPart.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstPart.setSpan(new AbsoluteSizeSpan(17, true), 2, firstPart.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString second;

        // Distances of 1000 or more are shown in kilometres, for example 2500 becomes 2.5f;
        // shorter ones use the metre string, whose highlight stops one character before the end
        // instead of two.
        if (distance >= 1000) {
            Float tmp = distance / 1000f;
            text = fragment.getString(R.string.driving_distance, tmp);
            second = new SpannableString(text);
            second.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.dynamic_green)), 2, second.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            second.setSpan(new AbsoluteSizeSpan(17, true), 2, second.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            text = fragment.getString(R.string.driving_distance_m, distance);
            second = new SpannableString(text);
            second.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.dynamic_green)), 2, second.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            second.setSpan(new AbsoluteSizeSpan(17, true), 2, second.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(firstPart);
        builder.append(second);
        // The fee part and the distance part are joined into one styled text for the popup.
        drivingOverlay.showPopup(null, builder);
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    /** 镜头拉伸，让起点、终点（和司机位置）都在屏幕内 */
    public void setZoomForDriving(int topBlankHeight) {
        KDLatLng[] points;
        // The driver's point is left out only when both coordinates are exactly zero; otherwise it
        // is framed with start and end as a third point.
        if (order.getDriverLat() == 0 && order.getDriverLng() == 0) {
            points = new KDLatLng[]{
                    startLatLng, endLatLng
            };
        } else {
            points = new KDLatLng[]{
                    startLatLng, endLatLng, new KDLatLng(order.getDriverLat(), order.getDriverLng())
            };
        }

        int blankTopHeight;
        // Title bar height from resources, passed to the camera helper along with the caller's
        // topBlankHeight.
        blankTopHeight = (int) mapView.getResources().getDimension(R.dimen.titlebar_height);
            if (endLatLng != null && (endLatLng.getLat() != 0 || endLatLng.getLat() != 0)) {
                moveCameraToPoints(topBlankHeight, points, blankTopHeight);
            } else {
                PLog.logDebug("DriverComingManager", "终点经纬度不正常，可能是自助报单！");
                // When the end point is unusable, the last known location from preferences takes
                // the end point's slot in points; if none is stored, the camera is not moved at
                // all.
                KDLatLng lastKnownLatLng = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                        .getKDPreferenceDefault().getLastLatLng();
                if (lastKnownLatLng != null) {
                    points[1] = lastKnownLatLng;
                    moveCameraToPoints(topBlankHeight, points, blankTopHeight);
                }
            }
    }

    /***
     * 移动到指定点
     */
    private void moveCameraToPoints(final int topBlankHeight, final KDLatLng[] points,final int blankTopHeight ){
        // Posting defers the zoom to the map view's UI-thread queue, so it runs after work already
        // queued there, such as pending layout.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                MapViewCameraUtils.zoomToBounds(mapView,blankTopHeight, topBlankHeight, points, 400);

            }
        });

    }

    /**
     * 请求司机位置信息
     */
    public void requestDriverPosition() {
        DriverLocationRequest request = new DriverLocationRequest();
        request.oid = order.orderId;
        request.pid = order.passengerId;
        if (lastPosition != null) {
            // On the first poll lastPosition is null and no time is sent.
            request.time = lastPosition.time;
        }

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("DriverComingManager", request, new KDHttpManager.KDHttpListener<DriverPositionResponse>() {

            @Override
            public void onResult(DriverPositionResponse response) {
                PLog.logDebug("DriverComingManager", "queryDriverPosition : success ");
                if(response.positions !=null && response
                        .positions.length>0) {
                    for (Position position : response.positions) {
                        // Each returned position is converted in place from Gaode coordinates, so
                        // the stored order location and the broadcast event both use the converted
                        // values.
                        KDLatLng latLng = KDGeoCoordinateSystemFacade.convertFromGaode(position.lat, position.lng);
                        position.lat = latLng.getLat();
                        position.lng = latLng.getLng();
                        PLog.logDebug("DriverComingManager","订单id["+ order.orderId+ "]," + "司机位置lat" + position.lat +
                                "  lng"+ position.lng);

                    }
                    lastPosition = response.getLast();
                    // The order's driver location is updated only when both coordinates are
                    // non-zero, but the event below is sent either way.
                    if(lastPosition.lat != 0 && lastPosition.lng != 0)
                        order.setDriverLocation(lastPosition.lat, lastPosition.lng);

                    EventManager.getDefault().register(new DriverPositionEvent(response.positions));
                }
            }

            @Override
            public void onError(int code) {
                PLog.logDebug("DriverComingManager", "queryDriverPosition : error " + code);

                // If the poll fails, the last recorded driving road point stands in for the driver
                // position and is broadcast as a one-element array; its stime becomes the time for
                // the next request. With no road points, nothing is sent.
                if(order.drivingRoads != null && order.drivingRoads.size()>0){
                    OrderDetailInfo.DrivingRoad drivingRoad = order.drivingRoads.get(order.drivingRoads.size()-1);
                    lastPosition = new Position();
                    lastPosition.lat = drivingRoad.lat;
                    lastPosition.lng = drivingRoad.lng;
                    lastPosition.time = drivingRoad.stime;

                    Position positions[] = new Position[1];
                    positions[0] = lastPosition;
                    EventManager.getDefault().register(new DriverPositionEvent(positions));
                }
            }
        }, DriverPositionResponse.class);
    }

    /**
     * 请求司机里程&费用信息
     */
    public void requestDrivingFee() {
        DrivingFeeRequest request = new DrivingFeeRequest();
        request.oid = order.orderId;
        request.did = order.driverId;

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("DriverComingManager", request, new KDHttpManager.KDHttpListener<DrivingFeeResponse>() {

            @Override
            public void onResult(DrivingFeeResponse response) {
                PLog.logDebug("DriverComingManager", "queryDrivingFee : success ");
                // On success the fee and distance go out as an event; on failure the error is only
                // logged.
                EventManager.getDefault().register(new DrivingFeeEvent(response.distance, response.fee));

            }

            @Override
            public void onError(int code) {
                PLog.logDebug("DriverComingManager", "queryDrivingFee : error " + code);
            }
        }, DrivingFeeResponse.class);
    }

    public void getH5MessageFlow(){
        DriveAdvMessageFlowRequest request = new DriveAdvMessageFlowRequest();
        request.bizType = 1;
        request.aidType = 2;
        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        SupportCityEntity cityEntity = kdPreferenceManager.getKDPreferenceDrive().getSupportCity();
        // Without a stored city the request is not sent.
        if(cityEntity == null){
            PLog.logError("DriverComingManager","没有获得城市ID");
            return;
        }
        request.cityId = cityEntity.getCityId();
        request.orderId = order.orderId;
        Passenger passenger =OrderInfoManager.getInstance().getPassenger();
        // A missing passenger leaves pid unset, but the request is still sent.
        if(passenger == null) {
            PLog.logDebug("DriverComingManager", "没有登录");
        } else {
            request.pid = passenger.id;
        }
        MsgflowManager.getInstance().fetchDriveAdvMessages(request,2);
    }
}
