/*
 * Loads the home screen's data for a passenger app, over KDHttpManager requests and local greenDAO
 * queries, and stores the results in preference stores, singleton managers or fields of this
 * class. Most results are then announced as events on EventManager's default instance. Boolean
 * "requested" flags keep most loaders to one send, and only onCityChanged and resetRequestFlags
 * clear some of them. Callers drive it in phases: loadHomepageConfigs at start, refreshNearbyData
 * once a location exists, onCityChanged when the city is known, and refreshPassengerData after
 * login. Business adverts pass through a chain: sync, save with the restored local state, download
 * the first image, download the icon, then notify.
 */
package com.mivalio.biz.taxi.homepage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.mivalio.biz.domain.BusinessAdvConfig;
import com.mivalio.biz.domain.CurrentTripOrder;
import com.mivalio.biz.domain.EntranceLabelConfig;
import com.mivalio.biz.drive.DriverDownloadImageManager;
import com.mivalio.biz.managers.SpecialAdministrativeRegionManager;
import com.mivalio.biz.managers.payment.PaymentConfigManager;
import com.mivalio.biz.riskmanagement.TCPLocationTransactionManager;
import com.mivalio.biz.setting.UserLevelInfoManager;
import com.mivalio.biz.special.common.SpecialCarCityConfigManager;
import com.mivalio.biz.special.managers.SpecialCarEvaluationTagsManager;
import com.mivalio.biz.special.managers.SpecialCarUserInfoUpdateManager;
import com.mivalio.biz.taxi.common.ApplicationVersionManager;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.biz.taxi.common.TaxiClientConfigManager;
import com.mivalio.biz.taxi.common.TaxiGlobalConfigManager;
import com.mivalio.biz.taxi.evaluate.TaxiEvaluateCodes;
import com.mivalio.biz.taxi.managers.OrderDataBaseManager;
import com.mivalio.biz.taxi.managers.TaxiCuponManager;
import com.mivalio.biz.taxi.splash.SplashManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceAdv;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderComment;
import com.mivalio.bridge.db.greengen.TaxiOrderConfig;
import com.mivalio.bridge.db.greengen.TaxiOrderDao;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.downloader.file.KDFileDownLoaderCallback;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.HomepageSpCarAroundEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarEntranceEvent;
import com.mivalio.bridge.eventbus.taxi.ApplicationVersionEvent;
import com.mivalio.bridge.eventbus.taxi.CurrentTripOrderEvent;
import com.mivalio.bridge.eventbus.taxi.DriverPreHeatEvent;
import com.mivalio.bridge.eventbus.taxi.HomepageTaxiAroundEvent;
import com.mivalio.bridge.eventbus.taxi.OperatingActivityEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.BusinessAdvSyncRequest;
import com.mivalio.bridge.http.specialcar.request.IsCanUseCarByCityRequest;
import com.mivalio.bridge.http.specialcar.request.IsCanUseCarRequest;
import com.mivalio.bridge.http.specialcar.request.NearbyCarRequest;
import com.mivalio.bridge.http.specialcar.request.QueryGlobalConfigRequest;
import com.mivalio.bridge.http.specialcar.request.SpecialCarCommonHotTagRequest;
import com.mivalio.bridge.http.specialcar.request.SpecialCarHistoryHotTagRequest;
import com.mivalio.bridge.http.specialcar.response.BusinessAdvBean;
import com.mivalio.bridge.http.specialcar.response.BusinessAdvImageBean;
import com.mivalio.bridge.http.specialcar.response.BusinessAdvSyncResponse;
import com.mivalio.bridge.http.specialcar.response.BusinessAdvertSyncResponse;
import com.mivalio.bridge.http.specialcar.response.CarBean;
import com.mivalio.bridge.http.specialcar.response.ClientEntranceConfigByCityResponse;
import com.mivalio.bridge.http.specialcar.response.ClientEntranceConfigResponse;
import com.mivalio.bridge.http.specialcar.response.ClientNearbyCarResponse;
import com.mivalio.bridge.http.specialcar.response.ClientQueryGlobalConfigResponse;
import com.mivalio.bridge.http.specialcar.response.EntranceConfigResponse;
import com.mivalio.bridge.http.specialcar.response.EntranceLabelBean;
import com.mivalio.bridge.http.specialcar.response.NearbyCarResponse;
import com.mivalio.bridge.http.specialcar.response.OrderRelatedEntranceConfigResp;
import com.mivalio.bridge.http.specialcar.response.QueryGlobalConfigResponse;
import com.mivalio.bridge.http.specialcar.response.SpecialCarCommonHotTagsResponseBean;
import com.mivalio.bridge.http.specialcar.response.SpecialCarHistoryHotTagsResponseBean;
import com.mivalio.bridge.http.taxi.request.CheckOrderStatusRequest;
import com.mivalio.bridge.http.taxi.request.CheckTokenRequest;
import com.mivalio.bridge.http.taxi.request.CityConfigListRequest;
import com.mivalio.bridge.http.taxi.request.ClientConfigRequest;
import com.mivalio.bridge.http.taxi.request.HotCityListRequest;
import com.mivalio.bridge.http.taxi.request.HotTagRequest;
import com.mivalio.bridge.http.taxi.request.OneClickTaxiConfigRequest;
import com.mivalio.bridge.http.taxi.request.OperatingActivitiesRequest;
import com.mivalio.bridge.http.taxi.request.SelfHotTagRequest;
import com.mivalio.bridge.http.taxi.request.SplashConfigRequest;
import com.mivalio.bridge.http.taxi.request.TaxiAroundRequest;
import com.mivalio.bridge.http.taxi.request.TaxiEvaluateRequest;
import com.mivalio.bridge.http.taxi.request.TaxiGlobalConfigRequest;
import com.mivalio.bridge.http.taxi.response.CheckOrderStateResponse;
import com.mivalio.bridge.http.taxi.response.CheckVersionResponse;
import com.mivalio.bridge.http.taxi.response.CityConfigResponse;
import com.mivalio.bridge.http.taxi.response.CityListResponse;
import com.mivalio.bridge.http.taxi.response.ClientConfigResponse;
import com.mivalio.bridge.http.taxi.response.HotTagsResponseBean;
import com.mivalio.bridge.http.taxi.response.NearByTaxiInfo;
import com.mivalio.bridge.http.taxi.response.NearByTaxiResponse;
import com.mivalio.bridge.http.taxi.response.OneClickCallTaxiResponse;
import com.mivalio.bridge.http.taxi.response.OperatingActivitiesResponse;
import com.mivalio.bridge.http.taxi.response.OperatingActivity;
import com.mivalio.bridge.http.taxi.response.OrderInfo;
import com.mivalio.bridge.http.taxi.response.SplashConfigResponseBean;
import com.mivalio.bridge.http.taxi.response.TaxiEvaluateResponseBean;
import com.mivalio.bridge.http.taxi.response.TaxiGlobalConfigResponse;
import com.mivalio.bridge.http.taxi.response.UserInfoResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.tcp.CoreServiceManager;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.KDDBTask;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.taobao.agoo.IBindUser;
import com.taobao.agoo.TaobaoRegister;
import com.ut.device.AidCallback;
import com.ut.device.UTDevice;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页业务管理类
 */
public class HomepageBizManager implements ApplicationVersionManager.ApplicationVersionCheckListener {

    /**
     * Static and assigned by every constructor, so a later instance changes it for all instances.
     * The static nested OperatingActivityManager reads it for its own request, which is why it
     * cannot be an instance field.
     */
    private static String appId;
    private AdvertisementRequestManager advertisementRequestManager;
    /**
     * 是否发过请求
     */
    private boolean advertRequested;
    /**
     * Set only when the request is actually sent, which needs a location, a login and a current
     * city. A call that fails those checks leaves it false so a later call can try again.
     * resetRequestFlags clears it.
     */
    private boolean canUseCarRequested;
    /**
     * Cleared by onCityChanged on a city switch and by resetRequestFlags, so the client config is
     * fetched once per city or per reset.
     */
    private boolean clientConfigRequested;
    /**
     * Cleared only by resetRequestFlags, not by a city switch.
     */
    private boolean globalConfigRequested;
    /**
     * Cleared only on a city switch, which re-fetches both the taxi and the special-car evaluation
     * tags for the new city.
     */
    private boolean evaluateTagsRequested;
    /**
     * Cleared on a city switch, so onCityChanged runs the version check again for the new city.
     */
    private boolean versionChecked;
    /**
     * No method in this class clears this flag, so the splash config is requested at most once per
     * instance.
     */
    private boolean splashRequested;
    /**
     * No method in this class clears this flag, so nearby taxis are requested at most once per
     * instance.
     */
    private boolean taxiAroundRequested;
    /**
     * Shared by loadEntranceConfigByCity and loadCanUseCarStatus, so whichever response calls
     * loadNearbySpecialCars first sends the only request. No method in this class clears it.
     */
    private boolean nearbyCarRequested;
    private OrderDataBaseManager orderDataBaseManager;
    private UserLevelInfoManager userLevelInfoManager;
    /**
     * Null until the first nearby-taxi response with at least one position. After that, each such
     * response replaces it with a new list before HomepageTaxiAroundEvent is registered.
     */
    private List<KDLatLng> taxiDrivers;
    /**
     * Null until the first nearby-special-car response with at least one car. After that, each
     * such response replaces it with a new list before HomepageSpCarAroundEvent is registered.
     */
    private List<KDLatLng> specialCarDrivers;
    /**
     * No method in this class clears this flag, so the city-based entrance config for logged-out
     * users is requested at most once per instance.
     */
    private boolean entranceConfigRequested;
    /**
     * Optional. Every use checks it for null, so pending-order checks still run, and still delete
     * expired rows, when no callback is set.
     */
    private CheckWaitingOrderCallBack checkWaitingOrderCallBack;
    /**
     * Set to null when loadCurrentTripOrder starts and filled when its task finishes.
     * setCurrentTripOrder can also replace it from outside.
     */
    private CurrentTripOrder currentTripOrder;
    private ApplicationVersionManager versionManager;
    private OperatingActivityManager operatingActivityManager;

