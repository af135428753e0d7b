package com.mivalio.biz.drive.account;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.mivalio.biz.drive.DriveGlobalConfig;
import com.mivalio.biz.drive.homepage.DriveHomepageBizManager;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.Passenger;
import com.mivalio.biz.domain.SupportCityEntity;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveAccountLoginEvent;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.request.DriveGlobalConfigRequest;
import com.mivalio.bridge.http.drive.request.DriveLoginRequest;
import com.mivalio.bridge.http.drive.response.DriveGlobalConfigResponse;
import com.mivalio.bridge.http.drive.response.DriveLoginResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

/**
 * 代驾账号: logs the passenger account in to the drive gateway and keeps the drive user
 * (token, pid, mobile) in KDPreferenceDrive. Every login attempt ends in one DriveAccountLoginEvent.
 */
public class DriveAccountManager {
    private static final String TAG = DriveAccountManager.class.getSimpleName();

    private static DriveAccountManager instance;

    private boolean needlaunchDriveDestinaFragment;
    private boolean logining;

    private DriveHomepageBizManager overDueManager = new DriveHomepageBizManager(TAG);

    private DriveAccountManager() {
    }

    public static synchronized DriveAccountManager getInstance() {
        if (instance == null) {
            instance = new DriveAccountManager();
        }
        return instance;
    }

    /**
     * Drops the state of the logged-out account; the drive user itself is cleared with the
     * preferences.
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    public boolean isLogin() {
        KDPreferenceDrive.DdUser user = getPreferenceDrive().getUserInfo();
        return user != null && user.isValid();
    }

    public boolean isNeedlaunchDriveDestinaFragment() {
        return needlaunchDriveDestinaFragment;
    }

    public void setNeedlaunchDriveDestinaFragment(boolean needlaunchDriveDestinaFragment) {
        this.needlaunchDriveDestinaFragment = needlaunchDriveDestinaFragment;
    }

    /**
     * Logs in again unless a login is already on its way.
     */
    public void retryLogin() {
        if (logining) {
            return;
        }
        loginWithCurrentLocation();
    }

    /**
     * Logs in at the last known location. Without a passenger account there is nothing to log in
     * with, and the result is posted as not logged in.
     */
    public void loginWithCurrentLocation() {
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo userInfo = userSession.getUser();
        if (userInfo == null) {
            postLoginEvent(false, false);
            return;
        }
        DriveLoginRequest request = new DriveLoginRequest();
        request.mob = userSession.getMob();
        request.ticket = userInfo.getToken();
        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation location = locationManager == null ? null : locationManager.getLastAMapLocation();
        if (location != null) {
            KDLatLng latLng = KDGeoCoordinateSystemFacade.convertToGaode(location.getLatitude(), location.getLongitude());
            request.lat = latLng.getLat();
            request.lng = latLng.getLng();
        }
        logining = true;
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(TAG, request, new KDHttpManager.KDDriveHttpListener<DriveLoginResponse>() {
            @Override
            public void onDriveError(DriveError error) {
                logining = false;
                PLog.logError(TAG, "drive login failed " + error.getCode());
                // A transport failure (-1) says nothing about the account; any other code is the
                // gateway refusing it.
                postLoginEvent(false, error.getCode() == -1);
            }

            @Override
            public void onResult(DriveLoginResponse response) {
                logining = false;
                if (response == null || TextUtils.isEmpty(response.token)) {
                    postLoginEvent(false, false);
                    return;
                }
                getPreferenceDrive().setUserInfo(new KDPreferenceDrive.DdUser(response.token, response.pid, response.mob));
                Passenger passenger = OrderInfoManager.getInstance().getPassenger();
                passenger.id = response.pid;
                passenger.name = response.token;
                postLoginEvent(true, true);
            }

            @Override
            public void onError(int errorCode) {
                logining = false;
                postLoginEvent(false, true);
            }
        }, DriveLoginResponse.class);
    }

    /**
     * Reads the drive settings of the stored support city into DriveGlobalConfig. Values that are
     * missing or not numbers keep what is configured now.
     */
    public void getGlobalConfig() {
        KDPreferenceDrive.DdUser user = getPreferenceDrive().getUserInfo();
        SupportCityEntity city = getPreferenceDrive().getSupportCity();
        DriveGlobalConfigRequest request = new DriveGlobalConfigRequest();
        request.pid = user == null ? -1 : user.getPid();
        request.cityId = city == null ? 0 : city.getCityId();
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(TAG, request, new KDHttpManager.KDDriveHttpListener<DriveGlobalConfigResponse>() {
            @Override
            public void onDriveError(DriveError error) {
                PLog.logError(TAG, "getGlobalConfig failed " + error.getCode());
            }

            @Override
            public void onResult(DriveGlobalConfigResponse response) {
                if (response == null) {
                    return;
                }
                int freeInvoiceAmount = parse(response.FREE_INVOICE_AMOUNT, DriveGlobalConfig.getFreeInvoiceAmount());
                int queryInterval = parse(response.queryInterval, DriveGlobalConfig.getQueryInteval() / 1000);
                int orderWaitTime = parse(response.orderWaitTimeout, DriveGlobalConfig.getOrderWaitTime());
                DriveGlobalConfig.setConfig(freeInvoiceAmount, queryInterval, orderWaitTime);
                DriveGlobalConfig.setAutoPayPopupDuration(response.autopay_box_rate);
                DriveGlobalConfig.setmAlipayAutoPayOpenTip(response.autopay_promotion);
                getPreferenceDrive().setQueryInterval(queryInterval);
                getPreferenceDrive().setOrderWaitTimeOut(orderWaitTime);
            }

            @Override
            public void onError(int errorCode) {
            }
        }, DriveGlobalConfigResponse.class);
    }

    /**
     * The unpaid order, if any, is posted as a DriveOverDueResponse.
     */
    public void getOverDueOrders() {
        overDueManager.getOverDueOrders();
    }

    private static int parse(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private void postLoginEvent(boolean loggedIn, boolean registered) {
        DriveAccountLoginEvent event = new DriveAccountLoginEvent();
        event.loggedIn = loggedIn;
        event.registered = registered;
        EventManager.getDefault().post(event);
    }

    private KDPreferenceDrive getPreferenceDrive() {
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        return preferenceManager.getKDPreferenceDrive();
    }
}
