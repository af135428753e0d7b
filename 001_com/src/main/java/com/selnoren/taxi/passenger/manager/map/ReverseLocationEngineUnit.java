/*
 * Performs one reverse-geocode lookup for a point and reports the outcome through
 * ReverseLocationCallback. requestAddress announces the start, registers this unit with the search
 * manager and starts the search. onRegeocodeSearched splices the result, lets a saved intelligent
 * place override it, and ends in notifySuccess or notifyFailure, both of which set finished.
 * cancel clears the callback, so a later result is dropped without any notification.
 */
package com.selnoren.taxi.passenger.manager.map;

import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.domain.SavedIntelligentPlace;
import com.selnoren.taxi.passenger.manager.location.KDLocationAddress;
import com.selnoren.taxi.passenger.view.helper.IntelligentAddressHelper;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.search.GeocodeSearchBuilder;
import com.mivalio.capabilities.gaode.search.KDMapSearchManager;
import com.mivalio.capabilities.gaode.search.geocode.KDGeocodeResult;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeAddress;
import com.mivalio.capabilities.gaode.search.regeocode.KDRegeocodeResult;

/**
 * 逆地址引擎单元
 */
public class ReverseLocationEngineUnit implements KDMapSearchManager.OnKDGeocodeSearchListener {

    private static final int SEARCH_RADIUS = 1000;

    private KDMapSearchManager searchManager;

    private ReverseLocationCallback callback;

    private ReverseAddressSplicer splicer;

    /**
     * Set only by requestAddress. Its coordinates are sent with a spliced address, while a saved
     * place supplies its own coordinates.
     */
    private KDLatLng targetLocation;
    /** 当前是否完成 */
    private boolean finished = false;

    private ReverseLocationManager.ReverseTypes reverseType;

    public ReverseLocationEngineUnit(KDMapSearchManager searchManager, ReverseLocationManager.ReverseTypes type, ReverseLocationCallback callback) {
        this.searchManager = searchManager;
        this.callback = callback;
        this.reverseType = type;
        this.splicer = ReverseAddressSplicer.create();

    }

    /**
     * A null point fails at once, with no begin callback and no search.
     */
    public void requestAddress(KDLatLng location) {
        if (location == null) {
            notifyFailure();
        } else {
            this.targetLocation = location;
            if (callback != null) {
                callback.onReverseLocationTransBegin();
            }
            searchManager.addGeocodeSearchListener(this);
            searchManager.searchRegeocode(location, SEARCH_RADIUS,"autonavi");
        }
    }

    /**
     * After cancel, finished stays false, because a result that arrives with no callback skips
     * both notify methods.
     */
    public void cancel() {
        this.callback = null;
        this.searchManager.removeGeocodeSearchListener(this);
    }

    /**
     * True once either outcome has been reported, including the immediate failure for a null
     * location.
     */
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onGeocodeSearched(GeocodeSearchBuilder builder, KDGeocodeResult kdGeocodeResult, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(GeocodeSearchBuilder builder, KDRegeocodeResult kdRegeocodeResult, int rCode) {
        if (callback != null) {
            if (kdRegeocodeResult != null) {
                String baseAddress = "";
                KDRegeocodeAddress address = kdRegeocodeResult.getRegeocodeAddress();
                if(address != null){
                    baseAddress = address.getCity();
                    if(TextUtils.isEmpty(baseAddress)){
                        baseAddress = address.getProvince();
                    }
                }
                // Splicing comes first. The saved intelligent place is checked only when the
                // spliced text is non-empty, and an empty splice reports failure.
                String spliceAddress = splicer.splice(address);
                if (!TextUtils.isEmpty(spliceAddress)) {
                    if(!tryIntelligentPlace(targetLocation, baseAddress, address)){
                        this.notifySuccess(spliceAddress, baseAddress, targetLocation.getLatitude(), targetLocation.getLongitude(), address);
                    }
                } else {
                    this.notifyFailure();
                }
            } else {
                this.notifyFailure();
            }
        }
        // Runs on every regeocode result, including after cancel, so the unit stops listening
        // after the first result it receives.
        this.searchManager.removeGeocodeSearchListener(this);
    }


    /**
     * 智能地址获取
     */
    private boolean tryIntelligentPlace(KDLatLng latLonPoint, String address, KDRegeocodeAddress raw){
        // Looks up a saved place for the target point. When one exists, it reports the place's
        // fill text with the saved coordinates and returns true. The spliced address is then not
        // used, even when that fill text is empty and the report ends as a failure.
        if(latLonPoint != null ){
            SavedIntelligentPlace savedIntelligentPlace = IntelligentAddressHelper.getSavedIntelligentPlace(
                    App.getInstance(), latLonPoint.getLatitude(), latLonPoint.getLongitude());

            if (savedIntelligentPlace != null) {
                String filledPlace = savedIntelligentPlace.getSavedStartPlace().getFillplace();
                IntelligentAddressHelper.setFillPlace(filledPlace);
                notifySuccess(filledPlace, address, savedIntelligentPlace.getSavedStartPlace().getLat(), savedIntelligentPlace.getSavedStartPlace().getLng(), raw);
                return true;
            }
        }
        return false;

    }

    /**
     * Sets finished before checking the callback. An empty text becomes a failure, and a non-null
     * raw result adds its city and city code.
     */
    private void notifySuccess(String orignalAddress, String baseAddress, double lat, double lng, KDRegeocodeAddress raw) {
        finished = true;
        if (!TextUtils.isEmpty(orignalAddress)) {
            if (callback != null) {
                KDLocationAddress locationAddress = new KDLocationAddress(true, orignalAddress, baseAddress, lat, lng);
                if (raw != null) {
                    locationAddress.setCity(raw.getCity());
                    locationAddress.setCityCode(raw.getCityCode());
                }
                callback.onReverseTransEnd(true, locationAddress, raw);
            }
        } else {
            notifyFailure();
        }
    }

    /**
     * A failure carries a KDLocationAddress built with false and no raw result.
     */
    private void notifyFailure() {
        finished = true;
        if (callback != null) {
            KDLocationAddress locationAddress = new KDLocationAddress(false);
            callback.onReverseTransEnd(false, locationAddress, null);
        }
    }


}
