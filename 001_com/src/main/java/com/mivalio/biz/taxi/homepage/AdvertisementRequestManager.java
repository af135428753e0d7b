/*
 * Fetches ads for five placements from one endpoint and passes the results on to the app. Each
 * request method builds an AdvRequest with the caller's pid, the coordinates of latLng and a fixed
 * position code, then sends it through the HTTP bridge to the url given at construction. On a
 * successful response it stores the ad data in the AdvertisementDataManager singleton and then
 * fires an event for that placement, so listeners of the event find the data already stored.
 * Errors are dropped with no state change and no event.
 */
package com.mivalio.biz.taxi.homepage;

import android.content.Context;

import com.mivalio.biz.taxi.common.AdvertisementDataManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.advertisement.AdvHomepageImportantOperationEvent;
import com.mivalio.bridge.eventbus.advertisement.AdvMenuOperationEvent;
import com.mivalio.bridge.eventbus.advertisement.AdvSpCarDrivingEvent;
import com.mivalio.bridge.eventbus.advertisement.AdvSpCarWaitDriverEvent;
import com.mivalio.bridge.eventbus.advertisement.AdvTaxiDrivingEvent;
import com.mivalio.bridge.eventbus.advertisement.AdvTaxiWaitDriverEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.AdvRequest;
import com.mivalio.bridge.http.taxi.response.AdForVersionThreeResponseBean;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.util.List;

public class AdvertisementRequestManager {
    /**
     * The endpoint for every request this instance sends; it is set once in the constructor and
     * shared by all five methods.
     */
    private String url;

    public AdvertisementRequestManager(String url) {
        this.url = url;
    }

    /**
     * Requests the homepage ads with position code 3. Unlike the other methods, it stores the
     * whole advinfo list rather than only its first entry. latLng must be non-null, because its
     * coordinates are read directly.
     */
    public void requestHomepageAds(KDLatLng latLng,String pid){
        AdvRequest advRequest = new AdvRequest();
        advRequest.setPid(pid);
        advRequest.setLat(latLng.getLat());
        advRequest.setLng(latLng.getLng());
        advRequest.setPos(3);
        ((KDHttpManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.HTTP")).sendRequest(url,advRequest, new KDHttpManager.KDHttpListener<AdForVersionThreeResponseBean>() {
            @Override
            public void onResult(AdForVersionThreeResponseBean response) {
                // Only code 0 with a non-null result counts as success; any other code, a null
                // response or a null result leaves the data manager and listeners untouched.
                if (null != response && response.getCode() == 0) {
                    AdForVersionThreeResponseBean.AdForVersionThreeResult result = response.getResult();
                    if (null != result) {
                        List<AdForVersionThreeResponseBean.AdForVersionThreeInfo> advinfo = result.getAdvinfo();
                        // The list is stored as it is, even when null or empty. The
                        // important-operation entry read next comes from the data manager after
                        // this store, so these two steps must keep this order.
                        AdvertisementDataManager.getInstance().setAdvForMenuOperation(advinfo);

                        AdForVersionThreeResponseBean.AdForVersionThreeInfo information = AdvertisementDataManager.getInstance().getHomepageImportantoperation();
                        // The important-operation event fires only when the data manager returns
                        // an entry for it.
                        if (information != null) {
                            AdvHomepageImportantOperationEvent event = new AdvHomepageImportantOperationEvent();
                            event.setHomepageImportantoperation(information);
                            EventManager.getDefault().register(event);
                        }

                        // The menu event fires on every successful result, whether or not the list
                        // held any ads.
                        AdvMenuOperationEvent event = new AdvMenuOperationEvent();
                        EventManager.getDefault().register(event);
                    }
                }
            }

            // Failures are silent: there is no retry, nothing is stored and no event fires, so
            // listeners never hear about this request.
            @Override
            public void onError(int errno) {
                // do nothing
            }
        }, AdForVersionThreeResponseBean.class);
    
    }

    /**
     * Requests the single ad for the taxi wait-for-driver placement with position code 1; latLng
     * must be non-null.
     */
    public void requestTaxiWaitDriverAd(Context context, KDLatLng latLng, String pid) {
        AdvRequest advRequest = new AdvRequest();
        advRequest.setPid(pid);
        advRequest.setLat(latLng.getLat());
        advRequest.setLng(latLng.getLng());
        advRequest.setPos(1);

        ((KDHttpManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.HTTP")).sendRequest(url,advRequest, new KDHttpManager.KDHttpListener<AdForVersionThreeResponseBean>() {
            @Override
            public void onResult(AdForVersionThreeResponseBean response) {
                if (null != response && response.getCode() == 0) {
                    AdForVersionThreeResponseBean.AdForVersionThreeResult result = response.getResult();
                    if (null != result) {
                        List<AdForVersionThreeResponseBean.AdForVersionThreeInfo> advs = result.getAdvinfo();
                        // A null or empty list stops here, with no store and no event. Otherwise
                        // only the first entry is kept: for a list of three ads, only index 0
                        // reaches the data manager.
                        if (advs != null && !advs.isEmpty()) {
                            AdForVersionThreeResponseBean.AdForVersionThreeInfo advinfo = advs.get(0);

                            AdvertisementDataManager.getInstance().setAdvTaxiWaitDriver(advinfo);

                            // The event is raised after the store, so its listeners can read the
                            // new ad from AdvertisementDataManager.
                            AdvTaxiWaitDriverEvent event = new AdvTaxiWaitDriverEvent();
                            EventManager.getDefault().register(event);
                        }
                    }
                }
            }

            @Override
            public void onError(int errno) {
                // do nothing
            }
        }, AdForVersionThreeResponseBean.class);
    }

