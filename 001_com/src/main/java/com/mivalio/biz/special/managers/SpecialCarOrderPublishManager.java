/*
 * Submits a new car order to the server, either immediate, voice or scheduled, and on acceptance
 * records it locally and updates the user's saved addresses. The three publish methods build a
 * SendOrderRequest through buildSendOrderRequest. That request combines their arguments with the
 * state held here (city name, current location, passenger id, remark ids and user remark) and the
 * logged-in passenger from the user session. sendOrder then posts it over HTTP. When the reply
 * code is 0, the order is written to the local database, the start and destination are saved as
 * favourite addresses and synced, and user info is queried again. Every reply or error ends in one
 * SpecialCarSubmitionEvent on the EventManager bus.
 */
package com.mivalio.biz.special.managers;

import android.text.TextUtils;

import com.mivalio.biz.special.common.SpecialCarCityConfigManager;
import com.mivalio.biz.taxi.managers.FavoriateAddressManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarSubmitionEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.SendOrderRequest;
import com.mivalio.bridge.http.specialcar.response.AddressBean;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.ClientSendOrderResponse;
import com.mivalio.bridge.http.specialcar.response.Product;
import com.mivalio.bridge.http.specialcar.response.SendOrderResponse;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.user.PassengerUser;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.TimeUtils;

import java.util.concurrent.TimeUnit;

public class SpecialCarOrderPublishManager {

    /**
     * City name used to look up the city id for the request and the stored order. It is also
     * stored with the order and with the saved addresses.
     */
    private String cityName;

    /**
     * Stored on the local order record only; buildSendOrderRequest does not send it.
     */
    private String serverRemark;

    /**
     * Sent in the request as remarkIds; stays 0 until setRemarkIds is called.
     */
    private long remarkIds;

    private String userRemark;

    /**
     * Sent as uid, and used as the owner of the stored order and the saved addresses.
     */
    private String passengerId;

    /**
     * Fixed at construction and sent as the current location of every request built here.
     */
    private FavoriateAddress currentLocation;

    public SpecialCarOrderPublishManager(String cityName, String passengerId, FavoriateAddress newAddress) {
        this.passengerId = passengerId;
        this.cityName = cityName;
        this.currentLocation = newAddress;
    }

    /**
     * Immediate order: order type 1 with an order time of five minutes in milliseconds, 300000,
     * which is a duration here rather than a clock time. sendOrder gets -1 as the order time
     * because the stored use time for type 1 is computed when the reply arrives.
     */
    public void publishOrder(final FavoriateAddress fromAddress, FavoriateAddress toAddress, TaxiVoucherListResponse.Voucher voucher, Product product) {
        long time = TimeUnit.MINUTES.toMillis(5);
        SendOrderRequest sendOrderRequest = buildSendOrderRequest(1, time, fromAddress, toAddress, voucher, product);
        sendOrder(fromAddress, toAddress, voucher, product, sendOrderRequest, 1, -1);
    }

    /**
     * Voice order, like publishOrder but with no destination. The request has a null end location,
     * the stored order has no destination fields, and only the start address is saved. The voice
     * order id is set after the request is built.
     */
    public void publishVoiceOrder(final FavoriateAddress fromAddress,String voiceOid, final TaxiVoucherListResponse.Voucher voucher, final Product product) {
        long time = TimeUnit.MINUTES.toMillis(5);
        SendOrderRequest sendOrderRequest = buildSendOrderRequest(1, time, fromAddress, null, voucher, product);
        sendOrderRequest.setVoice_order_id(voiceOid);
        sendOrder(fromAddress, null, voucher, product, sendOrderRequest, 1, -1);
    }

    /**
     * Scheduled order with type 2. expectedTime is both sent as the order time and stored as the
     * car use time.
     */
    public void publishScheduledOrder(final FavoriateAddress fromAddress, FavoriateAddress toAddress, TaxiVoucherListResponse.Voucher voucher, Product product, final long expectedTime) {
        SendOrderRequest sendOrderRequest = buildSendOrderRequest(2, expectedTime, fromAddress, toAddress, voucher, product);
        sendOrder(fromAddress, toAddress, voucher, product, sendOrderRequest, 2, expectedTime);
    }

