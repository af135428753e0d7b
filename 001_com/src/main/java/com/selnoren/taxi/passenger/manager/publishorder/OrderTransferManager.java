/*
 * Converts an order between the two publish handlers. transferTaxiOrder reads the special-car
 * SendOrderRequest cached in SpecialCarCache and copies its city, start, destination and time into
 * the taxi handler's order info, then marks it as a transfer. transferSpecialCarOrder goes the
 * other way: it builds a new SendOrderRequest from the taxi handler's order info, the logged-in
 * user and the current location, and stores it in SpecialCarCache. It then starts the transfer on
 * the special-car handler. SpecialCarCache and the taxi handler's order object are the shared
 * state both directions read and write.
 */
package com.selnoren.taxi.passenger.manager.publishorder;

import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.domain.AccountFavoriateAddress;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.domain.order.BaseOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.SndOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.TextOrderInfo;
import com.selnoren.taxi.passenger.manager.SpecialCarCityConfigManager;
import com.selnoren.taxi.passenger.manager.location.CurrentLocationFrom;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.lordedor.dfcar.web.bean.request.kd.SendOrderRequest;

/**
 * 订单转发 转发专车和出租车订单
 */
public class OrderTransferManager {
    public final static String TAG = "OrderTransferManager";

    /**
     * Does nothing when no request is cached. Otherwise it fills the taxi order in place. The
     * listener is set and markTransferOrder called only for a timely order with a destination, or
     * a reservation whose start, end and city id all resolve. In every other case the order info
     * is partly filled but not marked.
     */
    public void transferTaxiOrder(PublishOrderManager publishOrderManager,
                                  PublishOrderManager.OnTaxiOrderPublishedListener onOrderPublishedListener) {
        SendOrderRequest request = SpecialCarCache.getInstance().getSendOrderRequest();
        BaseOrderInfo baseOrderInfo = publishOrderManager.getTaxiHandler().getOrCreateOrderInfo();
        if (request != null) {
            // The city name comes from the currently selected special-car city, not from the
            // request's city id; only the reservation branch looks up the request's city id.
            if (SpecialCarCityConfigManager.getInstance().getCurrentCity() != null) {
                baseOrderInfo.setCity(SpecialCarCityConfigManager.getInstance().getCurrentCity().getName());
                PLog.debug(TAG, "商务车转化发单过程  cityID is ===" + SpecialCarCityConfigManager.getInstance().getCurrentCity().getName());
            }
            if (request.getStartLoc() != null) {
                baseOrderInfo.setFrom(request.getStartLoc().getAddr());
                baseOrderInfo.setLat(request.getStartLoc().getLat());
                baseOrderInfo.setLng(request.getStartLoc().getLng());
            }
            // A transferred order always starts with no tip.
            baseOrderInfo.setTip(0);
            // Order type 1 is treated as a timely order; any other value goes to the reservation
            // branch.
            if (request.getOrderType().intValue() == 1) {// 及时单
                baseOrderInfo.setTimely(true);
                if (request.getEndLoc() != null) {
                    AddressBean endLocBean = request.getEndLoc();
                    // setDestination runs before the order info is fetched again, so the outset
                    // and destination details below land on the handler's current order object.
                    publishOrderManager.getTaxiHandler().setDestination(
                            endLocBean.getAddr(), endLocBean.getLat(),
                            endLocBean.getLng());
                    BaseOrderInfo orderInfo = publishOrderManager
                            .getTaxiHandler().getOrCreateOrderInfo();
                    AccountFavoriateAddress outsetAddress = new AccountFavoriateAddress();
                    outsetAddress.setViceAddress(request.getStartLoc()
                            .getAddr2());
                    outsetAddress.setDistrict(request.getStartLoc()
                            .getDistrict());
                    orderInfo.setOrderOutset(outsetAddress);
                    // Casting to TextOrderInfo requires the handler's order to be a text order;
                    // any other type throws ClassCastException here.
                    TextOrderInfo textOrderInfo = (TextOrderInfo) orderInfo;
                    AccountFavoriateAddress destinationAddress = new AccountFavoriateAddress();
                    destinationAddress.setViceAddress(request.getEndLoc()
                            .getAddr2());
                    destinationAddress.setDistrict(request.getEndLoc()
                            .getDistrict());
                    textOrderInfo
                            .setOrderDestination(destinationAddress);
                    // The one-key confirmation flag is copied from the cache and then cleared, so
                    // it applies to this transfer only.
                    textOrderInfo.setOneKeyTextOrder(SpecialCarCache.getInstance().isConfirmed());
                    SpecialCarCache.getInstance().setConfirmed(false);
                    // 发送订单
                    publishOrderManager.getTaxiHandler().setListener(
                            onOrderPublishedListener);
                    // The listener is set first so markTransferOrder can report the publish result
                    // to it.
                    publishOrderManager.getTaxiHandler().markTransferOrder();
                }
            } else {// 预约单
                baseOrderInfo.setTimely(false);
                // A reservation keeps the request's order time as the order's start time.
                baseOrderInfo.setStime(request.getOrderTime());
                // 设置起点
                AccountFavoriateAddress accountFavoriateAddress = new AccountFavoriateAddress();
                accountFavoriateAddress.setViceAddress(request.getStartLoc()
                        .getAddr2());
                accountFavoriateAddress.setDistrict(request.getStartLoc()
                        .getDistrict());
                baseOrderInfo.setOrderOutset(accountFavoriateAddress);
                PLog.debug(
                        TAG,
                        ""
                                + TimeUtils.formatServerTime(request
                                .getOrderTime())
                                + "!!" + request.getOrderTime());
                if (request.getEndLoc() != null
                        && request.getStartLoc() != null) {
                    // The city is looked up by the request's id; when no configured city matches,
                    // the destination is not set and the order is not marked.
                    CityBean cityBean = SpecialCarCityConfigManager.getInstance().findCityById(request.getCityId());
                    if(cityBean != null){
                        AddressBean startAddressBean = request.getStartLoc();
                        // 设置起终点
                        AddressBean endLocBean = request.getEndLoc();
                        // 设置起始点信息
                        publishOrderManager.getTaxiHandler().setOrderInfo(
                                startAddressBean.getAddr(),
                                startAddressBean.getLat(),
                                startAddressBean.getLng(),
                                endLocBean.getAddr(),
                                endLocBean.getLat(),
                                endLocBean.getLng(), request.getOrderTime(),
                                cityBean.getName());
                        TextOrderInfo textOrderInfo = (TextOrderInfo) publishOrderManager
                                .getTaxiHandler().getOrCreateOrderInfo();
                        AccountFavoriateAddress accountFavoriateAddress2 = new AccountFavoriateAddress();
                        accountFavoriateAddress2.setViceAddress(request.getEndLoc()
                                .getAddr2());
                        accountFavoriateAddress2.setDistrict(request.getEndLoc()
                                .getDistrict());
                        textOrderInfo
                                .setOrderDestination(accountFavoriateAddress2);
                        // 发送订单
                        publishOrderManager.getTaxiHandler().setListener(
                                onOrderPublishedListener);
                        publishOrderManager.getTaxiHandler().markTransferOrder();
                    }

                }
            }
        }
    }

