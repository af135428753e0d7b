/*
 * Collects the fields of a typed taxi order through setters, then sends it over the HTTP bridge.
 * bookOrder sends it as a booked order and submitTimelyOrder as a timely one. Both paths fill the
 * request the same way from the shared fields and raise the boarding time to at least five
 * minutes. On a response with code 0, handleOrderResponse stores the order, its tip and its
 * polling config in the database, posts a TaxiTextOrderDistributionEvent, then saves and syncs
 * both addresses. Any other code, or a transport error, posts a failed event carrying the two
 * addresses. Outset and destination must be set first, or the send methods do nothing.
 */
package com.mivalio.biz.taxi.managers;

import com.amap.api.location.AMapLocation;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.DaoSession;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderConfig;
import com.mivalio.bridge.db.greengen.TaxiOrderPayment;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.taxi.TaxiTextOrderDistributionEvent;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.TaxiBookOrderDistributionRequest;
import com.mivalio.bridge.http.taxi.request.TaxiTimelyOrderDistributionRequest;
import com.mivalio.bridge.http.taxi.response.TaxiOrderDistributionResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.TimeUtils;

import java.util.concurrent.TimeUnit;

/**
 * 出租车文本约车的Manager
 */
public final class TaxiTextOrderDistributionManager {


    /**
     * Sent as the pool count and stored as the car-pooling number; no range check is applied here.
     */
    private int poolCount;

    /**
     * Five minutes in milliseconds (300000). It is the lower bound for aboardRelativeTime and the
     * value saveOrder compares against to decide whether to add the current time.
     */
    private static long defaultAboardRelativeTime = TimeUnit.MINUTES.toMillis(5);
    /**
     * Boarding time in milliseconds. It starts at 0, which the send methods raise to the
     * five-minute default; values of five minutes or more are sent and stored unchanged.
     */
    private long aboardRelativeTime;

    private String remark;
    private String customRemark;

    private String userId;

    private FavoriateAddress outset;
    private FavoriateAddress destination;

    private String cityName;

    /**
     * Tip amount, sent as extraFee and stored in the order's payment row.
     */
    private int extraFee = 0;

    public void setAboardRelativeTime(long relativeTime) {
        this.aboardRelativeTime = relativeTime;
    }

    public void setTaxiOrderOutset(FavoriateAddress outset) {
        this.outset = outset;
    }

    public void setTaxiOrderDestination(FavoriateAddress destination) {
        this.destination = destination;
    }

    /**
     * Writes the same field as setAboardRelativeTime, so whichever of the two is called last wins.
     */
    public void setTaxiOrderBargainTime(long relativeTime) {
        this.aboardRelativeTime = relativeTime;
    }

    public void setTaxiOrderCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setTaxiOrderPoolCount(int poolCount) {
        this.poolCount = poolCount;
    }

    public void setTaxiOrderRemark(String remark) {
        this.remark = remark;
    }