    private SendOrderRequest buildSendOrderRequest(int orderType, long expectedTime, FavoriateAddress fromAddress, FavoriateAddress toAddress, TaxiVoucherListResponse.Voucher voucher, Product product) {
        SendOrderRequest sendOrderRequest = new SendOrderRequest();
        // Null when the city name is not in the city config; the request then carries a null city
        // id.
        Integer cityId = findCityId(cityName);
        sendOrderRequest.setCityId(cityId);
        if (voucher != null) {
            String voucherID = voucher.getVid();
            sendOrderRequest.setCuponId(voucherID);
            Integer value = voucher.getValue();
            // A voucher with a null value keeps its id but sends no value; a value of 10 is sent
            // as 10.0.
            if(value != null){
                sendOrderRequest.setCuponVal((double) value.intValue());
            }
        } else {
            // With no voucher, the request carries id "-1" and value -1.0.
            sendOrderRequest.setCuponId("-1");
            sendOrderRequest.setCuponVal(-1.0);
        }

        // toAddressBean returns null for a null address, so a voice order's end location is null.
        sendOrderRequest.setCurLoc(toAddressBean(currentLocation));
        sendOrderRequest.setEndLoc(toAddressBean(toAddress));
        sendOrderRequest.setOrderTime(expectedTime);
        sendOrderRequest.setOrderType(orderType);
        sendOrderRequest.setStartLoc(toAddressBean(fromAddress));
        sendOrderRequest.setRemarkIds(remarkIds);
        sendOrderRequest.setUserRemark(userRemark);
        UserSession userSession = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo userInfo = userSession.getUser();
        // Passenger name and mobile are added only when both a user and passenger info exist. The
        // same mobile fills both pmob and umob.
        if (userInfo != null) {
            PassengerUser passenger = userInfo.getPassengerInfo();
            if (passenger != null) {
                sendOrderRequest.setPname(passenger.getName());
                sendOrderRequest.setPmob(passenger.getMob());
                sendOrderRequest.setUmob(passenger.getMob());
            }
        }
        if (product != null) {
            sendOrderRequest.setProductId(product.getId());
            sendOrderRequest.setProductName(product.getName());
        }
        sendOrderRequest.setUid(passengerId);
        return sendOrderRequest;
    }

