/*
 * Shows one stored taxi order on a map and runs the passenger's boarding, sharing and evaluation
 * flow. onCreate loads the order by the "order_id" extra, builds the overlays and bottom panel,
 * registers a broadcast receiver and may schedule a map screenshot. onStart calls
 * startOrderTracking, which works from how close the order's expiry is: it either shows a
 * start-point popup or polls the driver position with a Timer, and onStop cancels that timer.
 * Driver positions arrive through onHttpResponse into updateDriverLocation and user positions
 * through onKDLocationChanged; both feed the route overlay through the shared location fields. The
 * share button and the screenshot end in finishWithEvaluation, while the "not aboard" screen
 * reports back through onActivityResult.
 */
package com.selnoren.taxi.passenger.activity.setting;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.normelor.platform.PLog;
import com.normelor.platform.share.utils.ShareBitmapUtil;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.activity.payandevaluate.EvaluateUnAboardActivity;
import com.selnoren.taxi.passenger.activity.payandevaluate.PaymentActivity;
import com.selnoren.taxi.passenger.audio.MySoundPool;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.domain.DriverNearByInfo;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.EvaluateManager;
import com.selnoren.taxi.passenger.manager.UserPreferenceUploadManager;
import com.selnoren.taxi.passenger.manager.location.KDGeoTransfer;
import com.selnoren.taxi.passenger.manager.location.KDLocationChangedListener;
import com.selnoren.taxi.passenger.manager.location.KDLocationManager;
import com.selnoren.taxi.passenger.manager.map.MapManager;
import com.selnoren.taxi.passenger.manager.map.overlay.KDOrderInfoFragmentOverlays;
import com.selnoren.taxi.passenger.manager.map.overlay.OverlaysManager;
import com.selnoren.taxi.passenger.manager.recordorder.ManagingOrder;
import com.selnoren.taxi.passenger.manager.recordorder.OrderRecordManager;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.DriverLocResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.GardeviaUtil;
import com.selnoren.taxi.passenger.utils.MapViewMove2CenterUtils;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.common.AboardStateTimeUtil;
import com.selnoren.taxi.passenger.view.contact.OrderInfoView;
import com.selnoren.taxi.passenger.view.countdown.RecordDetailBottomView;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.capabilities.gaode.map.utils.KDMapScreenShooter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的订单详情
 */
public class RecordDetailActivity extends BaseFragmentActivity implements View.OnClickListener, KDLocationChangedListener, RecordDetailBottomView.OnCountdownFinishListener {

    /**
     * Result code that EvaluateUnAboardActivity has to return for onActivityResult to reload the
     * order or close this screen; any other result code is ignored.
     */
    public static final int RESULT_ORDER_CHANGED = 1;
    /**
     * Request code used when opening EvaluateUnAboardActivity; onActivityResult reacts only to
     * results that carry this code.
     */
    public static final int REQUEST_EVALUATE = 4;

    /**
     * Compared case-insensitively with the launching intent's action in onActivityResult: when it
     * matches, a changed order closes this screen instead of reloading it.
     */
    public static final String ACTION_BANNER_SHORTCUT = "com.selnoren.taxi.passenger.action.BANNER_SHORTCUT";

    private TitleBar titleBar;

    private KDMapScreenShooter screenShooter;
    /**用户和司机的地理位置************************************/
    private LatLng  userMapLatLng;
    /**
     * First set to the order position converted with bd09ToGcj02, then replaced by each fix from
     * onKDLocationChanged. It stays null until one of these runs, and the route redraws in the
     * receiver and in updateDriverLocation are skipped while it is null.
     */
    LatLng          userLocation;
    private LatLng  driverLocation;
    /**经过转换的地理位置******************************/
    LatLng          driverMapLocation;
    private LatLng  orderLocation;
    /**
     * orderLocation converted with gcj02ToBd09. It is the popup position and camera target in
     * showAboardState and the route origin in startOrderTracking, and it stays null when no order
     * was found.
     */
    private LatLng  orderMapLocation;
    /************ UI组件*******************************/
    KDMapView       mapView;
    private KDLocationManager locationManager;
    private MapManager mapManager;
    KDOrderInfoFragmentOverlays orderOverlays;      //地图上的起点, 用户位置, 司机位置, 路线
    /**
     * Set once a location is known, so onKDLocationChanged moves the camera only for the first
     * fix, and only when initMapState found no last location.
     */
    private boolean locatedOnce;
    private BroadcastReceiver nearbyReceiver;
    //是否在地图上更新用户位置
    private boolean followingUser;
    //系统存储的订单对象
    ManagingOrder order;
    //订单id
    String orderId;
    //订单是否免费
    int freeState = 0;
    //订单评价结果
    int evalState;
    //截屏位图
    private Bitmap screenshot = null;
    //更新服务器司机位置时间间隔
    private int queryInterval = 10000;
    private int pollInterval = 6000;
    private int pendingCount = 0;
    private Timer refreshTimer = null;

