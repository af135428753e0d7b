/*
 * Follows the driver on the way to the pickup point of the active order and shows this on the map
 * and in popups. The constructor reads the active order once and looks up the location service;
 * startTracking places the driver-start, home and pickup markers and subscribes to device
 * locations, and stopTracking clears the overlay and unsubscribes. queryDriverPosition and
 * queryDriverWaitingFee ask the server, store the results in fields and on the order, and post
 * events; updateDriverPositions, updateOverlay and setZoomForDriverComing then read those fields
 * to move the driver marker, show distance or waiting popups, and zoom the map once.
 * getH5MessageFlow separately requests message-flow content for the order's city.
 */
package com.mivalio.biz.drive.managers;

import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.MsgflowManager;
import com.mivalio.biz.domain.SupportCityEntity;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderState;
import com.mivalio.biz.drive.order.Passenger;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventBusProxy;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriverPositionEvent;
import com.mivalio.bridge.eventbus.drive.DriverWaitingFeeEvent;
import com.mivalio.bridge.gaode.location.KDLocationChangedListener;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.request.DriveAdvMessageFlowRequest;
import com.mivalio.bridge.http.drive.request.DriverLocationRequest;
import com.mivalio.bridge.http.drive.request.DriverWaitingFeeRequest;
import com.mivalio.bridge.http.drive.response.DriverPositionResponse;
import com.mivalio.bridge.http.drive.response.DriverWaitingFeeResponse;
import com.mivalio.bridge.http.drive.response.Position;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.FeeUtils;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.util.GpsUtils;
import com.mivalio.ui.drive.widgets.overlay.DriverComingOverlay;
import com.mivalio.ui.utils.MapViewCameraUtils;

/**
 * 司机在接在途中定位
 */
public class DriverComingManager implements KDLocationChangedListener {

    private DriverComingOverlay overlay;
    private KDMapView mapView;
    private Fragment fragment;
    private Order order;
    private KDLatLng orderLatLng;
    private KDLatLng myLatLng;
    private KDLocationManager locationManager;
    private double waitFee;
    /**
     * Stays 0 until the first waiting-fee response, and updateOverlay shows the waiting popup only
     * once it is above 0.
     */
    private long waitMinutes;
    private KDLatLng driverLatLng;
    private String distanceText;
    private KDLatLng driverStartLatLng;
    /**
     * Set when the camera first zooms to the driver and the pickup point, so
     * setZoomForDriverComing zooms at most once per manager.
     */
    private boolean zoomed = false;
    private Position lastPosition;//记录上一次拉取司机轨迹服务器返回时间

    public DriverComingManager(Fragment fragment, KDMapView mapView) {
        this.fragment = fragment;
        this.mapView = mapView;
        overlay = new DriverComingOverlay(this.mapView);
        locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        // The order is read once here; the same Order object is later updated with the driver's
        // location by queryDriverPosition.
        order = OrderInfoManager.getInstance().getActiveOrder();
    }

    /**
     * 开启实时位置拉取和地图刷新
     */
    public void startTracking() {
        orderLatLng = new KDLatLng(order.startLat, order.startLng);
        KDPreferenceManager mKDPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDLatLng lastKdLatLng = mKDPreferenceManager.getKDPreferenceDefault().getLastLatLng();
        // Without a saved last location, the home marker starts at the pickup point until the
        // first location callback.
        if (lastKdLatLng != null) {
            myLatLng = new KDLatLng(lastKdLatLng.getLat(), lastKdLatLng.getLng());
        } else {
            myLatLng = orderLatLng;
        }
        // A driver location of (0,0) counts as unknown: driverLatLng stays null and no
        // driver-start overlay is drawn; one non-zero coordinate is enough to use it.
        if (order.getDriverLat() != 0 || order.getDriverLng() != 0) {
            driverLatLng = new KDLatLng(order.getDriverLat(), order.getDriverLng());
            driverStartLatLng = driverLatLng;
            overlay.setDriverStartOverlay(driverStartLatLng);
        }

        overlay.updateHomeMarker(myLatLng);
        overlay.updateFirstMarker(orderLatLng);
        // The listener is added before location starts, so the first fix can reach
        // onLocationChanged.
        locationManager.addLocationChangedListener(this);
        locationManager.startLocation();
    }

    /**
     * Needs driverLatLng to be non-null; it is set only by startTracking when the order has a
     * driver location, or by updateDriverPositions.
     */
    private String getDistance() {
        KDLatLng startLatLng = driverLatLng;
        KDLatLng endLatLng = orderLatLng;
        return GpsUtils.getDistance(startLatLng.getLat(), startLatLng.getLng(), endLatLng.getLat(), endLatLng.getLng());
    }

