/*
 * Sends location points through HttpRequest.uploadTrackPoint, each tagged with a type code and the
 * three stored strings userId, phoneNumber and token. The plain upload methods pass the caller's
 * time, while the Now variants stamp TimeUtils.currentServerTime. The legacy setters at the end
 * write into the same three fields.
 */
package com.selnoren.taxi.passenger.manager;

import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.utils.TimeUtils;

public class UserPreferenceUploadManager {

    /**
     * Type codes sent with each point: 1 to 4 go with a caller-supplied time, 5 to 7 with the
     * current server time.
     */
    public static final int TYPE_PICKUP = 1;
    public static final int TYPE_DROPOFF = 2;
    public static final int TYPE_SEARCH = 3;
    public static final int TYPE_DESTINATION = 4;
    public static final int TYPE_NOW_PICKUP = 5;
    public static final int TYPE_NOW_DROPOFF = 6;
    public static final int TYPE_NOW_SEARCH = 7;


    /**
     * Sent unchanged with every upload; they stay null until set when the no-argument constructor
     * is used.
     */
    private String userId;
    private String phoneNumber;
    private String token;

    public UserPreferenceUploadManager() {

    }

    public UserPreferenceUploadManager(String userId, String phoneNumber, String token) {
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 上送经纬度
     * @param lat
     * @param lng
     * @param time
     */
    public void uploadPickupPoint(double lat, double lng, long time) {
        HttpRequest.getInstance().uploadTrackPoint(userId, phoneNumber, token, lat, lng, time, TYPE_PICKUP);
    }

    public void uploadDropoffPoint(double lat, double lng, long time) {
        HttpRequest.getInstance().uploadTrackPoint(userId, phoneNumber, token, lat, lng, time, TYPE_DROPOFF);
    }

    public void uploadDestinationPoint(double lat, double lng, long time) {
        HttpRequest.getInstance().uploadTrackPoint(userId, phoneNumber, token, lat, lng, time, TYPE_DESTINATION);
    }

    public void uploadSearchPoint(double lat, double lng, long time) {
        HttpRequest.getInstance().uploadTrackPoint(userId, phoneNumber, token, lat, lng, time, TYPE_SEARCH);
    }

    /**
     * Differs from uploadPickupPoint only in taking the time from the server clock at the moment
     * of the call and in sending TYPE_NOW_PICKUP; the other Now methods pair the same way.
     */
    public void uploadPickupPointNow(double lat, double lng) {
        HttpRequest.getInstance().uploadTrackPoint(userId, phoneNumber, token, lat, lng, TimeUtils.currentServerTime(), TYPE_NOW_PICKUP);
    }

    public void uploadDropoffPointNow(double lat, double lng) {
        HttpRequest.getInstance().uploadTrackPoint(userId, phoneNumber, token, lat, lng, TimeUtils.currentServerTime(), TYPE_NOW_DROPOFF);
    }

    public void uploadSearchPointNow(double lat, double lng) {
        HttpRequest.getInstance().uploadTrackPoint(userId, phoneNumber, token, lat, lng, TimeUtils.currentServerTime(), TYPE_NOW_SEARCH);
    }


    // ---- 旧版支付、等待界面用的名字: 三个字段依次是乘客 id、订单 id、司机 id ----

    public void setPassengerId(String passengerId) {
        setUserId(passengerId);
    }

    /**
     * The order id is kept in the phoneNumber field, so uploads send it in the phone-number
     * position.
     */
    public void setOrderId(String orderId) {
        setPhoneNumber(orderId);
    }

    public void setDriverId(String driverId) {
        setToken(driverId);
    }

    /**
     * Same effect as setDriverId; both overwrite token, so whichever is called last wins.
     */
    public void setkDriverId(String driverId) {
        setToken(driverId);
    }

    /** 付款后(下车)的位置 */
    public void uploadLocation(double lat, double lng, long time) {
        // Sent as a drop-off point with TYPE_DROPOFF and the given time.
        uploadDropoffPoint(lat, lng, time);
    }

    /** 等待接单时的上车位置 */
    public void uploadWithLocation(double lat, double lng, long time) {
        // Sent as a pick-up point with TYPE_PICKUP and the given time.
        uploadPickupPoint(lat, lng, time);
    }
}