    private boolean cityChangeFlag;
    /**
     * Becomes true when any business-advert sync response arrives, even an empty one, and stays
     * false after a request error. It gates both loadBusinessAdvert and getBusinessAdvert.
     * onCityChanged clears it on a city switch.
     */
    private boolean businessAdvSynced;

    /**
     * 构造函数
     *
     * @param appId
     * @param context
     */
    public HomepageBizManager(String appId, Context context) {
        // The static appId must be set before the helpers below are built, because they are given
        // the same value.
        HomepageBizManager.appId = appId;
        // This instance is passed as the version listener, so the onRequestStart, onVersionResult
        // and onRequestFinish methods below are the ones it calls back.
        versionManager = new ApplicationVersionManager(HomepageBizManager.appId, this, context);
        advertisementRequestManager = new AdvertisementRequestManager(HomepageBizManager.appId);
        orderDataBaseManager = new OrderDataBaseManager();
        userLevelInfoManager = new UserLevelInfoManager(appId);
        operatingActivityManager = new OperatingActivityManager();
    }

    /**
     * 初始化首页配置
     *
     * @param ctx
     */
    public void loadHomepageConfigs(Context ctx) {
        // None of these loaders is guarded by a flag, so each call to loadHomepageConfigs sends
        // the city list, hot city and taxi global config requests again.
        loadCityConfigList(ctx);
        loadHotCityList(ctx);
        loadTaxiGlobalConfig(ctx);
        getUTAID();
        // Builds a new SpecialAdministrativeRegionManager on each call rather than keeping one.
        refreshAdministrativeRegion();
    }

    private void refreshAdministrativeRegion() {
        new SpecialAdministrativeRegionManager(App.getApp()).checkSpecialRegions();
    }

    /**
     * Each of the four loaders has its own once-only flag. loadNearbyTaxis and loadSplashConfig
     * read latLng without a null check, so callers must pass a location. The other two loaders
     * skip a null one without setting their flag.
     */
    public void refreshNearbyData(Context ctx, KDLatLng latLng) {
        loadNearbyTaxis(ctx, latLng);
        loadSplashConfig(ctx, latLng);
        loadCanUseCarStatus(ctx, latLng);
        requestAdvertisements(latLng);
    }

    /**
     * 首页配置依赖城市切换，需要首页提供方法进行调用以获取首页需要的配置类资源
     *
     * @param city   城市名称
     * @param latLng 经纬度，用户未登录时用于加载周边专车
     */
    public void onCityChanged(Context ctx, String city, KDLatLng latLng) {
        TaxiCityConfigManager taxiConfigManager = TaxiCityConfigManager.getInstance();
        SpecialCarCityConfigManager specialConfigManager = SpecialCarCityConfigManager.getInstance();
        // The city stored from the previous call. An empty value means no city has been chosen
        // yet.
        String currentCity = taxiConfigManager.getCurrentCity();

        // 用于判断是否切换了城市
        boolean changeCityFlag = false;

        // Example: stored "A" and new "B" marks a switch, while stored "A" and new "A" does not.
        // If the stored city is non-empty and the new city is null, equals returns false, so that
        // also counts as a switch.
        if (!TextUtils.isEmpty(currentCity)) {
            if (!currentCity.equals(city)) {
                // 当前的选择城市和已有城市不相等
                changeCityFlag = true;
            }
        }
        // Runs on the first call, when no city is stored, or on a real switch. Repeated calls with
        // the same city skip the resets and the reloads below.
        if (TextUtils.isEmpty(currentCity) || changeCityFlag) {
            taxiConfigManager.setCurrentCity(city);
            specialConfigManager.setCurrentCity(city);
            SpecialCarCityConfigManager.getInstance().setCurrentCity(city);
            // Runs after setCurrentCity so the config it picks comes from the new city.
            taxiConfigManager.updateCurrentCityConfig();

            // 重置标记位
            clientConfigRequested = false;
            versionChecked = false;
            evaluateTagsRequested = false;
            cityChangeFlag = false;
            businessAdvSynced = false;
            // Called only after businessAdvSynced has been cleared just above. Otherwise
            // loadBusinessAdvert would return at once without syncing the new city's adverts.
            loadBusinessAdvert(city);

            //刷新 加载 运营活动 城市切换时重新加载运营活动
            operatingActivityManager.loadOperatingActivity(city);
        }

        // Logged-in users get the per-user client config. Logged-out users get the city-based
        // entrance config, which also loads nearby special cars from the given location.
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        if (session.isLogin()) {
            // Sent again only after a city switch or resetRequestFlags, because
            // clientConfigRequested guards it.
            loadClientConfig(session.getUser().getPid(), city);
        } else {
            // latLng is passed on to loadNearbySpecialCars if an entrance is enabled, and that
            // method reads it without a null check.
            loadEntranceConfigByCity(city, latLng);
        }

        // The flag is set before the check runs, so a second onCityChanged for the same city does
        // not start another check while one is pending.
        if (!versionChecked) {
            versionChecked = true;
            versionManager.checkVersion(city);
        }
        loadEvaluateTags(city);
        // The payment config is not guarded by a flag and is reloaded on every onCityChanged call,
        // even for an unchanged city.
        PaymentConfigManager paymentConfigManager = new PaymentConfigManager();
        paymentConfigManager.loadPaymentConfig(appId, city);
    }

    /**
     * 刷新乘客相关数据
     *
     * @param pid
     * @param context
     */
    public void refreshPassengerData(String pid, Context context) {

        CoreServiceManager service = (CoreServiceManager) BridgeFactory.get("com.selnoren.taxi.passenger.CORE_SERVICE");
        // The core service is started and bound first, before the passenger-specific loads and the
        // TCP location transaction start.
        service.startAndBind();
        refreshUserLevel(pid);
        loadOneClickConfig(pid, context);
        loadHotTags(pid, context);
        loadRemarkHistoryTags(pid, context);
        bindPushUser(pid, context);
        refreshTaxiCoupons(pid, context);
        checkLoginToken(pid, context);

        //加载等待中的订单信息
        checkWaitingOrder(pid);

        TCPLocationTransactionManager.getInstence().start();
    }

    public void refreshUserLevel(String pid) {
        userLevelInfoManager.requestUserLevelInfo(pid);
    }

    /**
     * 检查正在等待中的订单
     *
     * @param pid
     */
    private void checkWaitingOrder(String pid) {
        // 判断是否有网约车订单
        if (!hasPendingTaxiOrder(pid)) {
            // 没有网约车订单, 判断是否有专车订单
            if (!hasPendingSpecialCarOrder(pid)) {
                // 没有任何待处理订单
                if (null != checkWaitingOrderCallBack) {
                    // Reached only when both checks return false. The special-car check runs only
                    // if the taxi check finds nothing, so an expired taxi order awaiting server
                    // confirmation still counts as found and blocks both this and the special-car
                    // check.
                    checkWaitingOrderCallBack.onCheckFailed();
                }
            }
        }
    }