    private void sendOrder(final FavoriateAddress fromAddr, final FavoriateAddress toAddr, final TaxiVoucherListResponse.Voucher voucher, final Product product, SendOrderRequest sendOrderRequest, final int orderType, final long orderTime) {
        KDHttpManager httpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", sendOrderRequest, new KDHttpManager.KDHttpListener<ClientSendOrderResponse>() {
            @Override
            public void onResult(ClientSendOrderResponse response) {
                // Local saving and address updates happen only for code 0. A non-zero code still
                // posts the event below with the server message.
                if (response.getCode() == 0) {
                    SendOrderResponse sendOrderResponse = response.getResult();
                    saveOrder(sendOrderResponse, fromAddr, toAddr, voucher, product, orderType, orderTime);
                    saveAddresses(passengerId, cityName, fromAddr, toAddr);
                    FavoriateAddressManager.getInstance().syncAddresses(passengerId, cityName);
                    UserSession userSession = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                    // Queries user info again after an accepted order, using the passenger id and
                    // the session's mobile.
                    SpecialCarUserInfoUpdateManager infoUpdateManager=new SpecialCarUserInfoUpdateManager(passengerId, userSession.getMob());
                    infoUpdateManager.queryUserInfo(false);
                }
                SpecialCarSubmitionEvent orderQueryEvent = new SpecialCarSubmitionEvent();
                orderQueryEvent.setSuccess(response.getCode() == 0);
                orderQueryEvent.setErrMsg(response.getMsg());
                orderQueryEvent.setResponse(response);
                // The order id is filled whenever a result is present, even alongside a non-zero
                // code.
                if(response.getResult() != null) {
                    orderQueryEvent.setOrderId(response.getResult().getOid());
                }
                EventManager.getDefault().post(orderQueryEvent);
            }

            @Override
            public void onError(int errorCode) {
                // Network failure: a failed event with no order id, response or error message.
                SpecialCarSubmitionEvent orderQueryEvent = new SpecialCarSubmitionEvent();
                orderQueryEvent.setSuccess(false);
                orderQueryEvent.setOrderId(null);
                orderQueryEvent.setResponse(null);
                EventManager.getDefault().post(orderQueryEvent);
            }
        }, ClientSendOrderResponse.class);
    }

    /**
     * Builds the local record from the reply, the addresses and this manager's state, then writes
     * it with insertOrReplace, which replaces a stored row with the same key. outsetAddress must
     * be non-null.
     */
    private void saveOrder(SendOrderResponse sendOrderResponse, FavoriateAddress outsetAddress, FavoriateAddress destinationAddress, TaxiVoucherListResponse.Voucher voucher, Product product, int orderType, long orderTime) {
        SpecialCarOrder specialCarOrder = new SpecialCarOrder();
        specialCarOrder.setOrderId(sendOrderResponse.getOid());
        Integer timeout = sendOrderResponse.getTimeout();
        // The server timeout is copied unchanged as the expire time; a null timeout leaves it
        // unset.
        if (timeout != null) {
            long timeoutMills = timeout.intValue();
            specialCarOrder.setExpireTime(timeoutMills);
        }
        // Type 1 stores TimeUtils.getNowGmt8Millis plus 300000 ms, so a send at 10:00 gives 10:05.
        // Any other type keeps the given order time.
        if (orderType == 1) {
            long nextFiveMinus = TimeUnit.MINUTES.toMillis(5);
            specialCarOrder.setCarUseTime(TimeUtils.getNowGmt8Millis() + nextFiveMinus);
        } else {
            specialCarOrder.setCarUseTime(orderTime);
        }
        specialCarOrder.setFromLat(outsetAddress.getLat());
        specialCarOrder.setFromLng(outsetAddress.getLng());
        specialCarOrder.setFromLoc(outsetAddress.getMainAddr());
        specialCarOrder.setOutsetCityName(cityName);
        specialCarOrder.setFromLocDetail(outsetAddress.getVoiceAddr());
        specialCarOrder.setFromLocDistrict(outsetAddress.getDistrict());
        // Recommended start flag: Boolean true becomes 1, and false or null becomes 0.
        if (outsetAddress.getRecommond() != null && outsetAddress.getRecommond()) {
            specialCarOrder.setRecomfaddr(1);
        } else {
            specialCarOrder.setRecomfaddr(0);
        }
        Integer cityId = findCityId(cityName);
        specialCarOrder.setOrderCityId(cityId);
        specialCarOrder.setOrderType(orderType);
        specialCarOrder.setPassengerId(passengerId);
        // Destination fields are stored only when a destination exists and both its unboxed
        // latitude and longitude are non-negative; otherwise they stay unset.
        if (destinationAddress != null) {
            double lat = GreenUtil.unboxDouble(destinationAddress.getLat());
            double lng = GreenUtil.unboxDouble(destinationAddress.getLng());
            if (lat >= 0 && lng >= 0) {
                specialCarOrder.setToLat(lat);
                specialCarOrder.setToLng(lng);
                specialCarOrder.setToLoc(destinationAddress.getMainAddr());
                specialCarOrder.setToLocDetail(destinationAddress.getVoiceAddr());
                specialCarOrder.setToLocDistrict(destinationAddress.getDistrict());
                specialCarOrder.setDestCityName(cityName);
            }

        }
        // Same lookup as the order city id above, stored in a second field.
        specialCarOrder.setCityId(findCityId(cityName));
        int sendCount = GreenUtil.unboxInt(sendOrderResponse.getSendCount());
        specialCarOrder.setSendDrivers(sendCount);
        UserSession session = BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        if (session != null) {
            // The session's mobile number is stored as the passenger name, and only when it is
            // non-empty.
            String passengerName = session.getMob();
            if (!TextUtils.isEmpty(passengerName)) {
                specialCarOrder.setPassengerName(passengerName);
            }
        }
        if (voucher != null) {
            String voucherId = voucher.getVid();
            specialCarOrder.setVoucheId(voucherId);
            Integer voucherValue = voucher.getValue();
            if (voucherValue != null) {
                specialCarOrder.setVoucheValue((double) voucherValue.intValue());
            }
        }
        if (product != null) {
            specialCarOrder.setProductId(product.getId());
            String productName = product.getName();
            specialCarOrder.setProductName(productName);
        }
        specialCarOrder.setSendOrderTime(TimeUtils.getNowGmt8Millis());
        specialCarOrder.setInputRemark(userRemark);
        specialCarOrder.setServerRemark(serverRemark);
        // New orders are stored with state 1, and the send time is the current clock from
        // TimeUtils.
        specialCarOrder.setOrderState(1);
        SqliteManager sqliteManager = BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        sqliteManager.getDaoSession().getSpecialCarOrderDao().insertOrReplace(specialCarOrder);
    }

    /**
     * Marks the start address as type 1 and the destination as type 2, stamping owner, city and
     * update time on the passed objects themselves. They are then handed to
     * FavoriateAddressManager. outsetAddr must be non-null; destAddr may be null.
     */
    private void saveAddresses(String passengerId, String cityName, FavoriateAddress outsetAddr, FavoriateAddress destAddr) {
        FavoriateAddressManager basicManager = FavoriateAddressManager.getInstance();
        outsetAddr.setUserId(passengerId);
        outsetAddr.setCity(cityName);
        long nowGmt8 = TimeUtils.getNowGmt8Millis();
        outsetAddr.setUpdateTime(nowGmt8);
        outsetAddr.setAddrType(1);
        basicManager.saveOutsetAddress(passengerId, cityName, outsetAddr);
        if (destAddr != null) {
            destAddr.setUserId(passengerId);
            destAddr.setCity(cityName);
            destAddr.setAddrType(2);
            nowGmt8 = TimeUtils.getNowGmt8Millis();
            destAddr.setUpdateTime(nowGmt8);
            basicManager.saveDestinationAddress(passengerId, cityName, destAddr);
        }
    }

    /**
     * Package-level helper that returns the configured city id for a name, or null when
     * SpecialCarCityConfigManager has no such city.
     */
    static Integer findCityId(String cityNameStr) {
        SpecialCarCityConfigManager specialCarCityConfigManager = SpecialCarCityConfigManager.getInstance();
        CityBean cityBean = specialCarCityConfigManager.findCityByName(cityNameStr);
        return cityBean != null ? cityBean.getCityId() : null;
    }

    /**
     * Converts a saved address into the request shape, mapping the voice address to addr2 and the
     * recommend flag to 1 or 0, with null counting as 0. Returns null for null input.
     */
    static AddressBean toAddressBean(FavoriateAddress favoriateAddress) {
        AddressBean addressBean = null;
        if (favoriateAddress != null) {
            addressBean = new AddressBean();
            addressBean.setAddr(favoriateAddress.getMainAddr());
            addressBean.setAddr2(favoriateAddress.getVoiceAddr());
            addressBean.setDistrict(favoriateAddress.getDistrict());
            addressBean.setLat(favoriateAddress.getLat());
            addressBean.setLng(favoriateAddress.getLng());
            if (favoriateAddress != null && favoriateAddress.getRecommond() != null && favoriateAddress.getRecommond()) {
                addressBean.setRecomaddr(1);
            } else {
                addressBean.setRecomaddr(0);
            }
        }
        return addressBean;
    }

    public String getServerRemark() {
        return serverRemark;
    }

    public void setServerRemark(String serverRemark) {
        this.serverRemark = serverRemark;
    }

    public long getRemarkIds() {
        return remarkIds;
    }

    public void setRemarkIds(long remarkIds) {
        this.remarkIds = remarkIds;
    }

    public String getUserRemark() {
        return userRemark;
    }

    /**
     * Read when a request is built, so set it before calling a publish method.
     */
    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Changes the city used by later publish calls, including the city name stored with the order
     * and addresses.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