    /**
     * Does nothing if the taxi handler has no order info. Otherwise it builds a fresh request and
     * caches it in SpecialCarCache, replacing any earlier one, before transferOrder runs.
     */
    public void transferSpecialCarOrder(PublishOrderManager publishOrderManager,
                                        PublishOrderManager.OnSpecialCarOrderPublishedListener onOrderPublishedListener) {
        BaseOrderInfo baseOrderInfo = publishOrderManager.getTaxiHandler().getOrCreateOrderInfo();
        if (baseOrderInfo != null) {
            SendOrderRequest request = new SendOrderRequest();
            // The city id is set only when the order's city name matches a configured special-car
            // city; otherwise the request has no city id.
            if (SpecialCarCityConfigManager.getInstance().findCityByName(baseOrderInfo.getCity()) != null) {
                request.setCityId(SpecialCarCityConfigManager.getInstance().findCityByName(baseOrderInfo.getCity()).getCityId());
                PLog.debug(TAG, "转化发单过程  cityID is ===" + SpecialCarCityConfigManager.getInstance().findCityByName(baseOrderInfo.getCity()).getCityId());
            }
            UserInfo user = App.getInstance().getUserInfo();
            // Without a logged-in user, the name, phone and uid fields stay unset. The passenger
            // name is set only when it is not empty, and one phone number fills both umob and
            // pmob.
            if (user != null) {
                String userName = user.getPassengerInfo().getName();
                if (!TextUtils.isEmpty(userName)) {
                    request.setPname(userName);
                }
                String mob = user.getPassengerInfo().getMob();
                if (mob != null) {
                    request.setUmob(mob);
                    request.setPmob(mob);
                }
                request.setUid(user.getPid());
            }
            // 设置起点
            AddressBean startLoc = new AddressBean();
            startLoc.setAddr(baseOrderInfo.getFrom());
            startLoc.setLat(baseOrderInfo.getLat());
            startLoc.setLng(baseOrderInfo.getLng());
            AccountFavoriateAddress accountFavoriateAddress = baseOrderInfo
                    .getOrderOutset();
            // The outset address adds the secondary address line and district only when the order
            // has one.
            if (accountFavoriateAddress != null) {
                startLoc.setAddr2(accountFavoriateAddress.getViceAddress());
                startLoc.setDistrict(accountFavoriateAddress.getDistrict());
            }
            request.setStartLoc(startLoc);
            // 设置当前的位置
            AddressBean curLoc = new AddressBean();
            CurrentLocationFrom currentLocationFrom = App.getInstance().getLocationManager().getCurrentLocationFrom();
            // The current location is attached only when the location manager has one.
            if (currentLocationFrom != null) {
                curLoc.setAddr(currentLocationFrom.address);
                curLoc.setLat(currentLocationFrom.latLng.getLatitude());
                curLoc.setLng(currentLocationFrom.latLng.getLongitude());
                request.setCurLoc(curLoc);
            }
            // 设置终点
            if (baseOrderInfo instanceof TextOrderInfo) {
                TextOrderInfo tbaseOrderInfo = (TextOrderInfo) baseOrderInfo;
                AddressBean orderToBean = new AddressBean();
                orderToBean.setAddr(tbaseOrderInfo.getTo());
                orderToBean.setLat(tbaseOrderInfo.getDestlat());
                orderToBean.setLng(tbaseOrderInfo.getDestlng());
                AccountFavoriateAddress destFavoriateAddress = tbaseOrderInfo
                        .getOrderDestination();
                if (destFavoriateAddress != null) {
                    orderToBean
                            .setAddr2(destFavoriateAddress.getViceAddress());
                    orderToBean.setDistrict(destFavoriateAddress.getDistrict());
                }
                request.setEndLoc(orderToBean);
                // 设置订单类型
                if (baseOrderInfo.isTimely()) { // 及时单
                    PLog.debug("OrderTransferManager","转化发单过程 出租车为文字单及时单");
                    // Timely orders use type 1 with the fixed value 300000 as order time, not a
                    // timestamp.
                    request.setOrderType(1);
                    request.setOrderTime(300000l);
                } else {// 预约单
                    PLog.debug("OrderTransferManager","转化发单过程 出租车为文字单预约单");
                    // 45分钟内的预约单按及时单处理
                    if (baseOrderInfo.getStime() < (System
                            .currentTimeMillis() + 45 * 60 * 1000)) {
                        request.setOrderType(1);
                        request.setOrderTime(300000l);
                    } else {
                        request.setOrderType(2);
                        request.setOrderTime(baseOrderInfo.getStime());
                    }
                }

            } else if (baseOrderInfo instanceof SndOrderInfo) {
                PLog.debug("OrderTransferManager","转化发单过程 出租车为语音单(及时单)");
                AddressBean orderToBean = new AddressBean();
                orderToBean.setAddr("");
                orderToBean.setLat(0.0);
                orderToBean.setLng(0.0);
                request.setEndLoc(orderToBean);
                request.setOrderType(1);
                request.setOrderTime(300000l);
                request.setVoice_order_id(baseOrderInfo.getOrderID());
            }
            // The request is cached before sending; this is the same cache transferTaxiOrder reads
            // when converting back.
            SpecialCarCache.getInstance().setSendOrderRequest(request);
            // 发送转化后的订单请求
            publishOrderManager.getSpecialCarHandler().setListener(
                    onOrderPublishedListener);
            publishOrderManager.getSpecialCarHandler().transferOrder();

        }
    }
}