    /**
     * 检查是否有等待中的网约车订单
     *
     * @param pid
     */
    private boolean hasPendingTaxiOrder(String pid) {
        // Becomes true for the newest order with no driver and a config, whether it has expired or
        // not. Returns false when the database is missing or closed, there are no orders, the
        // newest order has a driver, or it has no config.
        boolean flag = false;
        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        SQLiteDatabase db = sqliteManager.getDb();
        if (db != null && db.isOpen()) {
            TaxiOrderDao taxiOrderDao = sqliteManager.getDaoSession().getTaxiOrderDao();
            QueryBuilder<TaxiOrder> taxiOrderQueryBuilder = taxiOrderDao.queryBuilder();
            if (taxiOrderQueryBuilder != null) {
                List<TaxiOrder> taxiOrderList = null;
                // Sorted by create time ascending, so the last element is the user's newest taxi
                // order. Only that one is inspected.
                taxiOrderList = taxiOrderQueryBuilder.where(TaxiOrderDao.Properties.UserId.eq(pid))
                        .orderAsc(TaxiOrderDao.Properties.CreateTime).build().list();
                if (taxiOrderList != null && !taxiOrderList.isEmpty()) {
                    TaxiOrder taxiOrder = taxiOrderList.get(taxiOrderList.size() - 1);
                    if (taxiOrder != null) {
                        String driverId = taxiOrder.getDriverId();
                        // A non-empty driver id means a driver took the order, so it is not
                        // treated as waiting.
                        if (TextUtils.isEmpty(driverId)) {
                            // 尚未分配司机
                            long createTime = GreenUtil.unboxLong(taxiOrder.getCreateTime());
                            TaxiOrderConfig taxiOrderConfig = taxiOrder.getTaxiOrderConfig();
                            if (null != taxiOrderConfig) {
                                // expireDuration is in seconds and is scaled to milliseconds
                                // below. Example: created at T with expireDuration 300, the order
                                // is still waiting while now minus T is below 300000.
                                long expireDuration = GreenUtil.unboxInt(taxiOrderConfig.getExpireDuration());
                                long nowMillis = TimeUtils.getNowGmt8Millis();
                                if (nowMillis - createTime < expireDuration * 1000) {
                                    // 未过期
                                    if (null != checkWaitingOrderCallBack) {
                                        checkWaitingOrderCallBack.onTaxiOrder(taxiOrder);
                                    }
                                } else {
                                    // 已过期的网约车订单
                                    // 通过API确认订单状态
                                    CheckOrderStatusRequest request = new CheckOrderStatusRequest();
                                    request.setPid(pid);
                                    // orderId is final so that every result branch can delete
                                    // the same local row.
                                    final String orderId = taxiOrder.getOrderId();
                                    request.setOid(orderId);
                                    KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                                    KDHttpManager.KDHttpListener<CheckOrderStateResponse> responseListener = new KDHttpManager.KDHttpListener<CheckOrderStateResponse>() {
                                        @Override
                                        public void onResult(CheckOrderStateResponse checkOrderStateResponse) {
                                            if (checkOrderStateResponse != null) {
                                                OrderInfo orderInfo = checkOrderStateResponse.getResult();
                                                if (orderInfo != null) {
                                                    // Code 3 saves the server's order info as accepted
                                                    // and reports onNoOrder. Any other code deletes the
                                                    // local order, and no callback is made.
                                                    switch (checkOrderStateResponse.getCode()) {
                                                        case 3:
                                                            orderDataBaseManager.acceptTaxiOrder(orderInfo, null);
                                                            if (null != checkWaitingOrderCallBack) {
                                                                checkWaitingOrderCallBack.onNoOrder();
                                                            }
                                                            break;
                                                        default:
                                                            orderDataBaseManager.deleteTaxiOrder(orderId);
                                                            break;

                                                    }
                                                    // Returns so the deletion after this block runs only
                                                    // when the response or its result is null.
                                                    return;
                                                }

                                            }
                                            // Reached when the response or its result is null. The
                                            // local order is then dropped.
                                            orderDataBaseManager.deleteTaxiOrder(orderId);
                                        }

                                        @Override
                                        public void onError(int code) {
                                            // A failed request keeps the local order, so the next
                                            // check asks again.
                                        }
                                    };

                                    // The request is asynchronous, so hasPendingTaxiOrder returns
                                    // before the order's fate is known. No callback is made for an
                                    // expired order until the server answers.
                                    kdHttpManager.send(appId, request, responseListener, CheckOrderStateResponse.class);
                                }

                                flag = true;
                            }
                        }
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 检查是否有等待中的专车订单
     *
     * @param pid
     */
    private boolean hasPendingSpecialCarOrder(String pid) {
        // Unlike the taxi check, this does not test whether the database is open before querying.
        boolean flag = false;

        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        SpecialCarOrderDao specialCarOrderDao = sqliteManager.getDaoSession().getSpecialCarOrderDao();
        QueryBuilder<SpecialCarOrder> queryBuilder = specialCarOrderDao.queryBuilder();
        if (queryBuilder != null) {
            // Sorted by send time ascending, so the last element is the newest special-car order
            // for this passenger.
            List<SpecialCarOrder> specialCarOrderList = queryBuilder.where(SpecialCarOrderDao.Properties.PassengerId.eq(pid))
                    .orderAsc(SpecialCarOrderDao.Properties.SendOrderTime).build().list();
            if (specialCarOrderList != null && !specialCarOrderList.isEmpty()) {
                SpecialCarOrder specialCarOrder = specialCarOrderList.get(specialCarOrderList.size() - 1);

                String driverId = specialCarOrder.getDriverId();
                int orderState = specialCarOrder.getOrderState();
                long centerTimeStamp = GreenUtil.unboxLong(specialCarOrder.getSendOrderTime());
                long expireTime = GreenUtil.unboxLong(specialCarOrder.getExpireTime());
                // 叫单中返回
                if (TextUtils.isEmpty(driverId) && 1 == orderState) {
                    long nowTimeStamp = TimeUtils.getNowGmt8Millis();
                    // expireTime is in seconds. Example: sent at T with expireTime 120, the order
                    // is reported while now minus T is below 120000, and deleted at or past it.
                    if (nowTimeStamp - centerTimeStamp < expireTime * 1000) {
                        // 叫车订单未过期
                        if (null != checkWaitingOrderCallBack) {
                            checkWaitingOrderCallBack.onSpecialCarOrder(specialCarOrder);
                        }

                        flag = true;

                    } else {
                        // 待叫车订单已经过期,删除专车订单
                        specialCarOrderDao.delete(specialCarOrder);
                    }
                }


            }
        }
        return flag;
    }

    /**
     * check token
     *
     * @param pid
     * @param context
     */
    private void checkLoginToken(String pid, Context context) {
        // Replaces the session's user only for a code 0 response that carries user info. Other
        // codes, null responses and errors leave the session unchanged.
        CheckTokenRequest request = new CheckTokenRequest();
        request.setPid(pid);
        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        kdHttpManager.send(appId, request, new KDHttpManager.KDHttpListener<UserInfoResponse>() {
            @Override
            public void onResult(UserInfoResponse response) {
                if (response != null) {
                    UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                    if (response.getCode() == 0) {
                        final UserInfo userInfo = response.getUserInfo();
                        if (userInfo != null) {
                            session.setUser(userInfo);
                            // Sent after the session update, with the pid taken from the server's
                            // copy of the user.
                            GardeviaUploader.onEventWithValue("LoginOK", userInfo.getPid());
                        }
                    }
                }
            }

            @Override
            public void onError(int code) {

            }
        }, UserInfoResponse.class);
    }

    /**
     * 加载打车券
     *
     * @param pid
     * @param context
     */
    public void refreshTaxiCoupons(String pid, Context context) {
        TaxiCuponManager.getInstance().loadCupons();
    }

    /**
     * 绑定推送用户
     *
     * @param pid
     * @param context
     */
    private void bindPushUser(String pid, Context context) {
        // The bind result is not used: both callbacks are empty, and a failure does not retry.
        TaobaoRegister.bindUser(context, pid, new IBindUser() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * 加载一键叫车配置信息
     *
     * @param pid
     * @param context
     */
    private void loadOneClickConfig(String pid, Context context) {
        OneClickTaxiConfigRequest request = new OneClickTaxiConfigRequest();
        request.setPid(pid);
        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");

        // Unlike the other requests here, the first argument to send is built from the pid plus a
        // fixed suffix rather than appId.
        kdHttpManager.send(pid + "OneKeyAddress", request,
                new KDHttpManager.KDHttpListener<OneClickCallTaxiResponse>() {
                    @Override
                    public void onResult(OneClickCallTaxiResponse oneClickCallTaxiResponse) {
                        // The response is cached as received, even when it is null or carries an
                        // error code.
                        OneKeyTaxiManager.cacheOneClickResponse(oneClickCallTaxiResponse);
                    }

                    @Override
                    public void onError(int code) {
                    }
                }, OneClickCallTaxiResponse.class);
    }

    /**
     * 加载热门推荐标签
     *
     * @param pid
     * @param context
     */
    private void loadHotTags(String pid, Context context) {
        HotTagRequest request = new HotTagRequest();
        request.setPid(pid);
        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");

        kdHttpManager.send(appId, request,
                new KDHttpManager.KDHttpListener<HotTagsResponseBean>() {
                    @Override
                    public void onResult(HotTagsResponseBean response) {
                        if (response != null && response.getCode() == 0) {
                            if (response != null && response.getCode() == 0
                                    && response.getResult() != null) {
                                // Server hot tags are saved only for a code 0 response with a
                                // non-null result.
                                GetRemarkTagsUtils
                                        .saveServerHotTags(response.getResult().getItems());
                            }
                        }
                    }

                    @Override
                    public void onError(int code) {
                    }
                }, HotTagsResponseBean.class);

        // A second, independent request on the same manager. Its tags are saved separately and may
        // arrive before or after the server hot tags.
        SelfHotTagRequest selfHotTagRequest = new SelfHotTagRequest();
        selfHotTagRequest.setPid(pid);
        kdHttpManager.send(appId, selfHotTagRequest,
                new KDHttpManager.KDHttpListener<HotTagsResponseBean>() {
                    @Override
                    public void onResult(HotTagsResponseBean response) {
                        if (response != null && response.getCode() == 0) {
                            if (response != null && response.getCode() == 0 && response.getResult() != null) {
                                GetRemarkTagsUtils.saveInputHotTags(response.getResult().getItems());
                            }
                        }

                    }

                    @Override
                    public void onError(int code) {

                    }
                }, HotTagsResponseBean.class);
    }

    /**
     * 加载专车备注的历史标签数据, 包括历史标签和公共标签
     *
     * @param uid     用户pid
     * @param context 上下文
     */
    private void loadRemarkHistoryTags(String uid, Context context) {
        SpecialCarHistoryHotTagRequest request = new SpecialCarHistoryHotTagRequest();
        request.setUid(uid);
        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");

        kdHttpManager.send(appId, request,
                new KDHttpManager.KDHttpListener<SpecialCarHistoryHotTagsResponseBean>() {
                    @Override
                    public void onResult(SpecialCarHistoryHotTagsResponseBean response) {
                        if (response != null && response.getCode() == 0) {
                            if (response != null && response.getCode() == 0 && response.getResult() != null) {
                                // History remarks are saved only for a code 0 response with a
                                // non-null result.
                                GetRemarkTagsUtils.saveSpecialCarHistoryHotTags(response.getResult().getRemarks());
                            }
                        }
                    }

                    @Override
                    public void onError(int code) {

                    }
                }, SpecialCarHistoryHotTagsResponseBean.class);

        SpecialCarCommonHotTagRequest commonHotTagRequest = new SpecialCarCommonHotTagRequest();
        commonHotTagRequest.setUid(uid);
        // Common remarks go through a separate request, so one kind of tag can be saved while the
        // other request fails.
        kdHttpManager.send(appId, commonHotTagRequest,
                new KDHttpManager.KDHttpListener<SpecialCarCommonHotTagsResponseBean>() {
                    @Override
                    public void onResult(SpecialCarCommonHotTagsResponseBean response) {
                        if (response != null && response.getCode() == 0) {
                            if (response != null && response.getCode() == 0 && response.getResult() != null) {
                                GetRemarkTagsUtils.saveSpecialCarCommonHotTags(response.getResult().getRemarks());
                            }
                        }
                    }

                    @Override
                    public void onError(int code) {

                    }
                }, SpecialCarCommonHotTagsResponseBean.class);
    }

    /**
     * 通过城市获取可呼叫的相关业务
     */
    private void loadEntranceConfigByCity(String cityName, final KDLatLng location) {
        // The flag is set before sending, so a failed request is not retried by this instance.
        if (!entranceConfigRequested) {
            entranceConfigRequested = true;
            IsCanUseCarByCityRequest request = new IsCanUseCarByCityRequest();
            request.setLocale(H5URLCreator.LocalConfiguration.getLocale());
            request.setCityname(cityName);
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpManager.send(appId, request,
                    new KDHttpManager.KDHttpListener<ClientEntranceConfigByCityResponse>() {
                        @Override
                        public void onResult(ClientEntranceConfigByCityResponse bean) {
                            if (bean != null && bean.getCode() == 0) {
                                ClientEntranceConfigByCityResponse.EntranceConfigByCityResponse result = bean
                                        .getResult();
                                if (result != null) {
                                    // home_ctl turns on the special-car entrance and fast_ctl the
                                    // fast-car entrance. Either one starts the nearby special-car
                                    // fetch below.
                                    boolean specialCarEntranceEnable = result.isHome_ctl();
                                    boolean fastCarEntranceEnable = result.isFast_ctl();

                                    if (specialCarEntranceEnable || fastCarEntranceEnable) {
                                        loadNearbySpecialCars(location);
                                    }

                                    // rorder_ctl goes to the timely-order config and aorder_ctl to
                                    // the book-order config, as the setters below show.
                                    OrderRelatedEntranceConfigResp spInstanceConfig = result
                                            .getRorder_ctl();
                                    OrderRelatedEntranceConfigResp spPresetConfig = result
                                            .getAorder_ctl();
                                    // 修改专车、快车特殊的配置信息
                                    KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory
                                            .get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                                    // loadCanUseCarStatus writes the same preference fields, so
                                    // whichever of the two responses arrives last decides the
                                    // stored values.
                                    KDPreferenceSpecialCar kdPereferenceSpecialCar = manager
                                            .getKDPereferenceSpecialCar();
                                    kdPereferenceSpecialCar.setTimelyOrderConfig(spInstanceConfig);
                                    kdPereferenceSpecialCar.setBookOrderConfig(spPresetConfig);
                                    kdPereferenceSpecialCar
                                            .setSpecialcarEnable(specialCarEntranceEnable);
                                    kdPereferenceSpecialCar.setFastCarEnable(fastCarEntranceEnable);
                                    kdPereferenceSpecialCar.setFastCarTipEnable(result.isFast_btn_tip());
                                    // Carries the same three flags just stored, so subscribers
                                    // need not read the preferences.
                                    SpecialCarEntranceEvent entranceEvent =
                                            new SpecialCarEntranceEvent();
                                    entranceEvent.setSpecialCarEntranceEnable(specialCarEntranceEnable);
                                    entranceEvent.setFastCarEntranceEnable(fastCarEntranceEnable);
                                    entranceEvent.setFastCarSaleEnable(result.isFast_btn_tip());
                                    EventManager.getDefault().register(entranceEvent);
                                    // 设置跳转时间
                                    kdPereferenceSpecialCar.setTransferTime(result.getRedirect_time());
                                }
                            }
                        }

                        @Override
                        public void onError(int code) {

                        }
                    }, ClientEntranceConfigByCityResponse.class);
        }
    }

    /**
     * 加载入口配置是否可用
     */
    public void loadCanUseCarStatus(final Context context, final KDLatLng location) {
        // This flag is checked here, but it is set only after the location, login and city checks
        // pass.
        if (!canUseCarRequested) {
            TaxiCityConfigManager taxiCityConfigManager = TaxiCityConfigManager.getInstance();
            String cityName = taxiCityConfigManager.getCurrentCity();
            UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            // A null location, a logged-out session or no current city skips the request without
            // setting the flag.
            if (location != null && session.isLogin() && !TextUtils.isEmpty(cityName)) {
                canUseCarRequested = true;
                // Final so the callback can use the same pid for the global config and user info
                // loads.
                final String pid = session.getUser().getPid();
                IsCanUseCarRequest request = new IsCanUseCarRequest();
                request.setLocale(H5URLCreator.LocalConfiguration.getLocale());
                request.setUid(pid);
                request.setLat(location.getLat());
                request.setLng(location.getLng());
                KDHttpManager.KDHttpListener<ClientEntranceConfigResponse> listener = new KDHttpManager.KDHttpListener<ClientEntranceConfigResponse>() {
                    @Override
                    public void onResult(ClientEntranceConfigResponse response) {
                        if (response != null && response.getCode() == 0) {
                            EntranceConfigResponse result = response.getResult();
                            if (result != null) {
                                boolean specialCarEntranceEnable = result.getHome_ctl();
                                boolean fastCarEntranceEnable = result.isFast_ctl();
                                // For logged-in users an enabled entrance also loads the global
                                // config, refreshes the special-car user info and fetches the
                                // supported cities. The logged-out path only loads nearby cars.
                                if (specialCarEntranceEnable || fastCarEntranceEnable) {
                                    loadGlobalConfig(pid, location, context);
                                    updateSpecialCarUserInfo(pid, context);
                                    loadNearbySpecialCars(location);
                                    SpecialCarCityConfigManager.getInstance().fetchSupportedCities(appId);
                                }
                                // Stored even when both entrances are disabled, so the preferences
                                // always reflect the latest code 0 response.
                                OrderRelatedEntranceConfigResp spInstanceConfig = result.getRorder_ctl();
                                OrderRelatedEntranceConfigResp spPresetConfig = result.getAorder_ctl();
                                KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                                KDPreferenceSpecialCar kdPereferenceSpecialCar = manager.getKDPereferenceSpecialCar();
                                //修改专车快车特殊的配置信息
                                kdPereferenceSpecialCar.setTimelyOrderConfig(spInstanceConfig);
                                kdPereferenceSpecialCar.setBookOrderConfig(spPresetConfig);
                                kdPereferenceSpecialCar.setSpecialcarEnable(specialCarEntranceEnable);
                                kdPereferenceSpecialCar.setFastCarEnable(fastCarEntranceEnable);
                                kdPereferenceSpecialCar.setFastCarTipEnable(result.isFast_btn_tip());

                                SpecialCarEntranceEvent entranceEvent = new SpecialCarEntranceEvent();
                                entranceEvent.setSpecialCarEntranceEnable(specialCarEntranceEnable);
                                entranceEvent.setFastCarEntranceEnable(fastCarEntranceEnable);
                                entranceEvent.setFastCarSaleEnable(result.isFast_btn_tip());
                                EventManager.getDefault().register(entranceEvent);
                                //设置跳转时间
                                kdPereferenceSpecialCar.setTransferTime(result.getRedirect_time());
                            }
                        }
                    }

                    @Override
                    public void onError(int code) {

                    }
                };

                KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                kdHttpManager.send(appId, request, listener, ClientEntranceConfigResponse.class);
            }
        }
    }

    /**
     * 加载服务器配置的全局应用配置参数
     *
     * @param uid      用户pid
     * @param location 当前位置信息
     * @param context  上下文信息
     */
    public void loadGlobalConfig(final String uid, KDLatLng location, Context context) {
        // A null location returns without setting the flag, so a later call with a location can
        // still send the request.
        if (!globalConfigRequested && location != null) {
            globalConfigRequested = true;
            KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            final KDPreferenceSpecialCar kdPreferenceSpecialCar = manager.getKDPereferenceSpecialCar();
            // clearTips runs before the request is sent. The setters below fill values again only
            // for a code 0 response with a result.
            kdPreferenceSpecialCar.clearTips();
            double lat = location.getLat();
            double lng = location.getLng();
            QueryGlobalConfigRequest request = new QueryGlobalConfigRequest();
            request.setUid(uid);
            request.setLat(lat);
            request.setLng(lng);
            KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            kdHttpManager.send(appId, request,
                    new KDHttpManager.KDHttpListener<ClientQueryGlobalConfigResponse>() {
                        @Override
                        public void onResult(ClientQueryGlobalConfigResponse bean) {
                            if (bean != null && bean.getCode() == 0) {
                                QueryGlobalConfigResponse result = bean.getResult();
                                if (result != null) {
                                    Integer dposInterval = result.getDposInterval();
                                    // A null interval keeps the previously stored position
                                    // interval, while the tip fields below are overwritten with
                                    // whatever the server sent.
                                    if (dposInterval != null) {
                                        kdPreferenceSpecialCar.setDpositionInterval(dposInterval
                                                .intValue());
                                    }
                                    kdPreferenceSpecialCar.setOrderTip(result.getOrderTip());
                                    kdPreferenceSpecialCar.setCardTip(result.getCardTip());
                                    kdPreferenceSpecialCar.setOrderWaitTip(result.getOrderWaitTip());
                                    kdPreferenceSpecialCar.setTimelyCancelTip(result.getrOrderCacelTip());
                                    // 保存部分支付金额阈值
                                    kdPreferenceSpecialCar.setParticalPaidAmountThreslod(result.getAccountTipLimit());
                                }
                            }
                        }

                        @Override
                        public void onError(int code) {

                        }
                    }, ClientQueryGlobalConfigResponse.class);
        }
    }

    /**
     * 更新专车用户信息
     *
     * @param uid     用户pid
     * @param context 上下文环境
     */
    public void updateSpecialCarUserInfo(final String uid, Context context) {
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // The session's mobile number is read here, so the session must already hold it when this
        // runs.
        SpecialCarUserInfoUpdateManager specialCarUserInfoUpdateManager = new SpecialCarUserInfoUpdateManager(uid, session.getMob());
        specialCarUserInfoUpdateManager.queryUserInfo(false);
    }

    /**
     * 加载周边专车车辆
     *
     * @param location 位置信息
     */
    public void loadNearbySpecialCars(KDLatLng location) {
        // The flag is set before the request, so an empty or failed response is not retried by
        // this instance.
        if (!nearbyCarRequested) {
            nearbyCarRequested = true;
            NearbyCarRequest request = new NearbyCarRequest();
            // The request always asks with num set to 0.
            request.setNum(0);
            // location is read without a null check, so every caller must pass a non-null
            // location.
            request.setLat(location.getLat());
            request.setLng(location.getLng());
            KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");

            kdHttpManager.send(appId, request,
                    new KDHttpManager.KDHttpListener<ClientNearbyCarResponse>() {
                        @Override
                        public void onResult(ClientNearbyCarResponse response) {
                            if (response != null && response.getCode() == 0) {
                                NearbyCarResponse result = response.getResult();
                                if (result != null) {
                                    List<CarBean> cars = result.getCars();
                                    // An empty car list returns early, which keeps the previous
                                    // specialCarDrivers and sends no event.
                                    if (cars == null || cars.isEmpty()) {
                                        return;
                                    }
                                    List<KDLatLng> latLngList = new ArrayList<KDLatLng>();
                                    for (CarBean car : cars) {
                                        double lat = car.getLat().doubleValue();
                                        double lng = car.getLng().doubleValue();
                                        KDLatLng latLng = new KDLatLng(lat, lng);
                                        latLngList.add(latLng);
                                    }
                                    // The list is replaced before the event is registered, so a
                                    // subscriber calling getSpecialCarDrivers sees the new
                                    // positions.
                                    specialCarDrivers = latLngList;
                                    HomepageSpCarAroundEvent event = new HomepageSpCarAroundEvent();
                                    EventManager.getDefault().register(event);
                                }
                            }
                        }

                        @Override
                        public void onError(int code) {

                        }
                    }, ClientNearbyCarResponse.class);
        }
    }

    /**
     * load网约车全局字段配置信息
     *
     * @param context 上下文
     */
    private void loadTaxiGlobalConfig(Context context) {
        // Not guarded by a flag, so each loadHomepageConfigs call requests the taxi global config
        // again.
        TaxiGlobalConfigRequest request = new TaxiGlobalConfigRequest();
        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        kdHttpManager.send(appId, request,
                new KDHttpManager.KDHttpListener<TaxiGlobalConfigResponse>() {
                    @Override
                    public void onResult(TaxiGlobalConfigResponse bean) {
                        if (bean != null && bean.getCode() == 0) {
                            TaxiGlobalConfigResponse.TaxiGlobalConfigResult result = bean
                                    .getResult();
                            if (result != null) {
                                TaxiGlobalConfigManager.getInstance().updateConfigs(result);
                                KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                                // Only a djpre value of exactly 1 turns driver pre-heat on.
                                // Example: djpre 0 or 2 stores false.
                                manager.getKDPreferenceTaxi().setDriverPreHeat(result.getDjpre() == 1);
                                DriverPreHeatEvent event = new DriverPreHeatEvent();
                                EventManager.getDefault().register(event);
                            }

                        } else {
                            // A null response or a non-zero code passes null to updateConfigs, and
                            // the cast sets the parameter type for that null. A code 0 response
                            // with a null result matches neither branch and changes nothing.
                            TaxiGlobalConfigManager.getInstance().updateConfigs((TaxiGlobalConfigResponse.TaxiGlobalConfigResult) null);

                        }
                    }

                    @Override
                    public void onError(int code) {

                    }
                }, TaxiGlobalConfigResponse.class);
    }

    /**
     * 加载评价标签
     *
     * @param city
     */
    private void loadEvaluateTags(String city) {
        // The flag is set before sending, so a failed request is retried only after a city switch
        // clears it.
        if (!evaluateTagsRequested) {
            evaluateTagsRequested = true;
            TaxiEvaluateRequest request = new TaxiEvaluateRequest();
            request.setCity(city);
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpManager.send(appId, request, new KDHttpManager.KDHttpListener<TaxiEvaluateResponseBean>() {
                @Override
                public void onResult(TaxiEvaluateResponseBean bean) {
                    if (bean != null && bean.getCode() == 0) {
                        // Tags are saved only for a code 0 response, and the result is passed on
                        // as received, even if it is null.
                        GetEvaluateTagsUtils.saveEvaluateTags(bean.getResult());
                    }
                }

                @Override
                public void onError(int code) {

                }
            }, TaxiEvaluateResponseBean.class);

            // 专车评价标签加载
            SpecialCarEvaluationTagsManager specialCarEvaluationTagsManager = new SpecialCarEvaluationTagsManager();
            // Special-car tags are refreshed for the same city inside the same guard, so the two
            // kinds of tags reload together.
            specialCarEvaluationTagsManager.refreshTagsByCityName(city);
        }
    }

    public void loadClientConfig(String pid, String city) {
        // The flag is set before sending and is cleared by a city switch or resetRequestFlags,
        // which lets the same pid fetch again for a new city.
        if (!clientConfigRequested) {
            clientConfigRequested = true;
            ClientConfigRequest request = new ClientConfigRequest();
            request.setCity(city);
            request.setPid(pid);
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpManager.send(appId, request, new KDHttpManager.KDHttpListener<ClientConfigResponse>() {
                @Override
                public void onResult(ClientConfigResponse clientConfigResponse) {
                    if (clientConfigResponse != null && clientConfigResponse.getCode() == 0) {
                        ClientConfigResponse.Config config = clientConfigResponse
                                .getResult();
                        if (config != null) {
                            // The singleton is updated only for a code 0 response with a non-null
                            // config, so a failure keeps the previous city's config.
                            TaxiClientConfigManager.getInstance().setClientConfig(config);
                        }
                    }
                }

                @Override
                public void onError(int code) {
                }
            }, ClientConfigResponse.class);

        }
    }

    /**
     * load the splash config
     *
     * @param context
     * @param lnglat
     */
    private void loadSplashConfig(Context context, KDLatLng lnglat) {
        if (!splashRequested) {
            splashRequested = true;
            SplashConfigRequest request = new SplashConfigRequest();
            // lnglat is read without a null check, which is why refreshNearbyData needs a
            // location.
            request.setLat(lnglat.getLat());
            request.setLng(lnglat.getLng());
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpManager.send(appId, request, new KDHttpManager.KDHttpListener<SplashConfigResponseBean>() {
                @Override
                public void onResult(SplashConfigResponseBean responseBean) {
                    if (responseBean != null && responseBean.getCode() == 0) {
                        // The result is saved only for a code 0 response and is passed on as
                        // received.
                        SplashManager.saveSplashConfig(responseBean.getResult());
                    }
                }

                @Override
                public void onError(int code) {

                }
            }, SplashConfigResponseBean.class);
        }
    }

    /**
     * 加载周边车辆信息
     *
     * @param context
     * @param lnglat
     */
    private void loadNearbyTaxis(Context context, KDLatLng lnglat) {
        if (!taxiAroundRequested) {
            taxiAroundRequested = true;
            TaxiAroundRequest request = new TaxiAroundRequest();
            request.setLat(lnglat.getLat());
            request.setLng(lnglat.getLng());
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpManager.send(appId, request, new KDHttpManager.KDHttpListener<NearByTaxiResponse>() {
                @Override
                public void onResult(NearByTaxiResponse nearByTaxiResponse) {
                    if (nearByTaxiResponse != null && nearByTaxiResponse.getCode() == 0) {
                        NearByTaxiResponse.NearByMainInfo mainInfo = nearByTaxiResponse
                                .getResult();
                        if (mainInfo != null) {
                            // The driver positions come from getDripos. An empty or null list
                            // returns early and keeps the previous taxiDrivers.
                            ArrayList<NearByTaxiInfo> infoList = mainInfo.getDripos();
                            if (infoList == null || infoList.isEmpty()) {
                                return;
                            }
                            List<KDLatLng> latLngList = new ArrayList<KDLatLng>();
                            for (NearByTaxiInfo info : infoList) {
                                KDLatLng latLng = new KDLatLng(info.getLat(), info.getLng());
                                latLngList.add(latLng);
                            }
                            // The list is replaced before the event, so getTaxiDrivers returns the
                            // new positions to subscribers.
                            taxiDrivers = latLngList;
                            HomepageTaxiAroundEvent highSensorEvent = new HomepageTaxiAroundEvent();
                            EventManager.getDefault().register(highSensorEvent);
                        }
                    }
                }

                @Override
                public void onError(int code) {
                }
            }, NearByTaxiResponse.class);
        }
    }

    /**
     * 请求广告
     */
    public void requestAdvertisements(KDLatLng latLng) {
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // A null location returns without setting the flag, so ads are requested on the first call
        // that has a location.
        if (!advertRequested && latLng != null) {
            advertRequested = true;
            // Logged-out users are sent an empty pid instead of being skipped.
            String pid = "";
            if (session.isLogin()) {
                pid = session.getUser().getPid();
            }
            advertisementRequestManager.requestHomepageAds(latLng, pid);
        }
    }

    /**
     * Get city config list
     *
     * @param context
     */
    private void loadCityConfigList(Context context) {
        CityConfigListRequest request = new CityConfigListRequest();
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(appId, request, new KDHttpManager.KDHttpListener<CityConfigResponse>() {
            @Override
            public void onResult(CityConfigResponse cityConfigResponse) {
                // The response is stored as received, with no code or null check.
                TaxiCityConfigManager.getInstance().setCityConfigResponse(cityConfigResponse);
                // The current city's config is refreshed here only if a city is already set.
                // Otherwise onCityChanged refreshes it when the city arrives.
                if (!TextUtils.isEmpty(TaxiCityConfigManager.getInstance().getCurrentCity())) {
                    TaxiCityConfigManager.getInstance().updateCurrentCityConfig();
                }
            }

            @Override
            public void onError(int code) {

            }
        }, CityConfigResponse.class);
    }

    /**
     * Load hot cities
     *
     * @param ctx
     */
    private void loadHotCityList(Context ctx) {
        HotCityListRequest request = new HotCityListRequest();
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send(appId, request, new KDHttpManager.KDHttpListener<CityListResponse>() {
            @Override
            public void onResult(CityListResponse cityListResponse) {
                if (cityListResponse != null && cityListResponse.getCode() == 0) {
                    KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    // The city list is saved only for a code 0 response.
                    manager.getKDPreferenceTaxi().saveCityInfoList(cityListResponse.getResult().getCityinfo());
                }
            }

            @Override
            public void onError(int code) {

            }
        }, CityListResponse.class);
    }

    /**
     * 获取UTAID
     */
    private void getUTAID() {
        // The aid is requested only on API level 9 or higher. On older devices it is never set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Asynchronous: the aid reaches KDUTManager only inside the callback, so it may still
            // be unset right after loadHomepageConfigs returns.
            UTDevice.getAidAsync("YOUR_UT_APP_NAME", "YOUR_UT_TOKEN", App.getApp(), new AidCallback() {
                @Override
                public void onAidEventChanged(int eventCode, String aid) {

                    // 1001 表示获取成功
                    if (eventCode == 1001) {
                        KDUTManager kdutManager = (KDUTManager) BridgeFactory.get("com.selnoren.taxi.passenger.UT_MANAGER");
                        kdutManager.setUtAid(aid);
                    }
                }
            });
        }
    }

    @Override
    public void onRequestStart() {
    }

    /**
     * The check result is wrapped in an ApplicationVersionEvent for subscribers.
     */
    @Override
    public void onVersionResult(CheckVersionResponse.VersionResult result) {
        ApplicationVersionEvent event = new ApplicationVersionEvent();
        event.setVersionInfo(result);
        EventManager.getDefault().register(event);
    }

    @Override
    public void onRequestFinish() {
        // A second ApplicationVersionEvent is registered without version info, so subscribers can
        // receive an event whose version info was never set.
        ApplicationVersionEvent event = new ApplicationVersionEvent();
        EventManager.getDefault().register(event);
    }

    /**
     * 加载当前的行程订单信息
     */
    public void loadCurrentTripOrder() {
        // Runs as a KDDBTask. The field is cleared in onPreExecute, so getCurrentTripOrder returns
        // null until onPostExecute stores the query's result.
        new KDDBTask<Void, Void, CurrentTripOrder>() {

            @Override
            protected void onPreExecute() {
                HomepageBizManager.this.currentTripOrder = null;
            }

            @Override
            protected CurrentTripOrder doInDatabase(Void... parmas) {
                return queryCurrentTripOrder();
            }

            @Override
            protected void onPostExecute(CurrentTripOrder result) {
                postCurrentTripOrder(result);
            }

            /**
             * 从数据库查询当前行程订单信息
             *
             * @return
             */
            protected CurrentTripOrder queryCurrentTripOrder() {
                // A local variable with the same name as the field. The query builds its answer
                // here, and only postCurrentTripOrder writes the field.
                CurrentTripOrder currentTripOrder = null;
                UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                // A logged-out session returns null, and postCurrentTripOrder still sends an event
                // carrying that null.
                if (session.isLogin()) {
                    String uid = session.getUser().getPid();
                    // 查询处于行程中的网约车订单
                    SqliteManager manager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
                    TaxiOrderDao taxiOrderDao = manager.getDaoSession().getTaxiOrderDao();
                    QueryBuilder<TaxiOrder> builder = taxiOrderDao.queryBuilder();
                    List<TaxiOrder> taxiOrders = null;
                    // 只查询2小时内的行程
                    if (builder != null) {
                        // Keeps taxi orders whose BarginTime is after now minus 7200000 ms (2 h),
                        // for this user, with a driver id not equal to the string "''". Example:
                        // now 10000000 gives the bound 2800000. The values are passed as strings.
                        taxiOrders = builder.where(TaxiOrderDao.Properties.BarginTime.gt(String.valueOf(TimeUtils.getNowGmt8Millis() - 2 * 3600 * 1000)), TaxiOrderDao.Properties.UserId.eq(uid), TaxiOrderDao.Properties.DriverId.notEq("''"))
                                .orderAsc(TaxiOrderDao.Properties.CreateTime).build().list();
                    }
                    if (taxiOrders != null && !taxiOrders.isEmpty()) {
                        // 网约车订单列表不为空
                        TaxiOrder taxiOrder = taxiOrders.get(taxiOrders.size() - 1);
                        // 查看网约车订单是否保存了反馈状态
                        TaxiOrderComment taxiOrderComment = manager.getDaoSession().getTaxiOrderCommentDao().load(taxiOrder.getOrderId());
                        // 是否未上车状态
                        boolean isUnAboard = false;
                        if (taxiOrderComment != null) {
                            // A stored comment whose type is an un-aboard code stops this order
                            // from being chosen as the current trip.
                            isUnAboard = TaxiEvaluateCodes.TaxiEvaluateCodeUnAboard.isUnAboardCode(taxiOrderComment.getCommentType().intValue());
                        }
                        // 不是未上车状态且存在支付信息
                        if (!isUnAboard && taxiOrder.getTaxiOrderPayment() != null) {
                            Long payTime = taxiOrder.getTaxiOrderPayment().getPayTime();
                            // 若订单的支付状态是未支付
                            if (payTime == null || payTime == 0) {
                                currentTripOrder = new CurrentTripOrder();
                                currentTripOrder.setOrderType(1);
                                currentTripOrder.setTaxiOrder(taxiOrder);
                            }
                        }
                    }

                    // 查询等待用车时间或行程中的专车订单
                    SpecialCarOrderDao specialCarOrderDao = manager.getDaoSession().getSpecialCarOrderDao();
                    QueryBuilder<SpecialCarOrder> specialCarBuilder = specialCarOrderDao.queryBuilder();
                    List<SpecialCarOrder> specialCarOrders = null;
                    if (specialCarBuilder != null) {
                        // 只查询2小时内的行程
                        specialCarOrders = specialCarBuilder.where(SpecialCarOrderDao.Properties.CarUseTime.gt(String.valueOf(TimeUtils.getNowGmt8Millis() - 2 * 3600 * 1000)),
                                SpecialCarOrderDao.Properties.OrderState.notEq(String.valueOf(3)),
                                SpecialCarOrderDao.Properties.OrderState.notEq(String.valueOf(1)),
                                SpecialCarOrderDao.Properties.OrderState.notEq(String.valueOf(2)),
                                // UID匹配
                                SpecialCarOrderDao.Properties.PassengerId.eq(uid))
                                .orderAsc(SpecialCarOrderDao.Properties.SendOrderTime).build().list();
                    }
                    if (specialCarOrders != null && !specialCarOrders.isEmpty()) {
                        // 专车订单列表不为空
                        SpecialCarOrder specialCarOrder = specialCarOrders.get(specialCarOrders.size() - 1);
                        // The local names differ from the getters: feeActual holds getFeeNeed,
                        // both feeDiscountDriverPayed and actualPayTotal hold getFeePayed,
                        // payTotal holds getFeeActual, and discountTotal holds getTotalFee.
                        double feeActual = GreenUtil
                                .unboxDouble(specialCarOrder.getFeeNeed());
                        double feeDiscountDriverPayed = GreenUtil
                                .unboxDouble(specialCarOrder.getFeePayed());
                        boolean paidFlag;
                        double payTotal = GreenUtil
                                .unboxDouble(specialCarOrder.getFeeActual());
                        double actualPayTotal = GreenUtil
                                .unboxDouble(specialCarOrder.getFeePayed());
                        double discountTotal = GreenUtil
                                .unboxDouble(specialCarOrder.getTotalFee());
                        int orderState = specialCarOrder.getOrderState();
                        // 判断是否支付费用, true表示存在未支付费用
                        if (orderState == 8) {
                            paidFlag = payTotal - actualPayTotal != 0;
                        } else {
                            if (payTotal != 0) {
                                paidFlag = (payTotal != actualPayTotal);

                            } else {
                                paidFlag = discountTotal != 0;
                            }
                        }
                        // 费用均为0或存在未支付费用
                        if ((feeActual == 0 && feeDiscountDriverPayed == 0) || paidFlag) {
                            if (currentTripOrder != null) {
                                // 若网约车订单存在，则比较两者创建时间
                                Long specialSendOrdetTime = specialCarOrder.getSendOrderTime();
                                // When both a taxi and a special-car trip qualify, the special car
                                // wins only if it was sent strictly later than the taxi order was
                                // created. The taxi order then stays set on the object with type
                                // 2.
                                if (specialSendOrdetTime != null && specialSendOrdetTime > currentTripOrder.getTaxiOrder().getCreateTime()) {
                                    currentTripOrder.setOrderType(2);
                                    currentTripOrder.setSpecialCarOrder(specialCarOrder);
                                }
                            } else {
                                // 仅存在专车订单
                                currentTripOrder = new CurrentTripOrder();
                                currentTripOrder.setOrderType(2);
                                currentTripOrder.setSpecialCarOrder(specialCarOrder);
                            }

                        }


                    }

                }

                return currentTripOrder;
            }

            /**
             * 保存异步任务执行结果
             * 发送行程订单事件到事件总线中
             *
             * @param currentTripOrder
             */
            protected void postCurrentTripOrder(CurrentTripOrder currentTripOrder) {
                // The result is stored before the event is registered, so subscribers calling
                // getCurrentTripOrder see the new value, which may be null.
                HomepageBizManager.this.currentTripOrder = currentTripOrder;
                // post到事件总线中
                CurrentTripOrderEvent event = new CurrentTripOrderEvent();
                event.setCurrentTripOrder(currentTripOrder);
                EventManager.getDefault().register(event);
            }

        }.execute();
    }

    /**
     * 获取当前行程订单
     *
     * @return
     */
    public CurrentTripOrder getCurrentTripOrder() {
        return currentTripOrder;
    }

    public void setCurrentTripOrder(CurrentTripOrder currentTripOrder) {
        this.currentTripOrder = currentTripOrder;
    }

    public List<KDLatLng> getTaxiDrivers() {
        return taxiDrivers;
    }

    public List<KDLatLng> getSpecialCarDrivers() {
        return specialCarDrivers;
    }

    public void setCheckWaitingOrderCallBack(CheckWaitingOrderCallBack checkWaitingOrderCallBack) {
        this.checkWaitingOrderCallBack = checkWaitingOrderCallBack;
    }

    /**
     * 重置请求标记
     */
    public void resetRequestFlags() {
        // Only these four flags are cleared. The splash, nearby, entrance, evaluation tag and
        // version flags and businessAdvSynced keep their values.
        advertRequested = false;
        canUseCarRequested = false;
        clientConfigRequested = false;
        globalConfigRequested = false;
    }

    /**
     * 商务广告更新事件
     *
     * @param adv
     */
    public void notifyBusinessAdv(BusinessAdvConfig adv) {
        // The config object itself is registered as the event.
        EventManager.getDefault().register(adv);
    }

    /**
     * 发送入口变化事件
     */
    public void notifyEntranceLabel(EntranceLabelConfig label) {
        EventManager.getDefault().register(label);
    }

    /**
     * 获取商务广告
     *
     * @param cityName
     */
    public void loadBusinessAdvert(String cityName) {
        PLog.logDebug("advertlog", "getBusinessServerAdvert city: " + cityName);
        // After one sync response in this instance, further calls return at once until
        // onCityChanged clears the flag.
        if (businessAdvSynced) {
            return;
        }
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        // Only a trailing 市 is removed. Example: "北京市" becomes "北京", and a name without that
        // suffix is sent unchanged.
        if (cityName.endsWith("市")) {
            cityName = cityName.substring(0, cityName.lastIndexOf("市"));
        }
        BusinessAdvSyncRequest request = new BusinessAdvSyncRequest();
        request.setCity(cityName);
        // A final copy of the trimmed name, so the callback saves and clears preferences under the
        // same key that was sent.
        final String city = cityName;
        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        KDHttpManager.KDHttpListener<BusinessAdvertSyncResponse> listener = new KDHttpManager.KDHttpListener<BusinessAdvertSyncResponse>() {
            @Override
            public void onResult(BusinessAdvertSyncResponse advResponse) {
                // Set before the result is checked, so an empty response also counts as synced.
                // Only onError leaves it false for a retry.
                businessAdvSynced = true;
                PLog.logDebug("advertlog", "getBusinessServerAdvert onKDHttpRequestSuccess: " + city);
                // With a result, the labels are saved first and then the adverts. Without one,
                // this city's saved adverts and all saved entrance labels are cleared.
                if (advResponse != null && advResponse.getResult() != null) {
                    saveEntranceLabels(city, advResponse.getResult());
                    saveBusinessAdverts(city, advResponse.getResult());
                } else {
                    KDPreferenceAdv preference = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKdPreferenceAdv();
                    preference.clearBusinessAdvConfig(city);
                    preference.clearEntranceConfig();
                }
            }

            @Override
            public void onError(int code) {
                PLog.logDebug("advertlog", "getBusinessServerAdvert onKDHttpRequestFailure: " + code);
            }
        };
        httpManager.send(appId, request, listener, BusinessAdvertSyncResponse.class);
    }

    public void saveEntranceLabels(String cityName, BusinessAdvSyncResponse responseBean) {
        if (!TextUtils.isEmpty(cityName)) {
            KDPreferenceAdv preference = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKdPreferenceAdv();
            // A null or empty tag list clears the stored entrance labels. An empty city name
            // changes nothing.
            if (responseBean != null && responseBean.getTags() != null && !responseBean.getTags().isEmpty()) {
                List<EntranceLabelBean> beans = responseBean.getTags();
                List<EntranceLabelConfig> configs = new ArrayList<EntranceLabelConfig>();
                for (final EntranceLabelBean bean : beans) {
                    // The time window is inclusive at both ends: a label is used when stime ≤ now
                    // ≤ etime, with now in device milliseconds.
                    long now = System.currentTimeMillis();
                    long stime = bean.getStime();
                    long etime = bean.getEtime();
                    if (now >= stime && now <= etime) {
                        // Type 1 labels need an image and are added only after the download
                        // succeeds. Type 2 labels are added at once with no image. Other types are
                        // ignored.
                        if (bean.getType() == 1) {
                            downloadEntranceLabelImage(configs, bean, preference);
                        } else if (bean.getType() == 2) {
                            boolean replace = false;
                            EntranceLabelConfig config = preference.getEntranceConfig4Point(bean.getPos());
                            if (config != null && config.mEntranceLabelBean != null) {
                                // Becomes true when a shown label already stored for the same
                                // position ends no earlier than the incoming one.
                                if (config.isShow && config.mEntranceLabelBean.getEtime() >= bean.getEtime()) {
                                    replace = true;
                                }
                            }
                            if (replace) {
                                // break leaves the whole loop, so every later label in the
                                // response is skipped too, not only this one.
                                break;
                            }
                            EntranceLabelConfig entranceLabelConfig = new EntranceLabelConfig();
                            entranceLabelConfig.imagePath = null;
                            entranceLabelConfig.mEntranceLabelBean = bean;
                            configs.add(entranceLabelConfig);
                            // configs is shared with the image downloads, so each save writes
                            // every label collected so far, including image labels that finished
                            // earlier.
                            preference.saveEntranceConfig(configs);
                            notifyEntranceLabel(entranceLabelConfig);
                        }
                    }
                }
            } else {
                preference.clearEntranceConfig();
            }
        }
    }

    /**
     * On success the label joins the shared configs list and the whole list is saved again. A
     * failed download adds nothing and sends no event.
     */
    public void downloadEntranceLabelImage(final List<EntranceLabelConfig> configs, final EntranceLabelBean bean, final KDPreferenceAdv preference) {
        DriverDownloadImageManager.getInstance().downloadImage(bean.getImg(), new DriverDownloadImageManager.ImageDownLoaderListener() {
            @Override
            public void onSuccess(String imagePath) {
                EntranceLabelConfig labelConfig = new EntranceLabelConfig();
                labelConfig.imagePath = imagePath;
                labelConfig.mEntranceLabelBean = bean;
                configs.add(labelConfig);
                preference.saveEntranceConfig(configs);
                notifyEntranceLabel(labelConfig);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public void saveBusinessAdverts(String cityName, BusinessAdvSyncResponse businessAdvSyncResponse) {
        if (!TextUtils.isEmpty(cityName)) {
            KDPreferenceAdv kdPreferenceAdv = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKdPreferenceAdv();
            if (businessAdvSyncResponse != null && businessAdvSyncResponse.getAdvers() != null && !businessAdvSyncResponse.getAdvers().isEmpty()) {
                final List<BusinessAdvBean> beans = businessAdvSyncResponse.getAdvers();
                List<BusinessAdvConfig> configs = new ArrayList<>();
                // The previously saved configs are read before they are overwritten, so
                // restoreAdvState can copy their state onto the new ones.
                List<BusinessAdvConfig> savedConfig = kdPreferenceAdv.getBusinessAdvConfigs(cityName);

                for (BusinessAdvBean bean : beans) {
                    BusinessAdvConfig advConfig = new BusinessAdvConfig();
                    advConfig.mBusinessAdvBean = bean;
                    // 恢复广告状态
                    restoreAdvState(advConfig, savedConfig);
                    configs.add(advConfig);
                }
                // Replaces this city's stored list with the freshly built one, which holds the
                // restored pop-up state and paths.
                kdPreferenceAdv.saveBusinessAdvConfig(cityName, configs);

                // Reads the list back from preferences and starts the image downloads on those
                // objects, not on the configs built above.
                loadSavedBusinessAdverts(cityName);
            } else {
                kdPreferenceAdv.clearBusinessAdvConfig(cityName);
            }
        }
    }

    public void loadSavedBusinessAdverts(String cityName) {
        if (!TextUtils.isEmpty(cityName)) {
            KDPreferenceAdv kdPreferenceAdv = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKdPreferenceAdv();
            final List<BusinessAdvConfig> configs = kdPreferenceAdv.getBusinessAdvConfigs(cityName);
            if (configs != null && !configs.isEmpty()) {
                // 下载图片
                downloadBusinessAdvertImages(cityName, configs);
            }
        }
    }

    /**
     * 从已缓存的同一广告中恢复弹出状态以及已下载的图标和图片路径
     *
     * @param config 新增的广告
     */
    private void restoreAdvState(BusinessAdvConfig config, List<BusinessAdvConfig> savedConfigs) {
        if (config != null && config.mBusinessAdvBean != null) {
            // With nothing saved, the pop-up state starts as false and no paths are copied.
            if (savedConfigs == null || savedConfigs.isEmpty()) {
                config.mHasPoppedUp = false;
                return;
            }
            for (BusinessAdvConfig savedConfig : savedConfigs) {
                // Configs are matched by aid. Only the first saved config with the same aid is
                // used, because of the break below.
                if (savedConfig.mBusinessAdvBean != null && config.mBusinessAdvBean.getAid() == savedConfig.mBusinessAdvBean.getAid()) {
                    config.mHasPoppedUp = savedConfig.mHasPoppedUp;

                    List<BusinessAdvImageBean> imgs = config.mBusinessAdvBean.getImgs();
                    List<BusinessAdvImageBean> savedImgs = savedConfig.mBusinessAdvBean.getImgs();
                    // 填充本地已缓存的广告图标以及下载好的图片信息
                    if (!TextUtils.isEmpty(config.mBusinessAdvBean.getIcon())
                            && !TextUtils.isEmpty(savedConfig.mBusinessAdvBean.getIcon())
                            && config.mBusinessAdvBean.getIcon().equals(savedConfig.mBusinessAdvBean.getIcon())) {
                        config.mIconImagePath = savedConfig.mIconImagePath;
                    }

                    // The cached image path is reused only when the first image URLs of both
                    // configs are non-empty and equal.
                    if (imgs != null && savedImgs != null && !imgs.isEmpty() && !savedImgs.isEmpty() && !TextUtils.isEmpty(imgs.get(0).getImgurl()) && !TextUtils.isEmpty(savedImgs.get(0).getImgurl())) {
                        if (imgs.get(0).getImgurl().equals(savedImgs.get(0).getImgurl())) {
                            config.mOssImagePath = savedConfig.mOssImagePath;
                        }
                    }
                    break;
                }
            }
        }
    }

    public void downloadBusinessAdvertImages(final String cityName, final List<BusinessAdvConfig> configs) {
        if (configs == null || configs.isEmpty()) {
            return;
        }
        // 下载每一张广告的第一张图片
        for (final BusinessAdvConfig config : configs) {
            long now = System.currentTimeMillis();
            final BusinessAdvBean advBean = config.mBusinessAdvBean;
            // Ads whose end time has passed are skipped. No start-time check is made here.
            if (advBean != null && now <= advBean.getEtime()) {
                // 广告是有效的
                final BusinessAdvBean bean = config.mBusinessAdvBean;
                if (bean != null && bean.getImgs() != null && !bean.getImgs().isEmpty()) {
                    final BusinessAdvImageBean imageBean = bean.getImgs().get(0);
                    // An ad whose first image has no URL is skipped completely: its icon is not
                    // downloaded and no event is registered for it.
                    if (TextUtils.isEmpty(imageBean.getImgurl())) {
                        PLog.logError(appId, "downloadBusinessAdvertImage ossUrl is null !");
                        continue;
                    }
                    PLog.logDebug("advertlog", "config.ossImagePath: " + config.mOssImagePath);
                    // When the cached image file still exists, the image download is skipped and
                    // the chain goes straight to the icon.
                    if (!TextUtils.isEmpty(config.mOssImagePath)) {
                        File imgFile = new File(config.mOssImagePath);
                        if (imgFile != null && imgFile.exists()) {
                            // 图片已缓存，不用重新下载
                            PLog.logInfo("advertlog", "img has loaded ");
                            downloadAdvIcon(cityName, config, configs);
                            continue;
                        }
                    }
                    final KDPreferenceAdv preferenceAdv = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKdPreferenceAdv();
                    PLog.logDebug("advertlog", " start download img: " + imageBean.getImgurl());
                    // On success the path is stored on the config, the whole list for the city is
                    // saved, and the icon step follows. On failure the chain stops, so this ad
                    // gets no event.
                    DriverDownloadImageManager.getInstance().downloadImage(imageBean.getImgurl(), new DriverDownloadImageManager.ImageDownLoaderListener() {
                        @Override
                        public void onSuccess(String imagePath) {
                            config.mOssImagePath = imagePath;
                            PLog.logDebug("advertlog", "adv type: " + bean.getPos() + " downloadSuccess ossImagePath-> " + config.mOssImagePath);
                            preferenceAdv.saveBusinessAdvConfig(cityName, configs);
                            downloadAdvIcon(cityName, config, configs);
                        }

                        @Override
                        public void onFailure() {
                            PLog.logError("advertlog", "adv type: " + advBean.getPos() + " downloadFail !");
                        }
                    });

                }
            }

        }
    }

    private void downloadAdvIcon(final String cityName, final BusinessAdvConfig config, final List<BusinessAdvConfig> configs) {
        if (!TextUtils.isEmpty(cityName) && config != null && configs != null) {
            PLog.logDebug("advertlog", "config.mIconImagePath: " + config.mIconImagePath);
            // A cached icon file that still exists is reused, and the advert is announced at once.
            if (!TextUtils.isEmpty(config.mIconImagePath)) {
                File imgFile = new File(config.mIconImagePath);
                if (imgFile != null && imgFile.exists()) {
                    // 图片已缓存，不用重新下载
                    PLog.logInfo("advertlog", "icon img has loaded ");
                    notifyBusinessAdv(config);
                    return;
                }
            }
            final BusinessAdvBean bean = config.mBusinessAdvBean;
            String iconUrl = bean.getIcon();
            // An ad without an icon URL is announced with its image only.
            if (TextUtils.isEmpty(iconUrl)) {
                notifyBusinessAdv(config);
                return;
            }
            PLog.logDebug("advertlog", " start download icon img: " + iconUrl);
            // Both outcomes register the advert: a failed icon download still notifies, with
            // mIconImagePath left as it was.
            DriverDownloadImageManager.getInstance().downloadImage(iconUrl, new DriverDownloadImageManager.ImageDownLoaderListener() {
                @Override
                public void onSuccess(String imagePath) {
                    KDPreferenceAdv preferenceAdv = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKdPreferenceAdv();
                    config.mIconImagePath = imagePath;
                    PLog.logDebug("advertlog", "adv type: " + bean.getPos() + " downloadSuccess iconImagePath-> " + config.mIconImagePath);
                    preferenceAdv.saveBusinessAdvConfig(cityName, configs);
                    notifyBusinessAdv(config);
                }

                @Override
                public void onFailure() {
                    PLog.logError("advertlog", "adv type: " + bean.getPos() + " download icon fail !");
                    notifyBusinessAdv(config);
                }
            });
        }

    }

    public OperatingActivityManager getOperatingActivityManager() {
        return operatingActivityManager;
    }

    public BusinessAdvConfig getBusinessAdvert(String cityName, int pos) {
        // Returns null until a sync response has arrived since the last city switch, even if
        // adverts from earlier are still saved.
        if (!businessAdvSynced) {
            return null;
        }
        // An empty city or a negative pos returns null before preferences are read.
        if (TextUtils.isEmpty(cityName) || pos < 0) {
            return null;
        }

        KDPreferenceAdv preference = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKdPreferenceAdv();
        return preference.getBusinessAdvConfigByPos(cityName, pos);
    }

    /**
     * A static nested class, so it holds no reference to a HomepageBizManager and uses the static
     * appId for its request.
     */
    public static class OperatingActivityManager {

        private OperatingActivity operatingActivity;
        private String pressedBitmapPath;
        private String unpressedBitmapPath;

        public OperatingActivity getOperatingActivity() {
            return operatingActivity;
        }

        /**
         * True only when both the pressed and unpressed images have downloaded paths.
         */
        public boolean isEffective() {
            return !TextUtils.isEmpty(pressedBitmapPath) && !TextUtils.isEmpty(unpressedBitmapPath);
        }

        public String getOperatingActivityBitmapUnPressLoaded() {
            return unpressedBitmapPath;
        }

        public String getOperatingActivityBitmapPressLoaded() {
            return pressedBitmapPath;
        }

        /**
         * Private, yet callable from the enclosing class, as Java allows for nested classes.
         */
        private void loadOperatingActivity(final String city) {
            // Cleared before the request, so getOperatingActivity returns null while the request
            // is pending and when no activity is active.
            operatingActivity = null;
            OperatingActivitiesRequest request = new OperatingActivitiesRequest();
            request.setCity(city);
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpManager.send(appId, request, new KDHttpManager.KDHttpListener<OperatingActivitiesResponse>() {
                @Override
                public void onResult(OperatingActivitiesResponse operatingActivitiesResponse) {
                    out:
                    {
                        // The labelled block lets the loop leave at the first activity whose time
                        // range holds now, so that activity wins over any later ones in the list.
                        if (operatingActivitiesResponse != null && operatingActivitiesResponse.getCode() == 0
                                && operatingActivitiesResponse.getResult() != null) {
                            List<OperatingActivity> activityList = operatingActivitiesResponse.getResult().getActivitys();
                            if (activityList != null && !activityList.isEmpty()) {
                                // 取生效的运营活动
                                for (OperatingActivity activity : activityList) {
                                    if (TimeUtils.isNowInRange(activity.getStime(), activity.getEtime())) {
                                        operatingActivity = activity;
                                        break out;
                                    }
                                }
                            }
                        }
                    }

                    if (operatingActivity != null) {
                        // Both paths are cleared before the new downloads, so isEffective stays
                        // false until both images for this activity have arrived.
                        unpressedBitmapPath = null;
                        pressedBitmapPath = null;
                        // The iconnurl image is stored as the unpressed path (false) and the
                        // iconpurl image as the pressed path (true).
                        downloadOperatingBitmap(operatingActivity.getIconnurl(), false);
                        downloadOperatingBitmap(operatingActivity.getIconpurl(), true);
                    }

                }

                @Override
                public void onError(int code) {

                }
            }, OperatingActivitiesResponse.class);
        }

        private void downloadOperatingBitmap(String url, final boolean isPressed) {

            // The local file name is derived from the URL and placed under the operation root
            // path.
            String fileName = Utils.generateFileName(url);

            LocalStorageManager localStorageManager = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
            String path = localStorageManager.getOperationRootPath() + localStorageManager.getFileSeparator() + fileName;
            if (!TextUtils.isEmpty(path)) {
                KDFileDownLoader kdFileDownLoader = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
                KDFileDownLoaderCallback callback = new KDFileDownLoaderCallback() {
                    @Override
                    public void onProgress(long totalBytes, long downloadedBytes, int progress) {

                    }

                    @Override
                    public void onComplete(String localPath) {
                        if (isPressed) {
                            pressedBitmapPath = localPath;
                        } else {
                            unpressedBitmapPath = localPath;
                        }

                        // 两张图片都加载完毕之后才能刷新显示UI
                        if (isEffective()) {
                            OperatingActivityEvent event = new OperatingActivityEvent();
                            EventManager.getDefault().register(event);
                        }

                    }

                    @Override
                    public void onFailed() {

                    }
                };
                kdFileDownLoader.downloadFile(url, path, callback, false);
            }
        }
    }
}
