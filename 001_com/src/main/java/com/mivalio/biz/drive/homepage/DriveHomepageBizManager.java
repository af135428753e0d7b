/*
 * Wraps the drive business shown on the homepage: each public load or check method reads the
 * stored drive user from KDPreferenceDrive, sends one request through the shared KDHttpManager
 * under httpTag, and turns the reply into an event handed to EventManager.getDefault().register.
 * Coordinates are converted to the Gaode system before they are sent, and nearby driver positions
 * are converted back on arrival. Instance fields hold the last nearby-drivers result and one-shot
 * flags (supportCityLoaded, blockedOutCheckNeeded, mapiconRequested, agooTokenSent) that make
 * repeated calls return early. Warm-up ad data and map icon configs persist in KDPreferenceAdv.
 * Map icons pass along a fixed chain: loadMapicon, saveMapiconResponse, getSPDriveMapicon,
 * downloadMapicons, then downloadMapiconImage or postMapiconEvent for each picture.
 */
package com.mivalio.biz.drive.homepage;

import android.content.Context;
import android.text.TextUtils;

import com.mivalio.biz.domain.CurrentTripOrder;
import com.mivalio.biz.domain.DriveCurrentTripOrder;
import com.mivalio.biz.domain.DriveMapiconConfig;
import com.mivalio.biz.domain.SupportCityEntity;
import com.mivalio.biz.domain.WarmUpDO;
import com.mivalio.biz.drive.DriverDownloadImageManager;
import com.mivalio.biz.drive.account.DriveAccountManager;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceAdv;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.greengen.FavoriateAddress;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.downloader.file.KDFileDownLoaderCallback;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveCurrentTripEvent;
import com.mivalio.bridge.eventbus.drive.DriveLastDestinationAddressEvent;
import com.mivalio.bridge.eventbus.drive.DriveMapiconEvent;
import com.mivalio.bridge.eventbus.drive.DriveWarmUpEvent;
import com.mivalio.bridge.eventbus.drive.HomepageDriveAroundEvent;
import com.mivalio.bridge.eventbus.drive.HomepageDriveSupportcityEvent;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.request.DriveAgooDTRequest;
import com.mivalio.bridge.http.drive.request.DriveAroundRequest;
import com.mivalio.bridge.http.drive.request.DriveBlockedOutDaiJiaRequest;
import com.mivalio.bridge.http.drive.request.DriveCurrentTripRequest;
import com.mivalio.bridge.http.drive.request.DriveLastDestinationRequest;
import com.mivalio.bridge.http.drive.request.DriveMapiconRequest;
import com.mivalio.bridge.http.drive.request.DriveOverDueOrdersRequest;
import com.mivalio.bridge.http.drive.request.DriveSupportcityRequest;
import com.mivalio.bridge.http.drive.response.DriveAroundResponse;
import com.mivalio.bridge.http.drive.response.DriveBlockedOutDaiJiaResultResponse;
import com.mivalio.bridge.http.drive.response.DriveCurrentTripResponse;
import com.mivalio.bridge.http.drive.response.DriveLastDestinationResponse;
import com.mivalio.bridge.http.drive.response.DriveMapiconResponse;
import com.mivalio.bridge.http.drive.response.DriveOverDueResponse;
import com.mivalio.bridge.http.drive.response.DriveSupportcityResponse;
import com.mivalio.bridge.http.drive.response.NearByDriveInfo;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.capabilities.gaode.KDGeoCoordinateSystemFacade;
import com.mivalio.capabilities.gaode.domain.KDLatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The one-shot flags live in the instance, so repeating a call on the same instance may do
 * nothing, while a new instance starts every flag over.
 */
public class DriveHomepageBizManager {
    /**
     * Copied from the last nearby-drivers result and reset to 0 on a drive error; the same holds
     * for driverArrivalTime below.
     */
    public int driverCount;
    public int driverArrivalTime;
    public boolean driveEnabled;

    /**
     * Set true when the support city request ends in a drive error or a result, including a null
     * result. With a cached city whose phone number matches, it makes loadSupportCity return
     * early. The int onError path leaves it unchanged.
     */
    private boolean supportCityLoaded;

    /**
     * Null until the first nearby-drivers result, then cleared and refilled in place. getDrivers
     * and the posted event therefore share this one list object.
     */
    private List<NearByDriveInfo> drivers;

    /**
     * Holds the location passed to the last successful nearby query, in the caller's coordinate
     * system, not converted.
     */
    public KDLatLng lastLocation;
    private String httpTag;

