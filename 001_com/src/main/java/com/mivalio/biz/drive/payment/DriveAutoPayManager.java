/*
 * Sends three payment requests to the backend and reports each outcome by posting an event on the
 * default event bus instead of returning it. Each method builds its request, fetches the
 * KDHttpManager registered under the passenger HTTP key, and sends the request tagged
 * "DriveAutoPayManager". The anonymous listener turns a response into an event with the success
 * flag set to true and the response attached. It turns an error into an event with the flag set to
 * false and the error code attached. Callers only see results if they subscribe beforehand to
 * DriveAutoPayStatusEvent, DriveAutoPayChannelEvent or DriveAutoPayBindPopupEvent. The only state
 * kept is the lazily created singleton.
 */
package com.mivalio.biz.drive.payment;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveAutoPayBindPopupEvent;
import com.mivalio.bridge.eventbus.drive.DriveAutoPayChannelEvent;
import com.mivalio.bridge.eventbus.drive.DriveAutoPayStatusEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.request.DriveAutoPayBindPopUpRequest;
import com.mivalio.bridge.http.drive.request.DriveAutoPayChannelsRequest;
import com.mivalio.bridge.http.drive.request.DriveFastPayRequest;
import com.mivalio.bridge.http.drive.response.DriveAutoPayBindResponse;
import com.mivalio.bridge.http.drive.response.DriveAutoPayChannelsResponse;
import com.mivalio.bridge.http.drive.response.DriveFastPayResponse;

/**
 * 跟后台交互得到开通免密支付自动绑定，绑定开通事件
 */
public class DriveAutoPayManager {
    /**
     * Lazily created on the first getInstance call and never cleared afterwards.
     */
    private static DriveAutoPayManager instance;

    /**
     * Synchronized, so two threads making the first call at the same time still end up sharing one
     * instance.
     */
    public static synchronized DriveAutoPayManager getInstance() {
        if (instance == null) {
            instance = new DriveAutoPayManager();

        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a manager.
     */
    private DriveAutoPayManager() {

    }

    /**
     * Only the order id is placed on the request. The outcome arrives as a
     * DriveAutoPayStatusEvent, with the response on success and the error code on failure.
     */
    public void requestFastPay(long oid) {
        DriveFastPayRequest request = new DriveFastPayRequest();
        request.oid = oid;
        // Each of the three methods looks up the same HTTP bridge key, so they all go through the
        // same registered client.
        KDHttpManager httpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("DriveAutoPayManager", request,
                new KDHttpManager.KDHttpListener<DriveFastPayResponse>() {
                    @Override
                    public void onResult(DriveFastPayResponse responose) {
                        DriveAutoPayStatusEvent event = new DriveAutoPayStatusEvent();
                        event.setIsSuccess(true);
                        event.setmResponse(responose);
                        EventManager.getDefault().post(event);
                    }

                    @Override
                    public void onError(int error) {
                        DriveAutoPayStatusEvent event = new DriveAutoPayStatusEvent();
                        event.setIsSuccess(false);
                        event.setErrorCode(error);
                        EventManager.getDefault().post(event);

                    }
                }, DriveFastPayResponse.class);
    }

    /**
     * The request carries the city id. Subscribers receive a DriveAutoPayChannelEvent holding
     * either the channel response or the error code.
     */
    public void requestAutoPayChannels(final long oid, final int cityId) {
        DriveAutoPayChannelsRequest request = new DriveAutoPayChannelsRequest();
        request.cityId = cityId;
        KDHttpManager httpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("DriveAutoPayManager", request,
                new KDHttpManager.KDHttpListener<DriveAutoPayChannelsResponse>() {
                    @Override
                    public void onResult(DriveAutoPayChannelsResponse responose) {
                        DriveAutoPayChannelEvent event = new DriveAutoPayChannelEvent();
                        event.setResponse(responose);
                        event.setSuccess(true);
                        EventManager.getDefault().post(event);
                    }

                    @Override
                    public void onError(int error) {
                        DriveAutoPayChannelEvent event = new DriveAutoPayChannelEvent();
                        event.setErrorCode(error);
                        event.setSuccess(false);
                        EventManager.getDefault().post(event);
                    }
                }, DriveAutoPayChannelsResponse.class);
    }

    /**
     * Asks for the bind popup data for a city. The result is delivered as a
     * DriveAutoPayBindPopupEvent, never as a return value.
     */
    public void requestBindPopup(int cityId) {
        DriveAutoPayBindPopUpRequest request = new DriveAutoPayBindPopUpRequest();
        request.cityId = cityId;
        KDHttpManager httpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("DriveAutoPayManager", request,
                new KDHttpManager.KDHttpListener<DriveAutoPayBindResponse>() {
                    @Override
                    public void onResult(DriveAutoPayBindResponse responose) {
                        DriveAutoPayBindPopupEvent event = new DriveAutoPayBindPopupEvent();
                        event.setmResponse(responose);
                        event.setIsSuccess(true);
                        EventManager.getDefault().post(event);
                    }

                    @Override
                    public void onError(int error) {
                        DriveAutoPayBindPopupEvent event = new DriveAutoPayBindPopupEvent();
                        event.setErrorCode(error);
                        event.setIsSuccess(false);
                        EventManager.getDefault().post(event);
                    }
                }, DriveAutoPayBindResponse.class);
    }
}