    //司机附近
    boolean driverNearby = false;
    /**
     * Becomes true three seconds after the first nearby broadcast for a priced order. It is passed
     * to showDriverRoute, so it affects later route redraws, not the one done when the broadcast
     * arrives.
     */
    boolean nearbyDelayPassed = false;
    // 上车时间检查
    private long aboardWindowMillis = 15 * 60 * 1000; //15min
    // 订单信息浮层
    OrderInfoView orderInfoView;

    /**
     * Built in code rather than inflated, then placed in orderInfoView's bottom container. Its
     * height is also passed when fitting the map around the user and the driver.
     */
    RecordDetailBottomView bottomView;

    private LatLng lastLatLng;

    private String intentAction;


    /**
     *  centerMapRunnable   地图重定位于 用户图标和司机图标
     *  packupAdvRunnable   收起广告浮层
     *  enableMapRunnable   恢复地图可用
     *  emptyRunnable       空操作
     */
    private Runnable centerMapRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs 500 ms after polling starts. Either position may still be null then, if no
            // location fix or driver response has arrived yet.
            MapViewMove2CenterUtils.zoomToFitBounds(mapView,  orderInfoView.getDriverInfoView().getHeight(), bottomView.getHeight(), userLocation, driverMapLocation);
        }
    };

    private Runnable packupAdvRunnable = new Runnable() {

        @Override
        public void run() {
            orderInfoView.packupAdv();
        }
    };

    Runnable enableMapRunnable = new Runnable() {

        @Override
        public void run() {
            setMapEnabled(true);
        }
    };

    private Runnable emptyRunnable = new Runnable() {

        @Override
        public void run() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Location is started here and again in every onStart, and stopped in onStop and
        // onDestroy, so fixes arrive only between start and stop.
        locationManager = App.getInstance().getLocationManager();
        locationManager.startLocation();

        //get the orderId given from intent.
        Intent intent = getIntent();
        // The order id is the key for everything below. A missing extra leaves order null, and the
        // null checks in loadFreeState, updateEvaluateButtons, initMapState and the screenshot
        // scheduling then skip their work.
        orderId = intent.getStringExtra("order_id");
        // Defaults to 0 when absent, and only a 0 lets scheduleScreenShot post the map screenshot.
        evalState = intent.getIntExtra("evalstate", 0);
        intentAction = intent.getAction();
        //fetch order instance
        order = OrderRecordManager.getInstance().queryOrder(orderId);
        //initialize freeState
        loadFreeState(order);
        // init titlebar button
        updateEvaluateButtons(order);
        mapView = findView(R.id.mapview);
        mapView.onCreate(savedInstanceState);

        // init底部浮层
        orderInfoView = findView(R.id.order_info_view);
        orderInfoView.setOrderInfo(order);
        // Full width, wrap-content height and pinned to the parent bottom. It gets the share click
        // listener and the countdown callback, which later reruns the title bar update and the
        // screenshot scheduling.
        bottomView = new RecordDetailBottomView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomView.setLayoutParams(params);
        bottomView.setOnAboardClickListener(aboardClickListener);
        bottomView.getLayoutParams();
        orderInfoView.getBottomContainer().addView(bottomView);
        bottomView.setBottomData(order);
        bottomView.setOnCountdownFinishListener(this);

        // Has to come after mapView.onCreate, since it creates overlays on the map view and posts
        // camera moves to it.
        initMapState();

        // The receiver stays registered until onDestroy, so nearby and message broadcasts are
        // handled even while the screen is stopped.
        registerNearbyReceiver();

        screenShooter = new KDMapScreenShooter();

        // Passes the order's wait time and expiry; scheduleIfDue decides from these whether the
        // screenshot is posted.
        if (order != null) {
            scheduleIfDue(evalState, order.getWaitTime(), order.getExpireTime());
        }
    }

    /**
     * Leaves freeState at 0 when the order or its info is missing; initMapState sets it again from
     * the same source once a last location exists.
     */
    private void loadFreeState(ManagingOrder order){
        if(order != null && order.getOrderInfo() != null)
            freeState = order.getOrderInfo().getIsfree();
    }

    /**
     *  等待时间为0, 或者距离过期时间不足15分钟时, 安排地图截屏
     */
    private void scheduleIfDue(int evalState, int previouseEvalState, long expiredAt) {

        // The second argument carries the order's wait time, so a zero wait schedules the shot at
        // once. Otherwise the shot is scheduled only inside the last 15 minutes before expiry,
        // measured on server-corrected time. For example, an expiry 10 minutes away puts now +
        // offset + 15 min past the expiry, so the shot is scheduled; an expiry 20 minutes away
        // does not.
        if(previouseEvalState == 0){

            scheduleScreenShot(evalState);
        }else if(System.currentTimeMillis() + TimeUtils.getTimeOffset() + aboardWindowMillis > expiredAt){

            scheduleScreenShot(evalState);
        }
    }


    final void scheduleScreenShot(int evalState){
        // A nonzero state, such as the 10 written by finishWithEvaluation, suppresses the shot.
        if (evalState == 0){
            j_postDelayedScreenShot();
        }
    }

    private void j_postDelayedScreenShot() {
        // The shot starts five seconds after scheduling, on the HTTP handler.
        getHttpHandler().postDelayed(new Runnable(){

            @Override
            public void run() {
                startScreenShot();
            }
        }, 5000);
    }

    /**
     * 地图截屏
     * 截屏期间地图不可用, 15秒后或截屏结束时恢复
     */
    final void startScreenShot(){
        // The map is disabled while the shot is taken. The 15-second enableMapRunnable re-enables
        // it in case the end callback never comes, and the end callback cancels that runnable
        // before enabling the map itself.
        setMapEnabled(false);
        getHttpHandler().postDelayed(enableMapRunnable, 15000);
        screenShooter.startScreenShoot(mapView,
                new KDMapScreenShooter.OnScreenShootTransListener() {

                    @Override
                    public void onScreenShootTransEnd(Bitmap bitmap) {
                        // 将标题栏、司机信息与地图截图合成为分享图片
                        Bitmap titleBitmap = ShareBitmapUtil.viewToBitmap(findView(R.id.custom_title_bar));
                        Bitmap driverInfoBitmap = ShareBitmapUtil.viewToBitmap(findView(R.id.banner_driverinfo));

                        // The share image is stored only when both views and the merge produce
                        // bitmaps; otherwise nothing is stored, but the map is still re-enabled
                        // below.
                        if (titleBitmap != null && driverInfoBitmap != null) {
                            Bitmap map = ShareBitmapUtil.mergeBitmaps(titleBitmap, driverInfoBitmap, bitmap);
                            if (map != null) {
                                Bitmap compress = ShareBitmapUtil.compressBitmap(map);
                                App.getInstance().getShareManager().setShareBitmap(compress);
                            }
                        }
                        getHttpHandler().removeCallbacks(enableMapRunnable);
                        setMapEnabled(true);
                    }

                    @Override
                    public void onScreenShootTransBegin() {
                        //开始时不用任何操作

                    }

                    @Override
                    public void onScreenShootTransDelayExecuted() {

                        // Paired with markDelayPending in shareRecord. It closes the wait dialog
                        // and continues into the evaluation with the value 10, the same value used
                        // when the share is tapped after the shot is done.
                        dismissProgress();
                        finishWithEvaluation(10);
                    }
                });

    }

    /**
     * Sets the title bar buttons from the order's evaluate state and timing. It dereferences
     * titleBar, so createTitleBar must have run first. The left button's visibility also decides
     * whether the back key can close the screen (see onKeyDown). Nothing changes for a null order
     * or for states other than the two handled.
     */
    private void updateEvaluateButtons(ManagingOrder order) {
        if(order != null){

            // A zero wait time takes the first branch, where a pending confirmation always hides
            // the left button. Otherwise the choice depends on how much time is left before
            // expiry.
            boolean delayOver = order.getWaitTime() == 0;
            if(delayOver){
                if(order.getOrderInfo() != null){

                    // The state is computed from the goods number, with 0L as the second argument.
                    EvaluateManager.EvaluateState evaluateState = EvaluateManager.getEvaluateState(order.getGoodsNum(), 0L);
                    //1, 没有确认上车的情况
                    if(evaluateState == EvaluateManager.EvaluateState.STATE_WAITFOR_COMFIRM) {

                        titleBar.getLeftButton().setVisibility(View.GONE);
                        titleBar.getTitleView().setText(getString(R.string.drivercoming_waitfor_driver));
                        ((TextView) titleBar.getRightButton()).setText(getString(R.string.evaluate_aboard_activity_title));
                        titleBar.getRightButton().setVisibility(View.VISIBLE);
                        titleBar.getRightButton().setOnClickListener(this);
                    // 2, 未上车
                    } else if(evaluateState == EvaluateManager.EvaluateState.STATE_NOT_ABOARD){

                        // Not-aboard state: the title changes, the right button is hidden and the
                        // left one is shown, so back closes the screen again.
                        titleBar.getTitleView().setText(getString(R.string.evaluate_aboard_activity_title));
                        titleBar.getRightButton().setVisibility(View.GONE);
                        titleBar.getLeftButton().setVisibility(View.VISIBLE);
                    }
                }

            }else {

                EvaluateManager.EvaluateState evaluateState = EvaluateManager.getEvaluateState(order.getGoodsNum(), 0L);
               //1, 没有确认上车的情况
                if(evaluateState == EvaluateManager.EvaluateState.STATE_WAITFOR_COMFIRM) {
                    // 距离过期时间不少于15分钟
                    long remind = order.getExpireTime() - (System.currentTimeMillis() + TimeUtils.getTimeOffset());
                    // With at least 15 minutes left, the left button is shown and the right button
                    // keeps its current text; with less, back is blocked and the right button is
                    // relabelled. For example, an expiry 20 minutes away gives remind = 20 min,
                    // which is at least 15 min, so the left button is shown.
                    if (remind >= aboardWindowMillis) {
                        titleBar.getLeftButton().setVisibility(View.VISIBLE);
                        titleBar.getTitleView().setText(getString(R.string.drivercoming_waitfor_driver));
                        titleBar.getRightButton().setVisibility(View.VISIBLE);
                        titleBar.getRightButton().setOnClickListener(this);
                    } else {
                        titleBar.getLeftButton().setVisibility(View.GONE);
                        titleBar.getTitleView().setText(getString(R.string.drivercoming_waitfor_driver));
                        ((TextView)titleBar.getRightButton()).setText(getString(R.string.evaluate_aboard_activity_title));
                        titleBar.getRightButton().setVisibility(View.VISIBLE);
                        titleBar.getRightButton().setOnClickListener(this);
                    }
                    // 2, 未上车
                }else if(evaluateState ==EvaluateManager.EvaluateState.STATE_NOT_ABOARD){

                    titleBar.getTitleView().setText(getString(R.string.evaluate_aboard_activity_title));
                    titleBar.getRightButton().setVisibility(View.GONE);
                    titleBar.getLeftButton().setVisibility(View.VISIBLE);

                }
            }
        }
    }

    private View.OnClickListener aboardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A one-second debounce stops a double tap from starting two shares.
            if(isDebouncedClick(v,1000)){
                shareRecord();
            }
        }
    };

    private void registerNearbyReceiver()
	    {
        nearbyReceiver = new BaseBroadcastReceiver()
		{
            @Override
            public void onValidReceive(Context context, Intent intent)
		            {

                // Calling equals on the constant means a null action is ignored instead of
                // throwing.
                if ("TAXI_NEAR_BY".equals(intent.getAction()))
		                {
                    DriverNearByInfo nearByInfo = (DriverNearByInfo) intent.getSerializableExtra("info");
                    // The !driverNearby check lets only the first matching broadcast act; repeats
                    // for the same order do nothing.
                    if (nearByInfo != null && !TextUtils.isEmpty(nearByInfo.getOid())
                            && nearByInfo.getOid().equals(orderId) && !driverNearby)
			                    {
                        driverNearby = true;
                        if (driverMapLocation != null && userLocation != null) {
                            orderOverlays.showDriverRoute(driverMapLocation.latitude, driverMapLocation.longitude, freeState, userLocation.latitude, userLocation.longitude, driverNearby, nearbyDelayPassed);
                        }
                        // The delay flag is armed only for orders that have order info and a
                        // nonzero price.
                        if(order != null && order.getOrderInfo() != null && order.getPrice() != 0)
				                 {
                            getHttpHandler().postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    nearbyDelayPassed = true;
                                }
                            }, 3000);
                        }
                        MySoundPool.getInstance().playSound(7);        //播放司机即将到达
                    }
                } else if("driverMessage".equals(intent.getAction()))
		                {
                    String ordId = intent.getStringExtra("oid");
                    // The message count rises only for broadcasts whose oid equals this screen's
                    // order id.
                    if(orderId.equals(ordId))
			                    {
                        orderInfoView.addNewMsgCount();
                    }
                }
            }
        };

        // Only these two actions reach onValidReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TAXI_NEAR_BY");
        intentFilter.addAction("driverMessage");
        BroadcastUtil.registerReceiver(this, nearbyReceiver, intentFilter);

    }


    /* 初始化地图覆盖物;
		已有定位时, 计算用户和司机位置并移动地图到用户位置,
		否则只缩放地图
			*/
    private void initMapState() {
        mapManager = App.getInstance().getMapManager();
        // The overlays are created for this map view and hidden again in onDestroy.
        orderOverlays = new OverlaysManager(mapView).orderInfoOverlays();
        orderOverlays.initOverlays();
        if(order != null){
            // The same order coordinates are converted both ways: gcj02ToBd09 here for
            // orderMapLocation, and bd09ToGcj02 below for userLocation.
            orderLocation = new LatLng(order.getLatitude(), order.getLongitude());
            orderMapLocation = KDGeoTransfer.gcj02ToBd09(orderLocation);
        }
        AMapLocation lastLocation = locationManager.getLastLocation();
        if(lastLocation != null){
            locatedOnce = true;

            // Without order info the user and driver fields stay null, so centering and route
            // drawing wait for a fresh fix or a driver response.
            if(order != null && order.getOrderInfo() != null){
                //设置用户和司机在地图上的经纬坐标位置
                userMapLatLng = new LatLng(order.getLatitude(), order.getLongitude());
                userLocation = KDGeoTransfer.bd09ToGcj02(userMapLatLng);
                // The driver position stored in the order info is the first driver position, until
                // polling replaces it.
                driverLocation = new LatLng(order.getOrderInfo().getLat(), order.getOrderInfo().getLng());
                driverMapLocation = KDGeoTransfer.bd09ToGcj02(driverLocation);

                freeState = order.getOrderInfo().getIsfree();
                // The server interval is in seconds, so 10 becomes 10000 ms for the polling timer.
                // A 0 would give a zero period, which Timer.schedule rejects with
                // IllegalArgumentException.
                queryInterval = order.getOrderInfo().getQueryinterval()*1000;
                // The camera moves 200 ms later, and not at all if the activity is already
                // finishing.
                getHttpHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(!isFinishing()){
                            mapView.getKDMapController().updateCamera(
                                    CameraUpdateFactory.newCameraPosition(new CameraPosition(userLocation, MapManager.getNearZoom(), 0.01f, 0F)));
                        }
                    }
                }, 200L);

            }
        }else{
            // With no last fix the camera only zooms; onKDLocationChanged centers it on the first
            // fix later.
            getHttpHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(!isFinishing())
                        mapView.getKDMapController().updateCamera(CameraUpdateFactory.zoomTo(MapManager.getNearZoom()));
                }
            }, 200L);
        }
    }
    /***
     *  启动订单追踪
     *  根据上车时间所处的阶段显示提示, 或者开始定时查询司机位置
     */
    final void startOrderTracking(){

        // Called from each onStart and, in the early phase, again by its own one-shot timer. The
        // two branches that create a timer cancel any existing one first.
        if(order != null){
            long expiredAt = order.getExpireTime();
            //状态检查
            AboardStateTimeUtil.AboardStatus aboardState = AboardStateTimeUtil.getAboardStatus(expiredAt);
            //30min之前，应该做的事
            if(aboardState.equals(AboardStateTimeUtil.AboardStatus.BEFORE_ABOARD_30_MIN)){

                showAboardState(true);
                //在上车前30分钟时重新检查
                cancelTimer();
                // The delay lasts until 30 minutes before expiry, when the check runs again. For
                // example, an expiry 50 minutes away gives 50 − 30 = 20 minutes.
                long scheduledTime = expiredAt-TimeUtils.getCurrentTime()-30*60*1000;
                refreshTimer = new Timer();
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The Timer thread posts back to the HTTP handler, so the rerun touches
                        // views and overlays on that handler's thread.
                        getHttpHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                startOrderTracking();
                            }
                        });
                    }
                }, scheduledTime);
                //30min之后，应该做的事
            }else if(aboardState.equals(AboardStateTimeUtil.AboardStatus.AFTER_ABOARD_30_MIN)){

                // After this window the popup says the driver position can't be viewed, and no
                // polling starts.
                showAboardState(false);
            }else{
                updateEvaluateButtons(order);
                // 地图重新定位
                getHttpHandler().postDelayed(centerMapRunnable, 500L);
                // 开始位置更新
                followingUser = true;
                // freeState == 1 is passed as the boolean flag; any other value counts as false.
                orderOverlays.updateRoute(orderMapLocation, driverMapLocation, freeState == 1);
                //加入位置变化的监听
                locationManager.addLocationChangedListener(this);
                // 开启定时器通过http更新司机的位置
                cancelTimer();
                refreshTimer = new Timer();
                // The first poll is sent at once, then one every queryInterval ms. Each request is
                // sent from the Timer thread with the HTTP handler as its callback target.
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        HttpRequest.getInstance().confirmOrder(App.getInstance().getUserInfo().getUserId(), orderId, getHttpHandler());
                    }
                }, 0, queryInterval);
            }
        }
    }

    /**
     * Used outside the polling window. It switches the order monitor off, stops moving the user
     * marker, and points the camera at the order's start position with a popup chosen by
     * needShowAboardRange.
     */
    protected void showAboardState(boolean needShowAboardRange) {

        App.getInstance().getOrderMonitor().setActive(false);
        orderOverlays.updateStartPopup(orderMapLocation);
        followingUser = false;
        if(needShowAboardRange){
            orderOverlays.showStartPopupText(orderMapLocation,getActivityContext().getString(R.string.basechatactivity_view_driver_position));
        }else{
            orderOverlays.showStartPopupText(orderMapLocation,getActivityContext().getString(R.string.basechatactivity_cant_view_driver_position));
        }

        mapView.getKDMapController().updateCamera(CameraUpdateFactory.changeLatLng(orderMapLocation));
    }
    //截屏未完成时提示等待, 否则直接进入评价
    final void shareRecord(){
        // If the share image is not ready, the share waits: a dialog shows, and the shooter's
        // delay callback in startScreenShot finishes the flow.
        if(screenShooter.isShotDone() == false){
            showProgress(getString(R.string.basechatactivity_sharing_wait));
            screenShooter.markDelayPending();
        }else{
            finishWithEvaluation(10);
        }

    }
    //请求司机位置
    @Override
    public void onHttpResponse(int requestId, String response) {
        super.onHttpResponse(requestId, response);
        switch (requestId) {

            // Only this request id is handled. Its body is parsed as a DriverLocResponse, and the
            // update is dropped once the activity is finishing.
            case 30014:

                DriverLocResponse driverLocResponse = JsonUtil.fromJson(response, DriverLocResponse.class);
                if (!isFinishing()) {
                    updateDriverLocation(driverLocResponse);
                }
                break;
        }
    }

    @Override
    public void onHttpTokenInvalid(int requestId) {
        super.onHttpTokenInvalid(requestId);
        PLog.log("example_taxi","onHttpTokenInvalid");
    }

    /**
     * 更新司机的位置
     * @param driverLocResponse     司机的位置返回
     */
    private void updateDriverLocation(DriverLocResponse driverLocResponse) {

        // Code 0 moves the driver, and codes 3014 and 3001 stop polling. Any other code, a null
        // response or a missing order changes nothing.
        if(driverLocResponse != null && order != null && order.getOrderInfo() != null){
            if(driverLocResponse.getCode() == 0){
                driverLocation = new LatLng(driverLocResponse.getResult().getLat(), driverLocResponse.getResult().getLng());
                driverMapLocation = KDGeoTransfer.bd09ToGcj02(driverLocation);
                if (userLocation != null) {
                    orderOverlays.showDriverRoute(driverMapLocation.latitude, driverMapLocation.longitude, order.getOrderInfo().getIsfree(), userLocation.latitude, userLocation.longitude, driverNearby, nearbyDelayPassed);
                }
            }else if (driverLocResponse.getCode() == 3014 || driverLocResponse.getCode() == 3001) {
                // Polling starts again on the next startOrderTracking, which creates a new timer.
                if (refreshTimer != null) {
                    refreshTimer.cancel();

                }
            }
        }
    }
    /**
     * 结束上车评价：
     * 1,提交评价并记录用户操作习惯
     * 2,更新数据库
     * 3,进入付款界面
     * 4,结束本界面
     * @param evaluation            评价
     */
    final void finishWithEvaluation(int evaluation){
        GardeviaUtil.recordPair("H","a");
        evalState = evaluation;
        // Needs order and its order info to be non-null, because both are dereferenced here. The
        // evaluation is sent with request id 30009, along with both order id values.
        HttpRequest.getInstance().sendEvaluation(30009, order.getOrderInfo().getDid(), order.getOrderId(), orderId, evaluation, getHttpHandler(), "");
        //记录用户操作按钮的习惯
        UserPreferenceUploadManager manager = new UserPreferenceUploadManager(order.getOrderId(), this.orderId, order.getOrderInfo().getOid());
        // The preference upload happens only when a last location exists, and it is stamped with
        // the device clock rather than server-corrected time.
        AMapLocation lastLocation = locationManager.getLastLocation();
        if (lastLocation != null) {
            manager.uploadPreferenceType1(lastLocation.getLatitude(), lastLocation.getLongitude(), System.currentTimeMillis());
        }
        // 更新数据库
        ContentValues values = new ContentValues();
        values.put("evaluate", Integer.valueOf(evalState));
        values.put("aboard_time", Long.valueOf(System.currentTimeMillis()));
        // The local record matching orderId stores the evaluation, with the device time as the
        // boarding time.
        getActivityContext().getContentResolver().update(TaxiURIField.ORDER_RECORD_URI, values, "order_id=?", new String[]{this.orderId});
        //进入付款界面
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("order_id", orderId);
        intent.setAction("com.selnoren.taxi.passenger.action.ACTION_ORDER_REVIEW");
        // Payment opens with the review action and this screen then finishes, so going back from
        // payment does not return here.
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
        //finish掉本界面
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.record_detail_map;
    }

    @Override
    public TitleBar createTitleBar() {
        // The title bar's own click handler closes the screen with the same slide-out as
        // closeWithAnimation.
        titleBar = TitlebarFactory.create(this,"订单详情","我未上车",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAnimation();
            }
        },null);
        return titleBar;
    }

    @Override
    public void onStart() {
        super.onStart();
        orderInfoView.onStart();
        // Location resumes and the order monitor is switched on before tracking; showAboardState
        // switches the monitor off again for orders outside the polling window.
        locationManager.startLocation();
        App.getInstance().getOrderMonitor().setActive(true);
        startOrderTracking();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        orderInfoView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        orderInfoView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        orderInfoView.onStop();
        locationManager.stopLocation();

        // Polling stops whenever the screen stops; onStart restarts it through startOrderTracking.
        cancelTimer();
        App.getInstance().getOrderMonitor().setActive(false);

    }

    /**
     * Nulls the field so later checks see no timer. It runs before each new timer is made and on
     * stop.
     */
    private void cancelTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending centering, advert and map-enable runnables are dropped so they cannot run
        // against destroyed views.
        getHttpHandler().removeCallbacks(centerMapRunnable);
        getHttpHandler().removeCallbacks(packupAdvRunnable);
        getHttpHandler().removeCallbacks(enableMapRunnable);
        orderOverlays.hideOverlays();
        mapView.onDestroy();
        bottomView.onDestroy();
        orderInfoView.onDestroy();


        locationManager.stopLocation();
        locationManager.removeLocationChangedListener(this);
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if(screenshot != null && !screenshot.isRecycled()){
            screenshot.recycle();
            screenshot = null;
        }

        unregisterReceiver(nearbyReceiver);
    }

    @Override
    public void onKDLocationChanged(AMapLocation location) {

        // The fix is used as-is for the marker, and userMapLatLng keeps its gcj02ToBd09
        // conversion.
        userLocation = new LatLng(location.getLatitude(), location.getLongitude());
        userMapLatLng = KDGeoTransfer.gcj02ToBd09(userLocation);
        // The marker follows the user only while polling is active; showAboardState clears this
        // flag.
        if(followingUser)
        orderOverlays.updateMyLocation(userLocation);
        //第一次定位时移动地图到用户位置
        if(!locatedOnce){
            // Only the first fix moves the camera, and only when initMapState saw no last
            // location.
            mapView.getKDMapController().updateCamera(CameraUpdateFactory.changeLatLng(userLocation));
            locatedOnce = true;
        }
    }

    @Override
    public void onClick(View v) {


        // A two-second debounce; only the title bar's right button does anything here.
        if (isDebouncedClick(v,2000)){

            if(v == titleBar.getRightButton()){
                openEvaluateUnAboard();
            }
        }
    }

    private void openEvaluateUnAboard() {
        GardeviaUtil.recordPair("H","b");
        Intent intent = new Intent(this,EvaluateUnAboardActivity.class);
        intent.putExtra("order_id",orderId);
        // The request code lets onActivityResult recognise this result.
        startActivityForResult(intent,REQUEST_EVALUATE);
        overridePendingTransition(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back closes the screen only while the left button is visible. Otherwise the key is
            // consumed and nothing happens, which keeps the user here in the states where
            // updateEvaluateButtons hides that button.
            if (titleBar.getLeftButton().getVisibility() == View.VISIBLE) {
                closeWithAnimation();
            }else{
                result = true;
            }
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onCountdownFinish() {
        // Posted to the HTTP handler, so the title bar update and screenshot scheduling run there
        // rather than in the countdown's caller.
        getHttpHandler().post(new Runnable() {

            @Override
            public void run() {
                // 更新标题栏按钮
                updateEvaluateButtons(order);
                // 开始进行分享截屏
                scheduleScreenShot(evalState);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result code is ignored.
        if(requestCode == REQUEST_EVALUATE && resultCode == RESULT_ORDER_CHANGED){

            // 从快捷入口进入时直接关闭, 否则刷新订单数据
            if(ACTION_BANNER_SHORTCUT.equalsIgnoreCase(intentAction)){
                closeWithAnimation();
            }else {
                // The reload uses the oid from the current order info rather than orderId, so the
                // old order and its info must be non-null. Only the bottom panel is refreshed with
                // the new data.
                order = OrderRecordManager.getInstance().queryOrder(order.getOrderInfo().getOid());
                bottomView.setBottomData(order);
            }
        }
    }

    private void setMapEnabled(boolean enabled){

        // Only the map view's enabled flag changes; the screenshot code uses it to disable the map
        // during the shot.
        mapView.setEnabled(enabled);
    }

    final void closeWithAnimation(){
        // The slide runs opposite to the one used when opening payment or
        // EvaluateUnAboardActivity.
        finish();
        overridePendingTransition(R.anim.fragment_custom_left_in, R.anim.fragment_custom_right_out);
    }
}
