/*
 * Sends a taxi order recorded as audio as one distribution request over the HTTP bridge, together
 * with the pickup address and order options set beforehand. Unlike the typed flow, it needs no
 * destination and fixes the boarding time at five minutes. On a code 0 response with order info,
 * it stores the order, config and tip rows, saves and syncs the pickup address, then posts a
 * successful TaxiVoiceDistributionEvent with the order id. Every other outcome posts a failed
 * event, with the server message when a response arrived.
 */
package com.mivalio.biz.taxi.managers;

import android.text.TextUtils;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderConfig;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.taxi.TaxiVoiceDistributionEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.TaxiVoiceOrderDistributionRequest;
import com.mivalio.bridge.http.taxi.response.TaxiOrderDistributionResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.util.concurrent.TimeUnit;

/**
 * 通过录音下单的Manager
 */
public class TaxiVoiceOrderDistributionManager {

    /**
     * Starts at 0, and setCarPoolCount keeps it at 0 or above.
     */
    private int carPoolCount = 0;
    private String cityName;
    /**
     * Optional current position, left out of the request when null.
     */
    private KDLatLng curLatLng;
    private String customMark;
    private String mark;
    private String userId;
    private int tips;
    private FavoriateAddress favoriateOutset;
    /**
     * Path of the recording. It is sent only when non-empty and is stored as the order's send path
     * as given.
     */
    private String fileName;

