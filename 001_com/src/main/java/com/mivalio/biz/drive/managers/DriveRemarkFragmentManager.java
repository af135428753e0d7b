/*
 * Process-wide singleton serving the rating screen. It loads the per-star hot tags and star labels
 * for a city, caches them, and submits a passenger's rating for an order. requestCommonTags fills
 * hotTags and starDes, both keyed by star count, plus two page label texts. Whether it uses the
 * cache or the network call, it publishes a DriveHotTagRefreshedEvent with a success flag.
 * addRemark sends the rating with a location and publishes a DriveAddRemarkEvent with the outcome.
 * starDes and the label texts change only when a tag response arrives.
 */
package com.mivalio.biz.drive.managers;

import com.amap.api.location.AMapLocation;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveAddRemarkEvent;
import com.mivalio.bridge.eventbus.drive.DriveHotTagRefreshedEvent;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.drive.request.DriveAddRemarkRequest;
import com.mivalio.bridge.http.drive.request.DriveCommonRemarksRequest;
import com.mivalio.bridge.http.drive.response.DriveCommonHotTagsResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.util.ArrayList;
import java.util.HashMap;

public class DriveRemarkFragmentManager {

    private HashMap<Integer, ArrayList<DriveCommonHotTagsResponse.DriveCommonHotTag>> hotTags;
    private HashMap<Integer, String> starDes;
    private String preEvaluationText;
    private String postEvaluationText;
    /**
     * Created lazily by getInstance without synchronization and never reset by this class, so the
     * cached tags last for the rest of the process.
     */
    private static DriveRemarkFragmentManager instance;

    public static DriveRemarkFragmentManager getInstance(){
        if(null == instance){
            instance = new DriveRemarkFragmentManager();
        }
        return instance;
    }

    private DriveRemarkFragmentManager(){
        hotTags = new HashMap<>();
        starDes = new HashMap<>();
    }

    /**
     * Returns the live map, not a copy. Changes made through it affect the cache that
     * requestCommonTags checks.
     */
    public HashMap<Integer, ArrayList<DriveCommonHotTagsResponse.DriveCommonHotTag>> getHotTags() {
        return hotTags;
    }

    /**
     * Replacing the map changes what requestCommonTags sees: a non-empty map makes it skip the
     * network entirely.
     */
    public void setHotTags(HashMap<Integer, ArrayList<DriveCommonHotTagsResponse.DriveCommonHotTag>> hotTags) {
        this.hotTags = hotTags;
    }

    public HashMap<Integer, String> getStarDes() {
        return starDes;
    }

    public String getPreEvaluationText() {
        return preEvaluationText;
    }

    public String getPostEvaluationText() {
        return postEvaluationText;
    }

    public void requestCommonTags(int cityId){
        // Any cached tags short-circuit the request and a success event goes out at once. cityId
        // is ignored in that case, so tags loaded for one city are reused for any other.
        if(hotTags != null && hotTags.size() > 0){
            DriveHotTagRefreshedEvent event = new DriveHotTagRefreshedEvent();
            event.setIsSuccess(true);
            EventManager.getDefault().register(event);
            PLog.logDebug("DriveRemarkFragmentManager", "hotTags size > 0, and return");
            return;
        }
        PLog.logDebug("DriveRemarkFragmentManager", "requestCommonTags");
        DriveCommonRemarksRequest request = new DriveCommonRemarksRequest();
        // Business type and user type are fixed to 1 on every request; only the city varies.
        request.setBizType(1);
        request.setCityId(cityId);
        request.setUserType(1);

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("DriveRemarkFragmentManager", request, new KDHttpManager.KDHttpListener<DriveCommonHotTagsResponse>() {
            @Override
            public void onResult(DriveCommonHotTagsResponse response) {

                // A null response or a missing tag list posts a failed DriveHotTagRefreshedEvent.
                if (null != response && null != response.getTagAll()) {
                    preEvaluationText = response.getPageLabel();
                    postEvaluationText = response.getFinishPageLabel();

                    ArrayList<DriveCommonHotTagsResponse.DriveStarTag> array = response.getTagAll();
                    if(array != null) {
                        // Each star entry overwrites any earlier entry for the same star in both
                        // maps. A star returned twice keeps the later label and tag list, and
                        // stars absent from the response keep their older entries.
                        for (DriveCommonHotTagsResponse.DriveStarTag obj : array) {
                            int k = obj.getStar();
                            starDes.put(k, obj.getStarLabel());
                            hotTags.put(k, obj.tags);
                        }
                    }

                    DriveHotTagRefreshedEvent event = new DriveHotTagRefreshedEvent();
                    event.setIsSuccess(true);
                    EventManager.getDefault().register(event);
                } else {
                    DriveHotTagRefreshedEvent event = new DriveHotTagRefreshedEvent();
                    event.setIsSuccess(false);
                    EventManager.getDefault().register(event);
                }
            }

            @Override
            public void onError(int errorCode) {
                PLog.logInfo("DriveRemarkFragmentManager", "requestCommonTags Failed");

                DriveHotTagRefreshedEvent event = new DriveHotTagRefreshedEvent();
                event.setIsSuccess(false);
                EventManager.getDefault().register(event);

            }
        }, DriveCommonHotTagsResponse.class);
    }

    /**
     * When order is null, nothing is sent and no event is published. starCounts, hotTagName and
     * content are sent as given.
     */
    public void addRemark(Order order, int starCounts, String hotTagName, String content){

        PLog.logDebug("DriveRemarkFragmentManager", "addRemark");

        DriveAddRemarkRequest request = new DriveAddRemarkRequest();
        request.setStar(starCounts);

        if (order != null) {
            request.setOid(order.orderId);
            request.setPid(order.passengerId);
            KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
            AMapLocation location = locationManager.getLastAMapLocation();
            // Starts from the order's end point and switches to the last known device location
            // when one exists. For example, with no location fix, the order's endLat and endLng
            // are used.
            double lng = order.endLng;
            double lat = order.endLat;
            if (location != null) {
                lat = location.getLatitude();
                lng = location.getLongitude();
            }
            // Whichever source was chosen goes through convertToGaode before being set on the
            // request.
            KDLatLng latLng = KDGeoCoordinateSystemFacade.convertToGaode(lat, lng);
            request.setLat(latLng.getLat());
            request.setLng(latLng.getLng());
            request.setTagId(hotTagName);
            request.setContext(content);
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpManager.send("DriveRemarkFragmentManager", request, new KDHttpManager.KDHttpListener<ResponseBean>() {
                @Override
                public void onResult(ResponseBean responseBean) {
                    DriveAddRemarkEvent event = new DriveAddRemarkEvent();
                    event.setSuccess(true);
                    // The raw response bean is attached on success; on failure the error code is
                    // attached instead.
                    event.setmObject(responseBean);
                    EventManager.getDefault().register(event);
                }

                @Override
                public void onError(int errorCode) {
                    DriveAddRemarkEvent event = new DriveAddRemarkEvent();
                    event.setSuccess(false);
                    event.setErrorCode(errorCode);
                    EventManager.getDefault().register(event);
                }
            }, ResponseBean.class);
        }
    }
}
