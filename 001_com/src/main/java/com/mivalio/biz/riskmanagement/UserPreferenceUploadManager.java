/*
 * Builds a UserPreferenceRequest from the stored user id, token and phone, the caller's latitude
 * and longitude, and the current time from TimeUtils.getNowGmt8Millis. It then sends the request
 * through the HTTP manager looked up from BridgeFactory. The four upload methods repeat the same
 * steps and differ only in the type number, 1 to 4, given as the request's last argument. No
 * listener is passed to send, so callers get nothing back about success or failure.
 */
package com.mivalio.biz.riskmanagement;

import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.UserPreferenceRequest;
import com.mivalio.bridge.util.TimeUtils;

public class UserPreferenceUploadManager {
    private String userId;
    private String token;
    private String phone;

    /**
     * Credentials are fixed here and reused unchanged by every upload, so another user needs a new
     * instance.
     */
    public UserPreferenceUploadManager(String userId, String token, String phone) {
        this.userId = userId;
        this.token = token;
        this.phone = phone;
    }

    public void uploadPreferenceType1(double latitude, double longitude) {
        UserPreferenceRequest request = new UserPreferenceRequest(userId, token, phone, latitude, longitude, TimeUtils.getNowGmt8Millis(), 1);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request, null, Void.class);
    }

    public void uploadPreferenceType2(double latitude, double longitude) {
        UserPreferenceRequest request = new UserPreferenceRequest(userId, token, phone, latitude, longitude, TimeUtils.getNowGmt8Millis(), 2);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request, null, Void.class);
    }

    public void uploadPreferenceType4(double latitude, double longitude) {
        UserPreferenceRequest request = new UserPreferenceRequest(userId, token, phone, latitude, longitude,TimeUtils.getNowGmt8Millis(), 4);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request, null, Void.class);
    }

    public void uploadPreferenceType3(double latitude, double longitude) {
        UserPreferenceRequest request = new UserPreferenceRequest(userId, token, phone, latitude, longitude, TimeUtils.getNowGmt8Millis(), 3);
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request, null, Void.class);
    }

}