    /**
     * Same flow as the wait-for-driver request but with position code 4; the first ad goes to
     * setAdvTaxiDriving and an AdvTaxiDrivingEvent follows.
     */
    public void requestTaxiDrivingAd(Context context, KDLatLng latLng, String pid) {
        AdvRequest advRequest = new AdvRequest();
        advRequest.setPid(pid);
        advRequest.setLat(latLng.getLat());
        advRequest.setLng(latLng.getLng());
        advRequest.setPos(4);
        ((KDHttpManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.HTTP")).sendRequest(url,advRequest, new KDHttpManager.KDHttpListener<AdForVersionThreeResponseBean>() {
            @Override
            public void onResult(AdForVersionThreeResponseBean response) {
                if (null != response && response.getCode() == 0) {
                    AdForVersionThreeResponseBean.AdForVersionThreeResult result = response.getResult();
                    if (null != result) {
                        List<AdForVersionThreeResponseBean.AdForVersionThreeInfo> advs = result.getAdvinfo();
                        if (advs != null && !advs.isEmpty()) {
                            AdForVersionThreeResponseBean.AdForVersionThreeInfo advinfo = advs.get(0);

                            AdvertisementDataManager.getInstance().setAdvTaxiDriving(advinfo);

                            AdvTaxiDrivingEvent event = new AdvTaxiDrivingEvent();
                            EventManager.getDefault().register(event);
                        }
                    }
                }
            }

            @Override
            public void onError(int errno) {
                // do nothing
            }
        }, AdForVersionThreeResponseBean.class);
    }

    /**
     * Same flow with position code 5; the first ad is stored via setAdvSpCarWaitDriver before
     * AdvSpCarWaitDriverEvent is raised.
     */
    public void requestSpCarWaitDriverAd(Context context, KDLatLng latLng, String pid) {
        AdvRequest advRequest = new AdvRequest();
        advRequest.setPid(pid);
        advRequest.setLat(latLng.getLat());
        advRequest.setLng(latLng.getLng());
        advRequest.setPos(5);
        ((KDHttpManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.HTTP")).sendRequest(url,advRequest, new KDHttpManager.KDHttpListener<AdForVersionThreeResponseBean>() {
            @Override
            public void onResult(AdForVersionThreeResponseBean response) {
                if (null != response && response.getCode() == 0) {
                    AdForVersionThreeResponseBean.AdForVersionThreeResult result = response.getResult();
                    if (null != result) {
                        List<AdForVersionThreeResponseBean.AdForVersionThreeInfo> advs = result.getAdvinfo();
                        if (advs != null && !advs.isEmpty()) {
                            AdForVersionThreeResponseBean.AdForVersionThreeInfo advinfo = advs.get(0);

                            AdvertisementDataManager.getInstance().setAdvSpCarWaitDriver(advinfo);

                            AdvSpCarWaitDriverEvent event = new AdvSpCarWaitDriverEvent();
                            EventManager.getDefault().register(event);
                        }
                    }
                }
            }

            @Override
            public void onError(int errno) {
                // do nothing
            }
        }, AdForVersionThreeResponseBean.class);
    }

    /**
     * Same flow with position code 6; the first ad is stored via setAdvSpCarDriving before
     * AdvSpCarDrivingEvent is raised.
     */
    public void requestSpCarDrivingAd(Context context, KDLatLng latLng, String pid) {
        AdvRequest advRequest = new AdvRequest();
        advRequest.setPid(pid);
        advRequest.setLat(latLng.getLat());
        advRequest.setLng(latLng.getLng());
        advRequest.setPos(6);
        ((KDHttpManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.HTTP")).sendRequest(url,advRequest, new KDHttpManager.KDHttpListener<AdForVersionThreeResponseBean>() {
            @Override
            public void onResult(AdForVersionThreeResponseBean response) {
                if (null != response && response.getCode() == 0) {
                    AdForVersionThreeResponseBean.AdForVersionThreeResult result = response.getResult();
                    if (null != result) {
                        List<AdForVersionThreeResponseBean.AdForVersionThreeInfo> advs = result.getAdvinfo();
                        // A null or empty list ends the callback without touching stored data.
                        if (advs != null && !advs.isEmpty()) {
                            AdForVersionThreeResponseBean.AdForVersionThreeInfo advinfo = advs.get(0);

                            AdvertisementDataManager.getInstance().setAdvSpCarDriving(advinfo);

                            AdvSpCarDrivingEvent event = new AdvSpCarDrivingEvent();
                            EventManager.getDefault().register(event);
                        }
                    }
                }
            }

            @Override
            public void onError(int errno) {
                // do nothing
            }
        }, AdForVersionThreeResponseBean.class);
    }

}