    public String getTaxiOrderRemark() {
        return remark;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTaxiOrderCustomRemark(String customMark) {
        this.customRemark = customMark;
    }

    public String getTaxiOrderCustomRemark() {
        return customRemark;
    }

    public void setTaxiOrderTips(int tips) {
        this.extraFee = tips;
    }


    /**
     * Sends a booked order and stores a success with order type 1; method is passed straight to
     * KDHttpManager.send. If either address is missing it returns without posting any event.
     */
    public void bookOrder(String method) {
        if (outset == null || destination == null) {
            return;
        }

        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation location = locationManager.getLastAMapLocation();

        TaxiBookOrderDistributionRequest request = new TaxiBookOrderDistributionRequest();
        // Without a last known location the current-position fields stay unset, and the order is
        // still sent.
        if (location != null) {
            double locLat = location.getLatitude();
            double locLng = location.getLongitude();
            request.setLocLat(locLat);
            request.setLocLng(locLng);
        }




        request.setOutset(outset.getMainAddr());
        request.setOutsetDesc(outset.getVoiceAddr());
        request.setOutsetDistrict(outset.getDistrict());
        request.setOutsetLat(outset.getLat());
        request.setOutsetLng(outset.getLng());
        // getRecommond is a Boolean that may be null; null and false both map to 0.
        if (outset.getRecommond() != null && outset.getRecommond()) {
            request.setRecomfaddr(1);
        } else {
            request.setRecomfaddr(0);
        }
        request.setRecomfaddrtype(outset.getRecomfaddrtype());


        request.setDestination(destination.getMainAddr());
        request.setDestDesc(destination.getVoiceAddr());
        request.setDestDistrict(destination.getDistrict());
        request.setDestLat(destination.getLat());
        request.setDestLng(destination.getLng());
        request.setUserId(userId);
        request.setPoolCount(poolCount);
        request.setCityName(cityName);
        request.setExtraFee(extraFee);
        request.setCustomRemark(customRemark);
        request.setRemark(remark);
        // The raised value is written back to the field, so saveOrder sees it later. For example,
        // 60000 becomes 300000, and saveOrder then records now plus five minutes.
        if (aboardRelativeTime < defaultAboardRelativeTime) {
            aboardRelativeTime = defaultAboardRelativeTime;
        }
        request.setAboardRelativeTime(aboardRelativeTime);
        KDHttpManager manager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        manager.send(method, request, new KDHttpManager.KDHttpListener<TaxiOrderDistributionResponse>() {

            @Override
            public void onResult(TaxiOrderDistributionResponse responseBean) {
                // Only code 0 leads to storage; any other code posts a failure event with the
                // server message and a null order id.
                if (responseBean.getCode() == 0) {
                    handleOrderResponse(responseBean, 1);
                } else {

                    TaxiTextOrderDistributionEvent event = new TaxiTextOrderDistributionEvent(null, false);
                    event.setOutsetEntry(outset);
                    event.setDestinationEntry(destination);
                    event.setErrorMsg(responseBean.getMsg());
                    EventManager.getDefault().post(event);
                }
            }

            @Override
            public void onError(int id) {
                // A transport failure posts the same failed event, but with no error message.
                TaxiTextOrderDistributionEvent event = new TaxiTextOrderDistributionEvent(null, false);
                event.setOutsetEntry(outset);
                event.setDestinationEntry(destination);
                EventManager.getDefault().post(event);
            }
        }, TaxiOrderDistributionResponse.class);
    }

    /**
     * Follows the same flow as bookOrder but builds a timely request and stores the order with
     * type 0. It also returns without an event when an address is missing.
     */
    public void submitTimelyOrder(String method) {
        if (outset == null || destination == null) {
            return;
        }
        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation location = locationManager.getLastAMapLocation();
        TaxiTimelyOrderDistributionRequest request = new TaxiTimelyOrderDistributionRequest();
        postTimelyOrder(method, location, request);
    }


    /**
     * Reads outset and destination without null checks, so callers must check them first, as
     * submitTimelyOrder does.
     */
    private void postTimelyOrder(String method, AMapLocation location, TaxiTimelyOrderDistributionRequest request) {
        if (location != null) {
            double locLat = location.getLatitude();
            double locLng = location.getLongitude();
            request.setLocLat(locLat);
            request.setLocLng(locLng);
        }
        request.setOutset(outset.getMainAddr());
        request.setOutsetDesc(outset.getVoiceAddr());
        request.setOutsetDistrict(outset.getDistrict());
        request.setOutsetLat(outset.getLat());
        request.setOutsetLng(outset.getLng());
        if (outset.getRecommond() != null && outset.getRecommond()) {
            request.setRecomfaddr(1);
        } else {
            request.setRecomfaddr(0);
        }
        request.setRecomfaddrtype(outset.getRecomfaddrtype());


        request.setDestination(destination.getMainAddr());
        request.setDestDesc(destination.getVoiceAddr());
        request.setDestDistrict(destination.getDistrict());
        request.setDestLat(destination.getLat());
        request.setDestLng(destination.getLng());
        request.setUserId(userId);
        request.setPoolCount(poolCount);
        request.setCityName(cityName);
        request.setExtraFee(extraFee);
        request.setCustomRemark(customRemark);
        request.setRemark(remark);
        // Same five-minute floor as in bookOrder, also written back to the field.
        if (aboardRelativeTime < defaultAboardRelativeTime) {
            aboardRelativeTime = defaultAboardRelativeTime;
        }
        request.setAboardRelativeTime(aboardRelativeTime);
        KDHttpManager manager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        manager.send(method, request, new KDHttpManager.KDHttpListener<TaxiOrderDistributionResponse>() {

            @Override
            public void onResult(TaxiOrderDistributionResponse responseBean) {
                if (responseBean.getCode() == 0) {
                    handleOrderResponse(responseBean, 0);
                } else {
                    TaxiTextOrderDistributionEvent event = new TaxiTextOrderDistributionEvent();
                    event.setOutsetEntry(outset);
                    event.setDestinationEntry(destination);
                    event.setSuccess(false);
                    event.setErrorMsg(responseBean.getMsg());
                    EventManager.getDefault().post(event);
                }
            }

            @Override
            public void onError(int id) {
                TaxiTextOrderDistributionEvent event = new TaxiTextOrderDistributionEvent(null, false);
                event.setOutsetEntry(outset);
                event.setDestinationEntry(destination);
                EventManager.getDefault().post(event);
            }
        }, TaxiOrderDistributionResponse.class);
    }


    /**
     * Runs persistence in a fixed order: first the order and payment rows, then the config row,
     * whose save posts the result event, then address saving and the two manager refreshes.
     * Listeners therefore get the event before the addresses are saved and synced. A response
     * without info posts no event at all.
     */
    private void handleOrderResponse(TaxiOrderDistributionResponse responseBean, int orderType) {
        if (responseBean == null || responseBean.getResponseInfo() == null) {
            return;
        }
        TaxiOrderDistributionResponse.TaxiOrderDistributionResponseInfo responseInfo = responseBean.getResponseInfo();
        if (responseInfo != null) {
            saveOrder(responseInfo, orderType);
            saveOrderConfig(responseInfo);
            saveFavoriteAddresses();
            FavoriateAddressManager.getInstance().syncAddresses(userId, cityName);
            IntelligentAddressManager.getInstance().updateIntelligentAddresses();
        }

    }

    /**
     * Builds the local order row from the current fields and the server order id; insertOrReplace
     * means a repeated order id overwrites the earlier row.
     */
    private void saveOrder(TaxiOrderDistributionResponse.TaxiOrderDistributionResponseInfo responseInfo, int orderType) {
        TaxiOrder info = new TaxiOrder();
        info.setOrderId(responseInfo.getOrderId());
        info.setOrderType(orderType);
        info.setToSendPath("");
        info.setToLoc(destination.getMainAddr());
        info.setUserId(userId);
        info.setFromLoc(outset.getMainAddr());
        info.setFromLat(outset.getLat());
        info.setFromLng(outset.getLng());
        info.setFromLocDistrict(outset.getDistrict());
        info.setFromLocDetail(outset.getVoiceAddr());

        if (outset.getRecommond() != null && outset.getRecommond()) {
            info.setRecomfaddr(1);
        } else {
            info.setRecomfaddr(0);
        }
        // When the field equals the five-minute default, the stored bargain time is absolute: now
        // plus 300000 ms. Otherwise the relative value is stored as given, e.g. 1800000 stays
        // 1800000.
        if (aboardRelativeTime == defaultAboardRelativeTime) {
            info.setBarginTime(TimeUtils.getNowGmt8Millis() + defaultAboardRelativeTime);
        } else {
            info.setBarginTime(aboardRelativeTime);
        }
        info.setCity(cityName);
        info.setCreateTime(TimeUtils.getNowGmt8Millis());
        info.setToLat(destination.getLat());
        info.setToLng(destination.getLng());
        info.setToLoc(destination.getMainAddr());
        info.setToLocDetail(destination.getVoiceAddr());
        info.setToLocDistrict(destination.getDistrict());
        info.setDestCityName(destination.getCity());
        info.setServerRemark(remark);
        info.setInputRemark(customRemark);
        info.setCarPoolingNum(poolCount);
        getDaoSession().getTaxiOrderDao().insertOrReplace(info);


        // The tip is kept in a separate payment row keyed by the same order id.
        TaxiOrderPayment payment = new TaxiOrderPayment();
        payment.setOrderId(responseInfo.getOrderId());
        payment.setTip(extraFee);
        PLog.logDebug("morning", "insert db mTips is ==" + extraFee);
        getDaoSession().getTaxiOrderPaymentDao().insertOrReplace(payment);


    }

    private DaoSession getDaoSession() {
        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        return sqliteManager.getDaoSession();
    }


    /**
     * Stores the expiry and the requery interval for the order. The row id returned by the insert
     * decides the event: above 0 posts success with the order id, otherwise failure with the same
     * id.
     */
    private void saveOrderConfig(TaxiOrderDistributionResponse.TaxiOrderDistributionResponseInfo responseInfo) {
        TaxiOrderConfig config = new TaxiOrderConfig();
        config.setExpireDuration(responseInfo.getExpireDuration());
        config.setOrderId(responseInfo.getOrderId());
        config.setQueryInterval(responseInfo.getStatusRequeryInterval());
        long id = getDaoSession().getTaxiOrderConfigDao().insertOrReplace(config);
        if (id > 0) {
            TaxiTextOrderDistributionEvent event = new TaxiTextOrderDistributionEvent(responseInfo.getOrderId(), true);
            event.setOutsetEntry(outset);
            event.setDestinationEntry(destination);
            EventManager.getDefault().post(event);
        } else {
            TaxiTextOrderDistributionEvent event = new TaxiTextOrderDistributionEvent(responseInfo.getOrderId(), false);
            event.setOutsetEntry(outset);
            event.setDestinationEntry(destination);
            EventManager.getDefault().post(event);
        }
    }

    /**
     * Changes the outset and destination objects themselves, tagging them with the user, address
     * type 1 or 2 and the current time. Each is then handed to the address manager under its own
     * city.
     */
    private void saveFavoriteAddresses() {
        FavoriateAddressManager manager = FavoriateAddressManager.getInstance();
        outset.setUserId(userId);
        outset.setAddrType(1);
        outset.setUpdateTime(TimeUtils.getNowGmt8Millis());
        manager.saveOutsetAddress(userId, outset.getCity(), outset);

        destination.setUserId(userId);
        destination.setUpdateTime(TimeUtils.getNowGmt8Millis());
        destination.setAddrType(2);
        manager.saveDestinationAddress(userId, destination.getCity(), destination);

    }

}