    public void setCarPoolCount(int carPoolCount) {
        // Zero and negative values both become 0: for example, -2 gives 0 and 3 stays 3.
        if (carPoolCount <= 0) {
            this.carPoolCount = 0;
        } else {
            this.carPoolCount = carPoolCount;
        }
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCurLatLng(KDLatLng curLatLng) {
        this.curLatLng = curLatLng;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setCustomMark(String customMark) {
        this.customMark = customMark;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setFavoriateOutset(FavoriateAddress outset) {
        this.favoriateOutset = outset;
    }

    public void setFileName(String filepath) {
        this.fileName = filepath;
    }

    /**
     * Fields that were never set go out at their defaults. A null pickup address leaves every
     * outset field of the request unset rather than stopping the send.
     */
    public void submitVoiceOrder() {
        TaxiVoiceOrderDistributionRequest request = new TaxiVoiceOrderDistributionRequest();
        // The boarding time here is always five minutes (300000 ms), matching the bargain time
        // that saveVoiceOrder stores.
        request.setAboardRelativeTimeInMillis(TimeUnit.MINUTES.toMillis(5));
        request.setCarPoolCount(carPoolCount);
        request.setCityName(cityName);
        if (curLatLng != null) {
            request.setCurLocLat(curLatLng.getLat());
            request.setCurLocLng(curLatLng.getLng());
        }
        request.setCustomeMark(customMark);
        request.setRemark(mark);
        request.setPrice(tips);
        request.setLength(10);
        if (favoriateOutset != null) {
            request.setOutsetAddr(favoriateOutset.getMainAddr());
            request.setOutsetDistrict(favoriateOutset.getDistrict());
            request.setOutsetLat(favoriateOutset.getLat());
            request.setOutsetLng(favoriateOutset.getLng());
            request.setOutsetViceAddr(favoriateOutset.getVoiceAddr());
            if (favoriateOutset.getRecommond() != null && favoriateOutset.getRecommond()) {
                request.setRecomfaddr(1);
            } else {
                request.setRecomfaddr(0);
            }
            request.setRecomfaddrtype(favoriateOutset.getRecomfaddrtype());
        }
        request.setSource("3");
        request.setType(2);
        request.setUserId(userId);
        PLog.logDebug("morning","mVoiceFileName is =="+fileName);
        if(!TextUtils.isEmpty(fileName)) {
            request.setFileName(fileName);
        }
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        // An empty string is passed as the method to the HTTP manager.
        httpManager.send("", request, new KDHttpManager.KDHttpListener<TaxiOrderDistributionResponse>() {

            @Override
            public void onResult(TaxiOrderDistributionResponse responseBean) {
                // Success needs a response, its info block and code 0 together; the early return
                // skips the failure event below.
                if (responseBean != null) {
                    if (responseBean.getResponseInfo() != null) {
                        TaxiOrderDistributionResponse.TaxiOrderDistributionResponseInfo info = responseBean.getResponseInfo();
                        if (responseBean.getCode() == 0) {
                            saveVoiceOrder(info);
                            saveOutsetAddress();
                            FavoriateAddressManager.getInstance().syncAddresses(userId, cityName);
                            TaxiVoiceDistributionEvent event = new TaxiVoiceDistributionEvent();
                            event.setSuccess(true);
                            event.setOrderId(info.getOrderId());
                            EventManager.getDefault().post(event);
                            return;
                        }
                    }
                }
                // Reached on a missing response, missing info or a non-zero code, and the order id
                // is null.
                TaxiVoiceDistributionEvent event = new TaxiVoiceDistributionEvent(null, false);
                if (responseBean != null) {
                    event.setErrorMsg(responseBean.getMsg());
                }
                EventManager.getDefault().post(event);
            }

            @Override
            public void onError(int id) {
                TaxiVoiceDistributionEvent event = new TaxiVoiceDistributionEvent(null, false);
                EventManager.getDefault().post(event);
            }
        }, TaxiOrderDistributionResponse.class);
    }

    /**
     * Stores the order, config and payment rows under the server order id, each with
     * insertOrReplace, so a repeated id overwrites. The order is always type 0, and its bargain
     * time is absolute: now plus five minutes.
     */
    private void saveVoiceOrder(TaxiOrderDistributionResponse.TaxiOrderDistributionResponseInfo info) {
        DaoSession daoSession = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession();
        TaxiOrder order = new TaxiOrder();
        order.setBarginTime(TimeUtils.getNowGmt8Millis() + TimeUnit.MINUTES.toMillis(5));
        order.setCity(cityName);
        order.setCreateTime(TimeUtils.getNowGmt8Millis());
        // Without a pickup address, the row's from-fields and recommendation flag stay unset.
        if (favoriateOutset != null) {
            order.setFromLat(favoriateOutset.getLat());
            order.setFromLng(favoriateOutset.getLng());
            order.setFromLoc(favoriateOutset.getMainAddr());
            order.setFromLocDetail(favoriateOutset.getVoiceAddr());
            order.setFromLocDistrict(favoriateOutset.getDistrict());
            if (favoriateOutset.getRecommond() != null && favoriateOutset.getRecommond()) {
                order.setRecomfaddr(1);
            } else {
                order.setRecomfaddr(0);
            }
        }
        order.setServerRemark(mark);
        order.setInputRemark(customMark);
        order.setCarPoolingNum(carPoolCount);
        order.setOrderId(info.getOrderId());
        order.setToSendPath(fileName);
        order.setUserId(userId);
        order.setOrderType(0);
        daoSession.insertOrReplace(order);

        TaxiOrderConfig config = new TaxiOrderConfig();
        config.setExpireDuration(info.getExpireDuration());
        config.setOrderId(info.getOrderId());
        config.setQueryInterval(info.getStatusRequeryInterval());
        daoSession.insertOrReplace(config);


        TaxiOrderPayment payment = new TaxiOrderPayment();
        payment.setOrderId(info.getOrderId());
        payment.setTip(tips);
        daoSession.getTaxiOrderPaymentDao().insertOrReplace(payment);

    }

    /**
     * Overwrites the address's own city with this manager's cityName before saving it as an outset
     * (type 1) address.
     */
    private void saveOutsetAddress() {
        if (favoriateOutset == null) {
            return;
        }
        favoriateOutset.setUserId(userId);
        favoriateOutset.setCity(cityName);
        favoriateOutset.setAddrType(1);
        favoriateOutset.setUpdateTime(TimeUtils.getNowGmt8Millis());
        FavoriateAddressManager.getInstance().saveOutsetAddress(userId, cityName, favoriateOutset);
    }

    public String getRemark() {
        return mark;
    }

    public String getCustomMark() {
        return customMark;
    }
}
