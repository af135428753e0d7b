package com.mivalio.biz.drive.homepage;

import com.mivalio.biz.domain.DriveSendOrderInfo;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DrivePrePriceEvent;
import com.mivalio.bridge.eventbus.drive.DriveSendorderEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.request.DrivePrePriceRequest;
import com.mivalio.bridge.http.drive.request.DriveSendOrderRequest;
import com.mivalio.bridge.http.drive.response.DrivePrePriceResponse;
import com.mivalio.bridge.http.drive.response.DriveSendOrderResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

/**
 * 确认页: estimates the fee and sends the order. The server works in Gaode coordinates, so every
 * point is converted before sending. Results go out as DrivePrePriceEvent and DriveSendorderEvent.
 */
public class DriveConfirmBizManager {
    private static final String TAG = DriveConfirmBizManager.class.getSimpleName();

    private String httpTag;

    public DriveConfirmBizManager(String httpTag) {
        this.httpTag = httpTag;
    }

    /**
     * The event carries the estimate, or null when it failed.
     */
    public void requestPrePrice(double startLat, double startLng, double endLat, double endLng) {
        DrivePrePriceRequest request = new DrivePrePriceRequest();
        KDLatLng start = KDGeoCoordinateSystemFacade.convertToGaode(startLat, startLng);
        KDLatLng end = KDGeoCoordinateSystemFacade.convertToGaode(endLat, endLng);
        request.startLat = start.getLat();
        request.startLng = start.getLng();
        request.endLat = end.getLat();
        request.endLng = end.getLng();
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(httpTag, request, new KDHttpManager.KDDriveHttpListener<DrivePrePriceResponse>() {
            @Override
            public void onDriveError(DriveError error) {
                PLog.logError(TAG, "requestPrePrice failed " + error.getCode());
                EventManager.getDefault().post(new DrivePrePriceEvent());
            }

            @Override
            public void onResult(DrivePrePriceResponse response) {
                DrivePrePriceEvent event = new DrivePrePriceEvent();
                event.setResponse(response);
                EventManager.getDefault().post(event);
            }

            @Override
            public void onError(int errorCode) {
            }
        }, DrivePrePriceResponse.class);
    }

    /**
     * The event is tagged with fragmentTag and carries the order info with either the reply or
     * the error.
     */
    public void sendOrder(final String fragmentTag, final DriveSendOrderInfo orderInfo) {
        DriveSendOrderRequest request = new DriveSendOrderRequest();
        KDLatLng start = KDGeoCoordinateSystemFacade.convertToGaode(orderInfo.getStartLat(), orderInfo.getStartLng());
        KDLatLng end = KDGeoCoordinateSystemFacade.convertToGaode(orderInfo.getEndLat(), orderInfo.getEndLng());
        KDLatLng publish = KDGeoCoordinateSystemFacade.convertToGaode(orderInfo.getPublishLat(), orderInfo.getPublishLng());
        request.setPid(orderInfo.getPid());
        request.setChannel(orderInfo.getChannel());
        request.setStartLat(start.getLat());
        request.setStartLng(start.getLng());
        request.setEndLat(end.getLat());
        request.setEndLng(end.getLng());
        request.setPublishLat(publish.getLat());
        request.setPublishLng(publish.getLng());
        request.setStartPoiName(orderInfo.getStartPoiName());
        request.setStartPoiAddress(orderInfo.getStartPoiAddress());
        request.setEndPoiName(orderInfo.getEndPoiName());
        request.setEndPoiAddress(orderInfo.getEndPoiAddress());
        request.setOtherFee(orderInfo.getOtherFee());
        request.setVoucherId(orderInfo.getVoucherId());
        request.setContactMob(orderInfo.getContactMob());
        request.setHelpFlag(orderInfo.getHelpFlag());
        request.setHelpPayChannel(orderInfo.getHelpPayChannel());
        PLog.logDebug(TAG, "sendOrder " + request);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(httpTag, request, new KDHttpManager.KDDriveHttpListener<DriveSendOrderResponse>() {
            @Override
            public void onDriveError(DriveError error) {
                DriveSendorderEvent event = new DriveSendorderEvent();
                event.setFragmentTag(fragmentTag);
                event.setOrderInfo(orderInfo);
                event.setDriveError(error);
                EventManager.getDefault().post(event);
            }

            @Override
            public void onResult(DriveSendOrderResponse response) {
                DriveSendorderEvent event = new DriveSendorderEvent();
                event.setFragmentTag(fragmentTag);
                event.setOrderInfo(orderInfo);
                event.setResponse(response);
                EventManager.getDefault().post(event);
            }

            @Override
            public void onError(int errorCode) {
            }
        }, DriveSendOrderResponse.class);
    }
}
