/*
 * Fetches share settings and share content for a drive order and reports each result to the shared
 * EventManager as an event. Both methods build the same request fields: the order id as pid, the
 * position converted to Gaode coordinates through KDGeoCoordinateSystemFacade, fixed stype and
 * spos codes, and the status number as text. Each sends its request through the HTTP bridge and
 * turns the callback into a success event carrying the response or a failure event carrying the
 * error code. The class holds no state, so calls are independent and results reach callers only
 * through those events.
 */
package com.mivalio.biz.drive.share;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveShareConfigEvent;
import com.mivalio.bridge.eventbus.drive.DriveShareContentEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.request.DriveShareContentRequest;
import com.mivalio.bridge.http.drive.request.DriveShareGetconfigRequest;
import com.mivalio.bridge.http.drive.response.DriveShareContentResponse;
import com.mivalio.bridge.http.drive.response.DriveShareGetconfigResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

/**
 * 代驾转发
 */
public class DriveShareManager {

    /**
     * The coordinates are converted before sending, and status is turned into its decimal text, so
     * a status of 4 is sent as "4".
     */
    public void requestShareConfig(Long orderId, long status, Double lat, Double lng) {

        DriveShareGetconfigRequest request = new DriveShareGetconfigRequest();
        request.setPid(orderId);
        KDLatLng kdLatLng = KDGeoCoordinateSystemFacade.convertToGaode(lat,lng);
        request.setLat(kdLatLng.getLat());
        request.setLng(kdLatLng.getLng());
        request.setStype(3);
        request.setSpos(5);
        request.setParam(status + "");

        // Logs the full request, including the converted coordinates.
        PLog.logDebug("DriveShareManager",request.toString());

        ((KDHttpManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.HTTP")).send("DriveShareManager",request, new KDHttpManager.KDHttpListener<DriveShareGetconfigResponse>() {

            @Override
            public void onResult(DriveShareGetconfigResponse response) {

                // The event carries the config response and a success flag for subscribers to
                // check.
                DriveShareConfigEvent event = new DriveShareConfigEvent();

                event.setSuccess(true);
                event.setResponse(response);

                EventManager.getDefault().register(event);
            }
            @Override
            public void onError(int errorCode) {

                // On failure only the error code is put on the event; no response is attached.
                PLog.logDebug("DriveShareManager","commit Invoice failed code:" + errorCode);
                DriveShareConfigEvent event = new DriveShareConfigEvent();

                event.setSuccess(false);
                event.setErrorCode(errorCode);

                EventManager.getDefault().register(event);
            }
        }, DriveShareGetconfigResponse.class);
    }

    /**
     * Builds exactly the same fields as requestShareConfig but uses the content request, response
     * and event types, so a change to the shared fields must be made in both methods.
     */
    public void requestShareContent(Long orderId, long status, Double lat, Double lng) {

        DriveShareContentRequest request = new DriveShareContentRequest();
        request.setPid(orderId);
        KDLatLng kdLatLng = KDGeoCoordinateSystemFacade.convertToGaode(lat,lng);
        request.setLat(kdLatLng.getLat());
        request.setLng(kdLatLng.getLng());
        request.setStype(3);
        request.setSpos(5);
        request.setParam(status + "");

        PLog.logDebug("DriveShareManager",request.toString());

        ((KDHttpManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.HTTP")).send("DriveShareManager",request, new KDHttpManager.KDHttpListener<DriveShareContentResponse>() {

            @Override
            public void onResult(DriveShareContentResponse response) {

                DriveShareContentEvent event = new DriveShareContentEvent();

                // Logs the whole response before it is passed on in the event.
                PLog.logDebug("DriveShareManager","DriveShareContentResponse:" + response);

                event.setSuccess(true);
                event.setResponse(response);

                EventManager.getDefault().register(event);
            }
            @Override
            public void onError(int errorCode) {

                PLog.logDebug("DriveShareManager","commit Invoice failed code:" + errorCode);
                DriveShareContentEvent event = new DriveShareContentEvent();

                // Failure events carry only the error code, so subscribers must check the success
                // flag before reading a response.
                event.setSuccess(false);
                event.setErrorCode(errorCode);

                EventManager.getDefault().register(event);
            }
        }, DriveShareContentResponse.class);
    }
}