    /**
     * 司机轨迹拉取服务返回后更新
     */
    public void updateDriverPositions(Position[] positions) {
        // driverLatLng comes from the order, which queryDriverPosition has updated, while the
        // marker moves to the last point of the given array; an empty array leaves the marker
        // where it was.
        driverLatLng = new KDLatLng(order.getDriverLat(), order.getDriverLng());
        if (positions.length > 0) {
            overlay.updateDriverMarker(positions[positions.length - 1]);
        }
    }

    public void updateOverlay() {
        OrderState state = order.getOrderState();
        PLog.logDebug("DriverComingManager", "updateDriverOverlay-> lat: " + order.getDriverLat() + " , lng : "
                + order.getDriverLng() + "当前订单状态:" + state);
        // unit also counts the unit's trailing characters ("米" is 1, "公里" is 2), so a space goes
        // in before them: "850米" becomes "850 米" and "3.2公里" becomes "3.2 公里"; with unit 0 the
        // space is added at the end.
        int unit = 0; // 0表示没测到，1表示米，2表示公里
        if (state == OrderState.ACCEPT) {
            distanceText = getDistance();
            if (distanceText.indexOf("米") >= 0) {
                unit = 1;
            } else if (distanceText.indexOf("公里") >= 0) {
                unit = 2;
            } else {
                PLog.logError("DriverComingManager", "getDistance()返回值有误！");
                unit = 0;
            }

            StringBuffer distanceBuffer = new StringBuffer(distanceText);
            distanceBuffer.insert(distanceBuffer.length() - unit, " ");
            distanceText = distanceBuffer.toString();

            Spannable distanceSpannableText = new SpannableString(fragment.getString(R.string.driver_distance, distanceText));
            // The span runs from index 2 to just before the unit, marking the number green at
            // 17dp; these offsets assume the driver_distance string puts two characters before the
            // distance and ends with it.
            distanceSpannableText.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.dynamic_green)), 2, distanceSpannableText.length() - unit, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            distanceSpannableText.setSpan(new AbsoluteSizeSpan(17, true), 2, distanceSpannableText.length() - unit, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            overlay.showPopup(distanceSpannableText, null);
        } else if (state == OrderState.ARRIVE) {
            // Nothing is shown in ARRIVE state until a fee response has set waitMinutes; the fee
            // line is added only when waitFee is above 0, otherwise null is passed as the second
            // text.
            if (waitMinutes > 0) {
                String timeTextStr = fragment.getString(R.string.driver_waiting_time, waitMinutes);
                Spannable waitingTimeSpan = new SpannableString(timeTextStr);
                // Offsets 2 and length-2 assume the waiting-time text has two characters before
                // and two after the minutes; the fee span below assumes four before and one after
                // the fee.
                waitingTimeSpan.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.dynamic_green)), 2, waitingTimeSpan.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                waitingTimeSpan.setSpan(new AbsoluteSizeSpan(17, true), 2, waitingTimeSpan.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                Spannable waitingFeeSpan = null;
                if (waitFee > 0) {
                    String feeTextStr = fragment.getString(R.string.driver_waiting_fee, FeeUtils.formatFee(waitFee));
                    waitingFeeSpan = new SpannableString(feeTextStr);
                    waitingFeeSpan.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.dynamic_green)), 4, waitingFeeSpan.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    waitingFeeSpan.setSpan(new AbsoluteSizeSpan(17, true), 4, waitingFeeSpan.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                overlay.showPopup(waitingTimeSpan, waitingFeeSpan);
            }
        }
    }

    /**
     * 地图缩放
     */
    public void setZoomForDriverComing(int THREAD_MESSAGE_DELAY) {
        int titlebarheight = (int) mapView.getResources().getDimension(R.dimen.titlebar_height);
        if (!zoomed) {
            // Without a position response nothing happens and zoomed stays false, so a later call
            // can still zoom.
            if (lastPosition != null) {//获取到了司机位置
                zoomed = true;
                KDLatLng mDriverLat = new KDLatLng(lastPosition.lat, lastPosition.lng);
                // The bounds cover the driver's last reported point and the pickup point.
                MapViewCameraUtils.zoomToBounds(mapView, titlebarheight, THREAD_MESSAGE_DELAY, mDriverLat, orderLatLng, 400);
            }
        }
    }

    public void setCurrentLatLng(KDLatLng latLng) {
        this.myLatLng = latLng;
        overlay.updateHomeMarker(myLatLng);
    }

    /**
     * 关闭地图相关操作
     */
    public void stopTracking() {
        overlay.clearAll();
        locationManager.removeLocationChangedListener(this);
    }

    @Override
    public void onLocationChanged(KDLatLng kdLatLng) {
        // Redraws the pickup marker on every device location update before moving the home marker.
        overlay.updateFirstMarker(orderLatLng);
        setCurrentLatLng(kdLatLng);
    }


    /**
     * 拉取司机最新轨迹
     */
    public void queryDriverPosition() {

        DriverLocationRequest request = new DriverLocationRequest();
        request.oid = order.orderId;
        request.pid = order.passengerId;
        //上一次司机轨迹点的获取时间
        if (lastPosition != null) {
            request.time = lastPosition.time;
        }

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("DriverComingManager", request, new KDHttpManager.KDHttpListener<DriverPositionResponse>() {
            @Override
            public void onResult(DriverPositionResponse response) {
                PLog.logDebug("DriverComingManager", "queryDriverPosition : success --> " + response.toString());
                // Converts each point in place with convertFromGaode, so the event posted below
                // carries the converted coordinates.
                if(response.positions != null && response.positions.length>0){
                    for (Position position : response.positions) {
                        PLog.logDebug("DriverComingManager", " time " + position.time + "订单id[" + order.orderId + "],司机位置lat" + position.lat + "  lng" + position.lng);
                        KDLatLng kdLatLng =  KDGeoCoordinateSystemFacade.convertFromGaode(position.lat,position.lng);
                        position.lat = kdLatLng.getLat();
                        position.lng = kdLatLng.getLng();
                    }
                    lastPosition = response.getLast();
                    // A last point with a zero lat or lng still becomes lastPosition, so its time
                    // is sent in the next request, but it is not copied onto the order.
                    if(lastPosition.lat !=0 && lastPosition.lng !=0){
                        order.setDriverLocation(lastPosition.lat, lastPosition.lng);
                    }
                    EventBusProxy eventManager = EventManager.getDefault();
                    DriverPositionEvent driverPositionEvent = new DriverPositionEvent(response.positions);
                  //更新司机位置信息
                    eventManager.post(driverPositionEvent);
                }else{
                    // An empty or null positions array still posts an event with that same array
                    // and leaves lastPosition and the order unchanged.
                    EventBusProxy eventManager = EventManager.getDefault();
                    DriverPositionEvent driverPositionEvent = new DriverPositionEvent(response.positions);
                    //更新司机位置信息
                    eventManager.post(driverPositionEvent);
                }
            }
            @Override
            public void onError(int statusCode) {
                // Errors are only logged; lastPosition and the order keep their values.
                PLog.logDebug("DriverComingManager", "queryDriverPosition : error " + statusCode);

            }
        }, DriverPositionResponse.class);
    }

    /**
     * 拉取司机等待费
     */
    public void queryDriverWaitingFee() {
        DriverWaitingFeeRequest orderPositionRequest = new DriverWaitingFeeRequest();
        orderPositionRequest.oid = order.orderId;
        orderPositionRequest.pid = order.passengerId;
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("DriverComingManager", orderPositionRequest, new KDHttpManager.KDHttpListener<DriverWaitingFeeResponse>() {
            @Override
            public void onResult(DriverWaitingFeeResponse response) {
                PLog.logDebug("DriverComingManager", "queryDriverWaitingFee :  " + response.toString());
                waitFee = response.waitFee;
                // Integer division drops the leftover seconds and one is added, so a waitTime of
                // 125 gives 2 + 1 = 3 minutes and 0 gives 1.
                waitMinutes = response.waitTime / 60;
                waitMinutes = waitMinutes + 1;
                EventBusProxy eventManager = EventManager.getDefault();
                // The event carries the raw waitTime and waitFee from the response, not the
                // rounded minutes.
                DriverWaitingFeeEvent driverWaitingFeeEvent = new DriverWaitingFeeEvent(response.waitTime, response.waitFee);
                eventManager.post(driverWaitingFeeEvent);
            }

            @Override
            public void onError(int statusCode) {
                PLog.logDebug("DriverComingManager", "queryDriverWaitingFee : error " + statusCode);

            }
        }, DriverWaitingFeeResponse.class);
    }

    public void getH5MessageFlow() {
        DriveAdvMessageFlowRequest messageFlowRequest = new DriveAdvMessageFlowRequest();
        messageFlowRequest.bizType = 1;
        messageFlowRequest.aidType = 2;
        KDPreferenceManager mKDPreferenceManager = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"));
        SupportCityEntity cityEntity = mKDPreferenceManager.getKDPreferenceDrive().getSupportCity();
        // Without a saved supported city no request is sent.
        if (cityEntity == null) {
            PLog.logError("DriverComingManager", "没有获得城市ID");
        } else {
            messageFlowRequest.cityId = cityEntity.getCityId();
            messageFlowRequest.orderId = order.orderId;
            Passenger passenger = OrderInfoManager.getInstance().getPassenger();
            // With no passenger the request is still sent, just without pid.
            if (passenger == null) {
                PLog.logDebug("DriverComingManager", "没有登录");
            } else {
                messageFlowRequest.pid = passenger.id;
            }
            MsgflowManager.getInstance().fetchDriveAdvMessages(messageFlowRequest, 1);
        }
    }
}