    /**
     * Starts true and is cleared only by a blocked-out check result, so errors or a missing
     * location fix let the next call try again.
     */
    private boolean blockedOutCheckNeeded = true;
    /**
     * Set before the map icon request is sent and never reset in this class, so later loadMapicon
     * and reloadMapicon calls on this instance do nothing, even after an error.
     */
    private boolean mapiconRequested = false;
    /**
     * Set only when the device token request returns a result.
     */
    private boolean agooTokenSent = false;

    public DriveHomepageBizManager(String httpTag) {
        this.httpTag = httpTag;
    }

    /**
     * Skips the request only when an earlier request on this instance has finished and the cached
     * city's phone equals getCurrentNumber(). For example, after the stored user changes, the
     * numbers differ and the city is asked for again.
     */
    public void loadSupportCity(Context context, double lat, double lng) {
        KDPreferenceManager sharedPreferences = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        final SupportCityEntity supportCityDO = sharedPreferences.getKDPreferenceDrive().getSupportCity();
        final String curNum = getCurrentNumber();
        if (supportCityLoaded && supportCityDO != null && curNum.equals(supportCityDO.getPhoneNumber())) {
            return;
        }
        DriveSupportcityRequest request = new DriveSupportcityRequest();
        request.setBizType(1);

        // The server receives Gaode coordinates, so the caller's lat and lng are converted first.
        KDLatLng latlng = KDGeoCoordinateSystemFacade.convertToGaode(lat, lng);
        request.setLat(latlng.getLat());
        request.setLng(latlng.getLng());
        // A null current number is sent as an empty phone.
        request.setPhone(curNum == null ? "" : curNum);

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(httpTag, request, new KDHttpManager.KDDriveHttpListener<DriveSupportcityResponse>() {
            @Override
            public void onDriveError(DriveError error) {
                supportCityLoaded = true;
                DriveWarmUpEvent driveWarmUpEvent = new DriveWarmUpEvent();
                driveWarmUpEvent.setWarmUpSwitch(true);
                EventManager.getDefault().register(driveWarmUpEvent);
            }

            @Override
            public void onResult(DriveSupportcityResponse driveSupportcityResponse) {
                supportCityLoaded = true;
                if (driveSupportcityResponse != null) {
                    supportCityLoaded = true;
                    // The drive count is shown only when the reply's switch equals 1.
                    App.getApp().setDriveCountShow(1 == driveSupportcityResponse.getDriveringCountSwitch());
                    //处理启动页广告
                    updateWarmUp(driveSupportcityResponse);

                    // The phone stored here comes from UserSession.getMob(), while the skip check
                    // at the top compares it with the drive preference user's mob.
                    final SupportCityEntity supportCityDO = new SupportCityEntity();
                    supportCityDO.setCityId(driveSupportcityResponse.getCityId());
                    supportCityDO.setCityName(driveSupportcityResponse.getCityName());
                    supportCityDO.setDaiJiaoSwitch(driveSupportcityResponse.getDaiJiaoSwitch());
                    supportCityDO.setSupportDrive(driveSupportcityResponse.getBizSwitch() == 1 ? true : false);
                    supportCityDO.setPhoneNumber(((UserSession)BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getMob());
                    KDPreferenceManager sharedPreferences = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    KDPreferenceDrive kdPreferenceDrive = sharedPreferences.getKDPreferenceDrive();
                    // An empty city name leaves the earlier cached city in place. The event below
                    // is still posted with the new values.
                    if (!TextUtils.isEmpty(supportCityDO.getCityName())) {
                        kdPreferenceDrive.setSupportCity(supportCityDO);
                    }
                    //更新GlobalConfig
                    DriveAccountManager.getInstance().getGlobalConfig();
                    HomepageDriveSupportcityEvent homepageDriveSupportcityEvent = new HomepageDriveSupportcityEvent();
                    homepageDriveSupportcityEvent.setBizSwitch(driveSupportcityResponse.getBizSwitch());
                    homepageDriveSupportcityEvent.setCityId(driveSupportcityResponse.getCityId());
                    homepageDriveSupportcityEvent.setCityName(driveSupportcityResponse.getCityName());
                    homepageDriveSupportcityEvent.setDaiJiaoSwitch(driveSupportcityResponse.getDaiJiaoSwitch());
                    EventManager.getDefault().register(homepageDriveSupportcityEvent);
                }
            }

            // Failures reported only with an int code leave supportCityLoaded unchanged and post
            // no event.
            @Override
            public void onError(int errorCode) {

            }
        }, DriveSupportcityResponse.class);

    }

    /**
     * 开屏广告条下载接口调用
     * @param driveSupportcityResponse
     */
    public void updateWarmUp(DriveSupportcityResponse driveSupportcityResponse){
        // When bizSwitch is 1, the stored ad is cleared and the switch-off event is posted,
        // whatever the warm-up switch says. Otherwise, with warmUpSwitch 1 the image is downloaded
        // when nothing is stored, the URL changed, or the file is gone; with any other value the
        // stored ad is cleared and the switch-off event is posted. A null warmUp with the switch
        // on returns without an event.
        KDPreferenceManager sharedPreferences = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceAdv adv = sharedPreferences.getKdPreferenceAdv();
        if(driveSupportcityResponse == null ||adv == null){
            return;
        }
        if(driveSupportcityResponse.getBizSwitch() == 1) {
            //不显示广告
            adv.setWarmUp(null);
            DriveWarmUpEvent event = new DriveWarmUpEvent();
            event.setWarmUpSwitch(false);
            EventManager.getDefault().register(event);
            return;
        }
        if(driveSupportcityResponse.getWarmUpSwitch() == 1){
            //广告条是否打开
            if(driveSupportcityResponse.getWarmUp()== null) return;
            if(adv.getWarmUp() != null){
                String imgUrl = adv.getWarmUp().getImgUrl();
                // A stored entry with a null URL compares as different, so it leads to a fresh
                // download.
                if(!driveSupportcityResponse.getWarmUp().getImgUrl().equals(imgUrl)){
                    //图片地址不同,需要重新下载
                    downloadWarmUp(driveSupportcityResponse.getWarmUp());
                }else{
                    // All warm-up images share the one path WarmUpDO.imagePath, so a new download
                    // replaces the earlier file.
                    File downloadFile = new File(WarmUpDO.imagePath);
                    if(downloadFile != null && !downloadFile.exists()){
                        //已经下载的广告图片，已经被删除，需要重新下载
                        downloadWarmUp(driveSupportcityResponse.getWarmUp());
                    }else{
                        //图片存在
                        adv.setWarmUp(driveSupportcityResponse.getWarmUp());
                        DriveWarmUpEvent event = new DriveWarmUpEvent();
                        event.setWarmUpSwitch(true);
                        EventManager.getDefault().register(event);
                    }
                }
            }else{
                //SP 里面没有广告数据
                downloadWarmUp(driveSupportcityResponse.getWarmUp());
            }
        } else{
            //关闭广告
            adv.setWarmUp(null);
            DriveWarmUpEvent event = new DriveWarmUpEvent();
            event.setWarmUpSwitch(false);
            EventManager.getDefault().register(event);
        }

    }

    /**
     * The preference entry is replaced only in onComplete. A failed download therefore keeps the
     * earlier stored ad, posts no event, and only logs an error.
     */
    public void downloadWarmUp(final WarmUpDO warmUpDO){
        if(warmUpDO == null){
            return;
        }
        KDFileDownLoader downLoader = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
        KDFileDownLoaderCallback callback = new KDFileDownLoaderCallback() {
            @Override
            public void onProgress(long totalBytes, long downloadedBytes, int progress) {

            }

            @Override
            public void onComplete(String filePath) {
                KDPreferenceManager sharedPreferences = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                KDPreferenceAdv adv = sharedPreferences.getKdPreferenceAdv();
                adv.setWarmUp(warmUpDO);

                DriveWarmUpEvent event = new DriveWarmUpEvent();
                event.setWarmUpSwitch(true);
                EventManager.getDefault().register(event);
            }

            @Override
            public void onFailed() {
                PLog.logError("warmup","img download failed!");
            }
        };
        downLoader.downloadFile(warmUpDO.getImgUrl(), WarmUpDO.imagePath, callback, true);
    }

    /**
     * Reports the flag kept by loadSupportCity and setSupportCityLoaded.
     */
    public boolean isLoadedSupportCityBitch() {
        return supportCityLoaded;
    }

    /**
     * Returns an empty string when no drive user is stored, otherwise whatever mob the stored user
     * holds.
     */
    public String getCurrentNumber() {
        KDPreferenceManager sharedPreferences = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive driveSp = sharedPreferences.getKDPreferenceDrive();
        KDPreferenceDrive.DdUser user = driveSp.getUserInfo();
        String num = "";
        if (user != null) {
            num = user.getMob();
        }
        return num;
    }

    /**
     * The location is expected in the caller's system and is converted to Gaode for the request.
     * The pid is added only when a drive user is stored.
     */
    public void loadNearbyDrivers (final KDLatLng location) {
        DriveAroundRequest request = new DriveAroundRequest();

        KDLatLng latlng = KDGeoCoordinateSystemFacade.convertToGaode(location.getLat(), location.getLng());
        request.setLat(latlng.getLat());
        request.setLng(latlng.getLng());
        KDPreferenceManager sharedPreferences = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive kdPreferenceDrive = sharedPreferences.getKDPreferenceDrive();
        if (kdPreferenceDrive != null) {
            KDPreferenceDrive.DdUser ddUser = kdPreferenceDrive.getUserInfo();
            if (ddUser != null) {
                request.setPid(ddUser.getPid());
            }
        }
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(httpTag, request, new KDHttpManager.KDDriveHttpListener<DriveAroundResponse>() {
            @Override
            public void onDriveError(DriveError error) {
                // A drive error zeroes the count and arrival time and posts an event with no
                // drivers set, then shows the error message as a toast.
                driverArrivalTime = 0;
                driverCount = 0;
                EventManager.getDefault().register(new HomepageDriveAroundEvent());
                ToastUtils.showToast(App.getApp(), error.getMsg());
            }

            @Override
            public void onResult(DriveAroundResponse driveAroundResponse) {
                // The list is reused rather than replaced, so references taken from getDrivers or
                // earlier events see this refill.
                if (drivers == null) {
                    drivers = new ArrayList<>();
                } else {
                    drivers.clear();
                }
                lastLocation = location;
                driverArrivalTime = driveAroundResponse.driverArrivalTime;
                driverCount = driveAroundResponse.driverCount;
                // When the reply holds no drivers, the counts are still updated and the list stays
                // cleared, but no event is posted.
                if (driveAroundResponse != null && driveAroundResponse.drivers != null && driveAroundResponse.drivers.size() > 0) {
                    for(NearByDriveInfo info : driveAroundResponse.drivers) {
                        // Each driver position is converted back from Gaode in place before it
                        // joins the shared list. For example, a reply of three drivers yields a
                        // list of three converted entries.
                        KDLatLng latlng1 = KDGeoCoordinateSystemFacade.convertFromGaode(info.getLat(), info.getLng());
                        info.setLat(latlng1.getLat());
                        info.setLng(latlng1.getLng());
                    }
                    drivers.addAll(driveAroundResponse.drivers);

                    HomepageDriveAroundEvent event = new HomepageDriveAroundEvent();
                    event.setDrivers(drivers);
                    EventManager.getDefault().register(event);
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        }, DriveAroundResponse.class);
    }

    /**
     * Null before any nearby-drivers result has arrived.
     */
    public List<NearByDriveInfo> getDrivers() {
        return drivers;
    }

    /**
     * Asks for the destination of the passenger's last drive order. A non-null response becomes
     * an addrType 2 FavoriateAddress posted in a DriveLastDestinationAddressEvent; null responses
     * and errors post nothing. Without a stored drive user nothing is sent.
     */
    public void loadLastDestination() {
        KDPreferenceManager sharedPreferences = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive.DdUser user = sharedPreferences.getKDPreferenceDrive().getUserInfo();
        if (user == null) {
            return;
        }
        DriveLastDestinationRequest request = new DriveLastDestinationRequest();
        request.pid = user.getPid();
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(httpTag, request, new KDHttpManager.KDDriveHttpListener<DriveLastDestinationResponse>() {
            @Override
            public void onDriveError(DriveError error) {
            }

            @Override
            public void onResult(DriveLastDestinationResponse response) {
                if (response != null) {
                    String poiName = response.getPoiName();
                    String poiAddress = response.getPoiAddress();
                    double lat = response.getLat();
                    double lng = response.getLng();
                    // The reply's lat and lng go into the address as received, without the Gaode
                    // conversion applied to nearby drivers.
                    FavoriateAddress address = new FavoriateAddress();
                    address.setMainAddr(poiName);
                    address.setVoiceAddr(poiAddress);
                    address.setLat(lat);
                    address.setLng(lng);
                    address.setAddrType(2);
                    DriveLastDestinationAddressEvent event = new DriveLastDestinationAddressEvent();
                    event.setAddress(address);
                    EventManager.getDefault().register(event);
                }
            }

            @Override
            public void onError(int errorCode) {
            }
        }, DriveLastDestinationResponse.class);
    }

    /**
     * Chooses between the caller's trip and the drive service's current trip, and posts exactly
     * one DriveCurrentTripEvent per drive error or result. Without a stored user, Id stays -1 and
     * nothing is sent. Failures reported only with an int code post nothing.
     */
    public void loadCurrentTrip(final CurrentTripOrder tripOrder) {
        KDPreferenceManager sharedPreferences = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive kdPreferenceDrive = sharedPreferences.getKDPreferenceDrive();
        KDPreferenceDrive.DdUser user = kdPreferenceDrive.getUserInfo();
        long Id = -1;
        if (user != null) {
            Id = user.getPid();
        }
        if (Id == -1) {
            return;
        }

        DriveCurrentTripRequest currentTripRequest = new DriveCurrentTripRequest();

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(httpTag, currentTripRequest, new KDHttpManager.KDDriveHttpListener<DriveCurrentTripResponse>() {
            @Override
            public void onDriveError(DriveError error) {
                PLog.logError(DriveHomepageBizManager.class.getSimpleName(), "onKDHttpRequestFailure "+error.getCode());
                postCurrentTripEvent(tripOrder);
                ToastUtils.showToast(App.getApp(), error.getMsg());
            }

            @Override
            public void onResult(DriveCurrentTripResponse driveCurrentTripResponse) {
                if (driveCurrentTripResponse != null && driveCurrentTripResponse.oid > 0) {
                    if (tripOrder != null) {
                        long sendTime = -1;
                        // Order type 1 compares against the taxi order's create time, and type 2
                        // against the special car order's send time. Any other type keeps -1, so
                        // any drive sendTime above -1 wins.
                        if (tripOrder.getOrderType() == 1) {
                            sendTime = tripOrder.getTaxiOrder().getCreateTime();
                        } else if (tripOrder.getOrderType() == 2) {
                            sendTime = tripOrder.getSpecialCarOrder().getSendOrderTime();
                        }

                        // Example: a caller order sent at 1000 against a drive trip sent at 1200
                        // posts the drive trip as order type 4; a drive sendTime of 900 posts the
                        // caller's order unchanged.
                        if (driveCurrentTripResponse.sendTime > sendTime) {
                            if (!handleCurrentTripResponse(driveCurrentTripResponse)) {
                                postCurrentTripEvent(tripOrder);
                            }
                        } else {
                            postCurrentTripEvent(tripOrder);
                        }
                    } else {
                        // With no existing trip, a drive trip with a positive oid is always used.
                        if (!handleCurrentTripResponse(driveCurrentTripResponse)) {
                            postCurrentTripEvent(tripOrder);
                        }
                    }
                } else {
                    // A null reply or oid of 0 or less posts the caller's trip, which may itself
                    // be null.
                    postCurrentTripEvent(tripOrder);
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        }, DriveCurrentTripResponse.class);
    }

    /**
     * Builds an order type 4 trip from the reply and updates OrderInfoManager before posting. It
     * returns false only for a null reply or an oid of 0 or less, which both callers have already
     * ruled out.
     */
    private boolean handleCurrentTripResponse(DriveCurrentTripResponse driveCurrentTripResponse) {
        if (driveCurrentTripResponse != null && driveCurrentTripResponse.oid > 0) {
            CurrentTripOrder tripOrder = new CurrentTripOrder();
            tripOrder.setOrderType(4);

            DriveCurrentTripOrder curTripOrder = new DriveCurrentTripOrder();
            curTripOrder.startTime = driveCurrentTripResponse.sendTime;
            curTripOrder.pid = driveCurrentTripResponse.did;
            curTripOrder.oid = driveCurrentTripResponse.oid;
            curTripOrder.channel = driveCurrentTripResponse.orderState;
            curTripOrder.helpFlag = driveCurrentTripResponse.getPayState();
            tripOrder.setDriveCurrentTripOrder(curTripOrder);

            Order order = OrderInfoManager.getInstance().getActiveOrder();
            // The active order is reused when its id matches, so its fields not set below survive.
            // Otherwise a fresh Order replaces it.
            if (order == null || order.orderId != driveCurrentTripResponse.oid) {
                order = new Order(driveCurrentTripResponse.oid);
            }

            order.sendTime = driveCurrentTripResponse.sendTime;
            order.driverId = driveCurrentTripResponse.did;
            order.orderId = driveCurrentTripResponse.oid;
            order.setOrderState(driveCurrentTripResponse.orderState);
            order.payState = driveCurrentTripResponse.getPayState();

            OrderInfoManager.getInstance().setActiverOrder(order);
            // The last order keeps its state as the enum ordinal, so reordering the order state
            // constants changes what is stored.
            OrderInfoManager.getInstance().setLastOrder(order.orderId, order.driverId, order.getOrderState().ordinal(), order.payState, order.sendTime);
            postCurrentTripEvent(tripOrder);
            return true;
        }

        return false;
    }

    /**
     * The given order is posted as is, null included.
     */
    private void postCurrentTripEvent(CurrentTripOrder order) {
        DriveCurrentTripEvent event = new DriveCurrentTripEvent();
        event.setCurTripOrder(order);

        EventManager.getDefault().register(event);
    }

    /**
     * 进入首页加载过期订单
     */
    public void getOverDueOrders() {
        // Sends only when a drive user is stored and its pid is above 0.
        KDPreferenceManager sharedPreferences = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive kdPreferenceDrive = sharedPreferences.getKDPreferenceDrive();
        if (kdPreferenceDrive.getUserInfo() != null) {
            long pid = kdPreferenceDrive.getUserInfo().getPid();
            if (pid > 0) {
                DriveOverDueOrdersRequest request = new DriveOverDueOrdersRequest();
                request.pid = pid;
                KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                httpManager.send(httpTag, request, new KDHttpManager.KDDriveHttpListener<DriveOverDueResponse>() {
                    @Override
                    public void onDriveError(DriveError error) {
                        ToastUtils.showToast(App.getApp(), error.getMsg());
                    }

                    @Override
                    public void onResult(DriveOverDueResponse driveOnlineResponse) {
                        // The reply object itself is handed to EventManager, with no checks.
                        EventManager.getDefault().register(driveOnlineResponse);
                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                }, DriveOverDueResponse.class);
            }
        }
    }

    /**
     * Sends at most until the first result on this instance. It needs a stored user and a last
     * location fix; without a fix nothing is sent and the check stays pending for a later call.
     */
    public void checkBlockedOutDaiJia() {
        KDPreferenceManager sharedPreferences = (KDPreferenceManager)BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive kdPreferenceDrive = sharedPreferences.getKDPreferenceDrive();
        long pid = -1;
        KDPreferenceDrive.DdUser ddUser = kdPreferenceDrive.getUserInfo();
        if (ddUser != null) {
            pid = ddUser.getPid();
        }
        if (pid == -1 || !blockedOutCheckNeeded) {
            return;
        }

        KDLocationManager locationManager = (KDLocationManager)BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        if (pid != -1 && locationManager != null && locationManager.getLastAMapLocation() != null) {
            // The last fix is converted to Gaode before it fills the request.
            KDLatLng latlng = KDGeoCoordinateSystemFacade.convertToGaode(locationManager.getLastAMapLocation().getLatitude(), locationManager.getLastAMapLocation().getLongitude());
            DriveBlockedOutDaiJiaRequest request = new DriveBlockedOutDaiJiaRequest();
            request.pid = pid;
            request.action = 1;
            request.lat = latlng.getLat();
            request.lng = latlng.getLng();
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpManager.send(httpTag, request, new KDHttpManager.KDDriveHttpListener<DriveBlockedOutDaiJiaResultResponse>() {
                @Override
                public void onDriveError(DriveError error) {

                }

                @Override
                public void onResult(DriveBlockedOutDaiJiaResultResponse driveBlockedOutDaiJiaResultResponse) {
                    // Any result, null included, ends further checks. Both error callbacks leave
                    // the flag set.
                    blockedOutCheckNeeded = false;
                }

                @Override
                public void onError(int errorCode) {

                }
            }, DriveBlockedOutDaiJiaResultResponse.class);
        }
    }

    /**
     * Passing false makes the next loadSupportCity call send a request even when the cached phone
     * matches.
     */
    public void setSupportCityLoaded(boolean supportCityLoaded) {
        this.supportCityLoaded = supportCityLoaded;
    }

    /**
     * 加载主页地图icon广告图
     */
    public void loadMapicon(int cityId){
        // The cityId check comes before the flag is set, so a call with 0 or less still lets a
        // later call with a valid id through.
        if(mapiconRequested){
            return;
        }
        if(cityId<=0){
            return;//cityId 为0 时无法显示地图运营图标
        }
        mapiconRequested =true;

        DriveMapiconRequest request = new DriveMapiconRequest();
        request.cityId = cityId;
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(httpTag, request, new KDHttpManager.KDDriveHttpListener<DriveMapiconResponse>() {
            @Override
            public void onDriveError(DriveError error) {
                PLog.logDebug(DriveHomepageBizManager.class.getSimpleName(), "checkServerDriveMapicon onKDHttpRequestFailure-> errorCode " +error.getCode());
                // On a drive error, the last stored icon config is used, which may still download
                // images and post icon events.
                getSPDriveMapicon();
                ToastUtils.showToast(App.getApp(), error.getMsg());
            }

            @Override
            public void onResult(DriveMapiconResponse driveMapiconResponse) {
                // An empty reply clears the stored icon config and posts an event with visible
                // true and no icon type. The per-icon events posted when an image is ready carry
                // visible false instead.
                if(driveMapiconResponse == null || driveMapiconResponse.getPics() == null || driveMapiconResponse.getPics().size() == 0){
                    //没有需要运营的图片
                    KDPreferenceManager sp = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    sp.getKdPreferenceAdv().clearDriveIconConfig();
                    DriveMapiconEvent driveMapiconEvent = new DriveMapiconEvent();
                    driveMapiconEvent.visible = true;
                    EventManager.getDefault().register(driveMapiconEvent);
                }else{
                    saveMapiconResponse(driveMapiconResponse);
                }
            }

            @Override
            public void onError(int errorCode) {

            }
        }, DriveMapiconResponse.class);
    }

    /**
     * The new map keeps entries only where an old and a new item share a scene type and the same
     * non-empty URL; the value kept is that URL. Example: old {1:a, 2:b} and new {1:a, 2:c} give
     * {1:a}. With no old config the map is empty; an empty or null list on either side makes it
     * null.
     */
    public void saveMapiconResponse(DriveMapiconResponse driveMapiconResponse){//保存返回结果，以便下次共同查看
        KDPreferenceManager sp = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceAdv kdPreferenceAdv = sp.getKdPreferenceAdv();
        DriveMapiconConfig newConfig = new DriveMapiconConfig();
        DriveMapiconConfig oldConfig = kdPreferenceAdv.getDriveIconConfig();
        HashMap<Integer, String> oldIconMap = new HashMap<Integer,String>();
        if (oldConfig != null && oldConfig.response != null) {//找出并比对老的配置
            List<DriveMapiconResponse.PicItem> oldPicItemList = oldConfig.response.getPics();
            List<DriveMapiconResponse.PicItem>newPicItemList = driveMapiconResponse.getPics();

            if (oldPicItemList == null || oldPicItemList.size() == 0 || newPicItemList == null || newPicItemList.size() == 0) {
                oldIconMap = null;
            } else {
                for (DriveMapiconResponse.PicItem picItem : oldPicItemList) {
                    for (DriveMapiconResponse.PicItem newPicItem : newPicItemList) {
                        if (picItem.senceType == newPicItem.senceType) {
                            String urlStr = picItem.url;
                            if (!TextUtils.isEmpty(urlStr) && urlStr.equals(newPicItem.url)) {
                                oldIconMap.put(picItem.senceType, urlStr);
                                // The break stops at the first new item with the same scene type
                                // and URL. Duplicate old scene types overwrite each other in the
                                // map.
                                break;
                            }
                        }
                    }
                }
            }
        }
        newConfig.iconMap = oldIconMap;//存入旧图片地址
        newConfig.response = driveMapiconResponse;
        // The saved config replaces the old one entirely, so any old entries not matched above are
        // dropped.
        kdPreferenceAdv.setDriveIconConfig(newConfig);
        // The just-saved config is read back from preferences to drive the downloads.
        getSPDriveMapicon();
    }

    /**
     * Does nothing without a stored config or response. Once the end time has passed it only logs,
     * keeping the stored config and posting no event.
     */
    public void getSPDriveMapicon(){
        KDPreferenceManager sp = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        DriveMapiconConfig config = sp.getKdPreferenceAdv().getDriveIconConfig();
        if (config == null) {
        	return;
        }
        DriveMapiconResponse driveMapiconResponse = config.response;
        if(driveMapiconResponse == null){
        	return;
        }
        Date endTime = driveMapiconResponse.getEndTime();
        long currentTimeMillis = System.currentTimeMillis();
        Date currentDate = new Date(currentTimeMillis);
        if(currentDate.after(endTime)){//活动时间结束,不再显示icon,或者下载相关资源
            PLog.logDebug("DriveHomepageBizManager","map icon is out of time !");
        }else{
            //准备素材下载加入缓存
            downloadMapicons(config);
        }
    }

    /**
     * For each picture, it downloads when no entry is recorded or the recorded file is missing;
     * otherwise it posts the ready event at once. Each item gets one of these two actions per
     * call.
     */
    public void downloadMapicons(final DriveMapiconConfig config){
        if(config==null || config.response== null){
            return;
        }
        DriveMapiconResponse configResponse = config.response;
        List<DriveMapiconResponse.PicItem> picItemList = configResponse.getPics();

        if(picItemList==null || picItemList.size()==0){
            PLog.logError(httpTag, "downloadDrivemapicon picItemList is null !");
            return;
        }        
        for(DriveMapiconResponse.PicItem item:picItemList){
            //判断本地文件是否存在
            HashMap<Integer, String> iconMap = config.iconMap;
            if(iconMap==null || iconMap.isEmpty() || TextUtils.isEmpty(iconMap.get(item.senceType))){
                downloadMapiconImage(config, item.senceType, item.url);
            }else{
                // The recorded value is opened as a local file path. If no such file exists, the
                // picture is downloaded again.
                File file = new File(iconMap.get(item.senceType));
                if(file!=null && file.exists()){
                    //文件存在，渲染视图
                    postMapiconEvent(false, item.senceType);
                }else{
                    downloadMapiconImage(config, item.senceType, item.url);
                }
            }
        }
    }

    /**
     * On success, the path is recorded under the scene type in the same config object, creating
     * the map when null. The whole config is then saved and a visible-false event is posted for
     * that scene. Failure only logs. Concurrent successes share the object, so each save includes
     * paths recorded earlier.
     */
    private void downloadMapiconImage(final DriveMapiconConfig config, final int senceType, String url){
        DriverDownloadImageManager.getInstance().downloadImage(url, new DriverDownloadImageManager.ImageDownLoaderListener() {

            @Override
            public void onSuccess(String path) {
                if (config != null) {
                    if (config.iconMap == null) {
                        config.iconMap = new HashMap<Integer, String>();
                    }
                    config.iconMap.put(senceType, path);
                    KDPreferenceManager sp = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    KDPreferenceAdv kdPreferenceAdv = sp.getKdPreferenceAdv();
                    kdPreferenceAdv.setDriveIconConfig(config);//更新配置
                    postMapiconEvent(false, senceType);
                }
            }

            @Override
            public void onFailure() {
                PLog.logError("DriveHomepageBizManager", "checkAdvertImagePath downloadFail !");
            }
        });
    }

    /**
     * Builds and posts one icon event with the given visibility and scene type.
     */
    private void postMapiconEvent(boolean visible,int iconType){
        DriveMapiconEvent mapiconEvent = new DriveMapiconEvent();
        mapiconEvent.visible = visible;
        mapiconEvent.iconType = iconType;
        EventManager.getDefault().register(mapiconEvent);
    }

    /**
     * Goes through the same guards as loadMapicon, so after the first accepted request it does
     * nothing on this instance.
     */
    public void reloadMapicon(int cityId){
        loadMapicon(cityId);
    }

    /**
     * Clears the location kept from the last successful nearby query.
     */
    public void clearLastLocation() {
        lastLocation = null;
    }

    /**
     * Sends only with a non-empty token and a stored drive user holding a non-empty token. The
     * sent flag is set only when a result arrives, so calls made while a request is still in
     * flight each send again.
     */
    public void sendAgooDeviceToken(final String deviceToken){
        if(agooTokenSent){//如果已经发送deviceToken到服务器，不再发送
            PLog.logWarn("DriveHomepageBizManager", "sendAgooDeviceToken hasSendAgooDeviceToken ! ");
            return;
        }
        if(TextUtils.isEmpty(deviceToken)){
            PLog.logWarn("DriveHomepageBizManager", "sendAgooDeviceToken deviceToken is null ! ");
            return;
        }
        KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive kdPreferenceDrive = manager.getKDPreferenceDrive();
        if(kdPreferenceDrive==null || kdPreferenceDrive.getUserInfo()==null || TextUtils.isEmpty(kdPreferenceDrive.getUserInfo().getToken())){
            PLog.logWarn("DriveHomepageBizManager", "sendAgooDeviceToken drive is not login  ");
            return;
        }

        DriveAgooDTRequest request = new DriveAgooDTRequest();
        request.deviceToken = deviceToken;
        PLog.logDebug("DriveHomepageBizManager", "sendAgooDeviceToken sending deviceToken");
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        // The reply is not mapped to a specific type; it is only logged on success.
        httpManager.send(httpTag, request, new KDHttpManager.KDDriveHttpListener<Object>() {
            @Override
            public void onDriveError(DriveError error) {
                // An error keeps the flag false, so the next call sends the token again.
                agooTokenSent = false;
                PLog.logError("DriveHomepageBizManager", "sendAgooDeviceToken onKDHttpRequestFailure ! ");
            }

            @Override
            public void onResult(Object response) {
                agooTokenSent=true;
                PLog.logDebug("DriveHomepageBizManager", "sendAgooDeviceToken success : "+response);
            }

            @Override
            public void onError(int errorCode) {

            }
        }, Object.class);
    }
}
