/*
 * Hosts the passenger home screen: a map view, a sliding side menu and several fragment stacks run
 * by PublishFragmentsManager, and answers the transaction-listener callbacks those fragments
 * invoke. onCreate wires the managers in a fixed order, registers a receiver and posts a delayed
 * splash hide; the static SplashManager then reaches this activity through onSplashViewHide. Back
 * presses run through BackEventManager, which tries in turn to pop a fragment or close a menu
 * before arming a two-press exit. Push and notification intents arrive through onNewIntent or are
 * held in pendingIntent, while switchCallback toggles intercept views and location updates as the
 * fragments manager reports stack switches.
 */
package com.selnoren.taxi.passenger.activity.publishmain;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.UiSettings;
import com.normelor.platform.PLog;
import com.normelor.platform.share.domain.KDShareDefaultValue;
import com.normelor.platform.share.facade.KDShareClient;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.payandevaluate.EvaluateUnAboardActivity;
import com.mivalio.bridge.agoo.AgooResponseBean;
import com.selnoren.taxi.passenger.domain.order.BaseOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.SndOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.TextOrderInfo;
import com.selnoren.taxi.passenger.fragment.common.SplashFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapCoverFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseMapFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BasePublishFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.OrderInfoFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.PublishHomepageFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.RemarkFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.WaitForOrdeAcceptedFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.SpecialCarWaitForDriverParentTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.publishmain.title.WaitForDriverTitleBarFragment;
import com.selnoren.taxi.passenger.fragment.routeinfo.OrderInfoVerifyFragment;
import com.selnoren.taxi.passenger.fragment.setting.BaseSettingFragment;
import com.selnoren.taxi.passenger.fragment.setting.ImportantNoticeFragment;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarWaitForOrdeAcceptedFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.CheckVersionTranctionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MapViewTranctionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.MenuTransactionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.OrderInfoTransactionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.PublishTransactionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.SpecialCarOrerInfoTransactionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.SplashTransactionListener;
import com.selnoren.taxi.passenger.fragment.transactionlistener.WebViewTransactionListener;
import com.selnoren.taxi.passenger.h5.H5URLCreator;
import com.selnoren.taxi.passenger.manager.CityConfigManager;
import com.selnoren.taxi.passenger.manager.HomepageMenuNewFlagsManager;
import com.selnoren.taxi.passenger.manager.SplashManager;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.selnoren.taxi.passenger.manager.map.overlay.OverlaysManager;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsManager;
import com.selnoren.taxi.passenger.manager.publishorder.PublishFragmentsSwitchCallback;
import com.selnoren.taxi.passenger.manager.publishorder.PublishHomepageShareManager;
import com.selnoren.taxi.passenger.manager.publishorder.PublishOrderManager;
import com.selnoren.taxi.passenger.notification.Notifier;
import com.selnoren.taxi.passenger.receiver.BaseBroadcastReceiver;
import com.selnoren.taxi.passenger.receiver.BroadcastUtil;
import com.selnoren.taxi.passenger.response.AdForVersionThreeInfo;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.NewVersionUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.InterceptTouchView;
import com.selnoren.taxi.passenger.view.ad.AdFeedbackHelper;
import com.selnoren.taxi.passenger.view.ad.BaseAdInfo;
import com.selnoren.taxi.passenger.view.ad.HomepageMenuAdInfo;
import com.selnoren.taxi.passenger.view.slidingmenu.PublishHomepageMenu;
import com.selnoren.taxi.passenger.view.slidingmenu.SlidingMenu;
import com.mivalio.capabilities.gaode.map.KDMapView;

import java.util.ArrayList;
import java.util.List;

public class PublishActivity extends PublishSlidingMenuActivity implements
        CheckVersionTranctionListener
        , MapViewTranctionListener
        , MenuTransactionListener
        , OrderInfoTransactionListener
        , PublishTransactionListener
        , SpecialCarOrerInfoTransactionListener
        , SplashTransactionListener
        , WebViewTransactionListener
        , PublishHomepageShareManager.PublishHomepageShareListener
        , PublishHomepageMenu.PublishHomepageMenuCallback {

    /**
     * Actions and the push extra key below are compared with equals in onNewIntent,
     * handleAgooIntent and the receiver; SHOW_RECORDLIST_ACTION opens the record list unless an
     * OrderInfoFragment is current.
     */
    public static final String SHOW_RECORDLIST_ACTION = "show_recordlist_from_notify";
    public static final String LOAD_ACTIVITY_ACTION = "com.selnoren.taxi.passenger.ACTION_FROM_LOADACTIVITY";
    public static final String AGOO_PUBLISH_ACTIVITY_ACTION = "com.selnoren.taxi.passenger.AGOOPUSH_PUBLISH_ACTIVITY";
    public static final String AGOO_LOAD_ACTIVITY_ACTION = "com.selnoren.taxi.passenger.AGOOPUSH_LOAD_ACTIVITY";
    public static final String AGOO_PUSH_MSG_EXTRA = "agoo_push_msg";


    /**
     * Boolean and int extras read from the evaluate result in onActivityResult and forwarded as
     * fragment arguments; openEvaluateUnAboard puts ONE_KEY_TAXI_EXTRA, RESERVE_ORDER_EXTRA and
     * SND_ORDER_EXTRA on the outgoing intent.
     */
    public static final String EVALUATE_UN_ABOARD_EXTRA = "evaluete_un_aboard";
    public static final String EVALUATE_UN_ABOARD_FROM_SPCAR_EXTRA = "evaluete_un_aboard_changed_from_spcar";
    public static final String EVALUATE_ORDER_TYPE_EXTRA = "evaluete_order_type";
    public static final String ONE_KEY_TAXI_EXTRA = "one_key_taxi";
    public static final String SND_ORDER_EXTRA = "snd_order";
    public static final String RESERVE_ORDER_EXTRA = "reserve_order";

    /**
     * Request codes tell results apart in onActivityResult; for each of them only resultCode 1
     * triggers handling, so any other result code is ignored.
     */
    public static final int REQUEST_CODE_ORDER_CANCEL = 1;
    public static final int REQUEST_CODE_EVALUATE = 2;
    public static final int REQUEST_CODE_SPLASH = 3;

    /**
     * Static, so one SplashManager is shared by every instance of this activity and by callers of
     * getSplashManager; the listener added in onCreate is removed in onDestroy so a destroyed
     * activity does not stay registered.
     */
    private static SplashManager splashManager = new SplashManager();

    private PublishHomepageMenu homepageMenu;
    private PublishHomepageShareManager shareManager;
    private KDMapView mapView;
    private InterceptTouchView mapCoverTouchView;
    private InterceptTouchView screenTouchView;

    private PublishOrderManager orderManager;
    private PublishFragmentsManager fragmentsManager;
    private BackEventManager backEventManager;
    private NewVersionUtil newVersionUtil;
    private MyBroadcastReceiver broadcastReceiver;
    private OverlaysManager overlaysManager;

    /**
     * Set once the receivers have been unregistered, so the back-key exit and onDestroy together
     * unregister only once.
     */
    private boolean exiting;

    private Intent pendingIntent;// 保存Activity的启动intent，稍后由handlePendingIntent处理


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: super.onCreate runs before getSlidingMenu supplies the
        // vertical menu to the share manager, and initViews must assign mapView before
        // OverlaysManager is built from it.
        super.onCreate(savedInstanceState);

        SplashFragment.show(this, R.id.splash_frame);
        // The special-car preference flag is reset to false on every creation of this activity.
        KDPreferenceManager.getSpecialCarPreference().setFlag(false);
        orderManager = new PublishOrderManager(this);
        backEventManager = new BackEventManager();
        shareManager = new PublishHomepageShareManager(getSlidingMenu().getCustomVerticalMenu());
        shareManager.setShareListener(this);
        registerLoginReceiver();
        GardeviaUploader.initialize(this);
        initViews(savedInstanceState);
        overlaysManager = new OverlaysManager(mapView);
        initFragmentsManager();
        AdFeedbackHelper.startUploadTimer();
        // 添加启动页监听
        PublishActivity.getSplashManager().addListener(this);
        PLog.debug("morning", "publish activity oncreate is called");

        // The launch intent is only stored here; its push payload is processed later by
        // handlePendingIntent with remove false rather than during onCreate.
        if (getIntent() != null){
            pendingIntent = getIntent();
        }
        // 启动定延时任务， 占位时间结束后，通知启动页隐藏
        startSplashDelay();
    }

    /**
     * Posted on the HTTP handler so the shared SplashManager is told to hide after
     * SplashManager.getShowDuration() milliseconds; this activity subscribed to that manager in
     * onCreate.
     */
    private void startSplashDelay() {
        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getSplashManager().notifySplashHide();
            }
        }, SplashManager.getShowDuration());
    }

    public static SplashManager getSplashManager(){
        return splashManager;
    }

    @Override
    public void onSplashViewHide() {
        // Forwards the splash-hide event to the homepage fragment found in the map stack; the same
        // call is made when the splash request returns result code 1 and from onNewIntent on a
        // load-activity launch before the guide is done.
        PublishHomepageFragment homepageFragment = fragmentsManager.getMapStack().find(PublishHomepageFragment.class);
        homepageFragment.onSplashViewHide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SPLASH) {
            if (resultCode == 1) {
                PublishHomepageFragment homepageFragment = fragmentsManager.getMapStack().find(PublishHomepageFragment.class);
                homepageFragment.onSplashViewHide();
            }
        } else if (requestCode == REQUEST_CODE_ORDER_CANCEL) {
            // After a cancelled order the homepage is refreshed and, if found in the map stack,
            // asked to reverseLocateCurrent.
            if (resultCode == 1) {
                getFragmentsManager().refreshHomepage();
                PublishHomepageFragment homepageFragment = fragmentsManager.getMapStack().find(PublishHomepageFragment.class);
                if (homepageFragment != null) {
                    homepageFragment.reverseLocateCurrent();
                }
            }
        } else if (requestCode == REQUEST_CODE_EVALUATE) {
            // The flags are tested with priority one-key, then reserve, then snd, then the
            // default; for example a result carrying both ONE_KEY_TAXI_EXTRA and
            // RESERVE_ORDER_EXTRA true takes only the one-key branch. Missing extras read as false
            // and a missing order_type as 0.
            if (resultCode == 1) {
                boolean oneKeyTaxi = data.getBooleanExtra(ONE_KEY_TAXI_EXTRA, false);
                boolean reserveOrder = data.getBooleanExtra(RESERVE_ORDER_EXTRA, false);
                boolean sndOrder = data.getBooleanExtra(SND_ORDER_EXTRA, false);
                boolean evaluteUnAboardFromSpcar = data.getBooleanExtra(EVALUATE_UN_ABOARD_FROM_SPCAR_EXTRA, false);
                int orderType = data.getIntExtra("order_type", 0);
                if (oneKeyTaxi) {
//                    发送广播，启动button保护
                    BroadcastUtil.sendAppBroadcast(new Intent("button_protect"));
                    // One-key results keep only the homepage and pass it the evaluate flags plus
                    // un_locate_from_next and the one-key marker as arguments.
                    Bundle args = new Bundle();
                    args.putBoolean(EVALUATE_UN_ABOARD_EXTRA, true);
                    args.putBoolean("un_locate_from_next", true);
                    args.putBoolean(ONE_KEY_TAXI_EXTRA, true);
                    args.putInt(EVALUATE_ORDER_TYPE_EXTRA, orderType);
                    args.putBoolean(EVALUATE_UN_ABOARD_FROM_SPCAR_EXTRA, evaluteUnAboardFromSpcar);
                    getFragmentsManager().clearStacksKeepHomepage(args);
                } else if (reserveOrder) {
                    // A reserve order that came from special car clears the stacks with the
                    // evaluate arguments; otherwise only the map and title bar stacks are trimmed
                    // to the homepage, with no arguments.
                    if(evaluteUnAboardFromSpcar) {
                        Bundle args = new Bundle();
                        args.putBoolean(EVALUATE_UN_ABOARD_EXTRA, true);
                        args.putInt(EVALUATE_ORDER_TYPE_EXTRA, orderType);
                        args.putBoolean(EVALUATE_UN_ABOARD_FROM_SPCAR_EXTRA, evaluteUnAboardFromSpcar);
                        getFragmentsManager().clearStacksKeepHomepage(args);
                    } else {
                        getFragmentsManager().clearMapAndTitlebarExceptHomepage();
                    }
                } else if (sndOrder) {
//                    发送广播，启动button保护
                    BroadcastUtil.sendAppBroadcast(new Intent("button_protect"));
                    // Snd orders reset the homepage to the order destination instead of clearing
                    // stacks with arguments.
                    PublishHomepageFragment publishHomepageFragment = getFragmentsManager().getMapStack().find(PublishHomepageFragment.class);
                    getFragmentsManager().resetToOrderDestination(publishHomepageFragment);
                } else {
                    Bundle args = new Bundle();
                    args.putBoolean(EVALUATE_UN_ABOARD_EXTRA, true);
                    args.putInt(EVALUATE_ORDER_TYPE_EXTRA, orderType);
                    args.putBoolean(EVALUATE_UN_ABOARD_FROM_SPCAR_EXTRA, evaluteUnAboardFromSpcar);
                    // The default case builds the same arguments and sends them down one of two
                    // paths: clearStacksKeepHomepage for special-car results, handleOneKeyTaxi
                    // otherwise.
                    if(evaluteUnAboardFromSpcar) {
                        getFragmentsManager().clearStacksKeepHomepage(args);
                    } else {
                        getFragmentsManager().handleOneKeyTaxi(args);
                    }
                }
            }
        }
    }

    /**
     * Listens for two app-broadcast actions, the other-place login signal and the push message
     * forwarded from the app; both are handled in MyBroadcastReceiver and released through
     * unregisterReceivers.
     */
    private void registerLoginReceiver() {
        broadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOGIN_IN_OTHER_PLACE");
        filter.addAction("com.selnoren.taxi.passenger.AGOO_RECEIVER_FROM_APP_TO_PUBLISH_ACTIVITY");
        BroadcastUtil.registerReceiver(getActivityContext(), broadcastReceiver, filter);
    }

    public PublishHomepageMenu getHomepageMenu() {
        return homepageMenu;
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return super.getSlidingMenu();
    }

    public PublishOrderManager getOrderManager() {
        return orderManager;
    }

    public PublishFragmentsManager getFragmentsManager() {
        return fragmentsManager;
    }

    @Override
    public PublishHomepageMenu getPublishHomepageMenu() {
        return homepageMenu;
    }

    @Override
    public PublishOrderManager getPublishOrderManager() {
        return orderManager;
    }

    @Override
    public PublishFragmentsManager getPublishFragmentsManager() {
        return fragmentsManager;
    }

    /**
     * Not cached on this activity; every call reads through App.getInstance().
     */
    public CityConfigManager getCityConfigManager() {
        return App.getInstance().getCityConfigManager();
    }

    @Override
    public OverlaysManager getOverlaysManager() {
        return overlaysManager;
    }

    @Override
    public KDMapView getMapView() {
        return mapView;
    }

    /**
     * Both intercept views must be found here because setTouchViewsVisible dereferences them
     * without a null check.
     */
    private void initViews(Bundle savedInstanceState) {
        // 实例化MapView
        initMapView(savedInstanceState);
        // 初始化首页菜单
        initHomepageMenu();

        mapCoverTouchView = findView(R.id.interceptTouchViewForMapCover);
        screenTouchView = findView(R.id.interceptTouchViewForScreen);
    }

    /**
     * The menu registers its own broadcast receiver here; it is released in unregisterReceivers
     * together with this activity's receiver.
     */
    private void initHomepageMenu() {
        homepageMenu = findView(R.id.publish_homepage_menu);
        homepageMenu.setPublishHomepageMenuCallback(this);
        homepageMenu.registBroadcastReceiver();
    }

    /**
     * Passes switchCallback, which Java field initialization has already assigned before onCreate
     * runs; the homepage is shown right after construction.
     */
    private void initFragmentsManager() {
        fragmentsManager = new PublishFragmentsManager(this, switchCallback);
        fragmentsManager.showPublishHomepage();
    }

    /**
     * Each flag set to true hides the matching intercept view with GONE, false makes it VISIBLE;
     * for example (false, true, true) leaves only the map-cover view visible, which is what
     * onSwitchEnd uses.
     */
    public void setTouchViewsVisible(boolean hideMapCover, boolean hideScreen, boolean hideMenu) {
        if (hideMapCover) {
            mapCoverTouchView.setVisibility(View.GONE);
        } else {
            mapCoverTouchView.setVisibility(View.VISIBLE);
        }
        if (hideScreen) {
            screenTouchView.setVisibility(View.GONE);
        } else {
            screenTouchView.setVisibility(View.VISIBLE);
        }
        if (hideMenu) {
            getSlidingMenu().getInterceptTouchView().setVisibility(View.GONE);
        } else {
            getSlidingMenu().getInterceptTouchView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Exceptions from the superclass resume are printed and swallowed so the map view and
        // location handling below still run.
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapView.onResume();

        // Location restarts only when the current fragment is a map fragment that is not a
        // map-cover fragment; with no current fragment nothing is started.
        BasePublishFragment currentFragment = fragmentsManager.getCurrentFragment();
        if (currentFragment != null) {
            if (currentFragment instanceof BaseMapFragment &&
                    !(currentFragment instanceof BaseMapCoverFragment)) {
                App.getInstance().getLocationManager().startLocation();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Location is stopped on every pause, whichever fragment is showing; onResume decides
        // whether to restart it.
        mapView.onPause();
        App.getInstance().getLocationManager().stopLocation();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.older_activity_publish;
    }

    /**
     * Returns null so the base activity creates no title bar; title bars here are fragments looked
     * up through findTitlebarFragment.
     */
    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    private void initMapView(Bundle savedInstanceState) {
        mapView = findView(R.id.mapview);
        // The map view gets the saved state bundle here and is driven by this activity's onResume,
        // onPause and onDestroy, so those lifecycle calls must stay in place.
        mapView.onCreate(savedInstanceState);

        UiSettings uiSettings = mapView.getKDMapController().getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false); // 是否显示地图中定位
        uiSettings.setRotateGesturesEnabled(false); // 是否允许手势旋转地图
        uiSettings.setTiltGesturesEnabled(false); // 是否支持俯仰角
        uiSettings.setZoomControlsEnabled(false);
    }

    /**
     * Menu clicks each open one screen through the fragments manager; user level and score mall
     * open web views titled from string resources with URLs from H5URLCreator.
     */
    @Override
    public void onClickMenuRecordHistory() {
        getFragmentsManager().showRecordList(false);
    }

    @Override
    public void onClickMenuWallet() {
        getFragmentsManager().showKDWallet();
    }

    @Override
    public void onClickAboutUs() {
        getFragmentsManager().showAboutUs();
    }

    @Override
    public void onClickMenuNotice() {
        getFragmentsManager().showImportantNotice();
    }

    @Override
    public void onClickMenuVipIcon() {
        getFragmentsManager().showMyAccountFragment();
    }

    @Override
    public void onClickMenuUserLevel() {
        getFragmentsManager().showGiftShakeWebView(getActivityContext().getString(R.string.webview_mylevel), H5URLCreator.getLevelUrl());
    }

    @Override
    public void onClickMenuScoreMall() {
        // The score-promotion new flag is cleared before the flags are fetched again, so the menu
        // receives the updated state before the score mall opens.
        KDPreferenceManager.getNewPreference().setScorePromotionNew(false);
        HomepageMenuNewFlagsManager.fetchAllNewFlags(getHomepageMenu());
        getFragmentsManager().showGiftShakeWebView(getActivityContext().getString(R.string.publish_activity_menu_score_mall), H5URLCreator.getScoreUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled; key repeats from a held button fail the
        // repeat-count check and go to the superclass. A handled back press always returns true,
        // even when nothing visible happens.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Short-circuit order matters: a showing splash swallows the press, a press within 400
            // ms of the last recorded one is ignored, then a fragment pop, the vertical menu and
            // the sliding menu each get a chance; only when all decline does showExitToast run.
            // Exit needs two such presses: the first arms a 10 s window and shows a toast, the
            // second within it unregisters receivers, clears caches and finishes.
            if (!backEventManager.isSplashShowing() && !backEventManager.isDoubleTap()
                    && !backEventManager.popPublishFragment()
                    && !backEventManager.closeVerticalMenuIfShowing()
                    && !backEventManager.closeMenuIfOpen()) {
                if (backEventManager.showExitToast()) {
                    // 退出程序
                    unregisterReceivers();
                    App.getInstance().clearCaches();
                    finish();
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void unregisterReceivers() {
        if (!exiting) {
            exiting = true;
            homepageMenu.unregisterBroadcastReceiver();
            BroadcastUtil.unregisterReceiver(this, broadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered here too, for when the activity is destroyed without the
        // back-key exit; the exiting flag stops a second unregister after that exit.
        super.onDestroy();
        unregisterReceivers();
        App.getInstance().clearCaches();
        mapView.onDestroy();
        getSplashManager().removeListener(this);
    }

    @Override
    public void onWechatFriendsShare() {
    }

    @Override
    public void onWechatShare() {
        // Each share action hands off to the share client and then closes the custom vertical
        // menu.
        KDShareClient.getInstance().getFriendFacade().shareAppLink(this);
        getSlidingMenu().hideCustomVerticalMenu();
    }

    @Override
    public void onWeiboShare() {
        KDShareClient.getInstance().getSinaMultiFacade().shareBeforePay(this);
        getSlidingMenu().hideCustomVerticalMenu();
    }

    @Override
    public void onContactsShare() {
        // The menu is hidden first and the message share runs 300 ms later on the HTTP handler; an
        // empty configured share word falls back to KDShareDefaultValue.SHARE_TEXT_VERSION before
        // the download text is appended.
        getSlidingMenu().hideCustomVerticalMenu();
        getHttpHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String shareInfo = App.getInstance().getClientConfigManager().getShareWord();
                if (TextUtils.isEmpty(shareInfo)) {
                    shareInfo = KDShareDefaultValue.SHARE_TEXT_VERSION;
                }
                StringBuilder sb = new StringBuilder(String.valueOf(shareInfo));
                sb.append("软件下载： http://www.ridehail.example");
                KDShareClient.getInstance().getMessageFacade().share(getActivityContext(), sb.toString(), 1);
            }
        }, 300);
    }

    @Override
    public void onClickMenuAd() {
        // Nothing happens when there is no menu ad or its URL is empty. The opened URL carries the
        // session token, while the feedback record keeps the ad's plain URL, id and interval
        // before its link count is incremented.
        AdForVersionThreeInfo adInfo = App.getInstance().getAdManager().getMenuAdInfo();
        if (adInfo != null) {
            String url = adInfo.getAdvurl();
            if (!TextUtils.isEmpty(url)) {
                url = H5URLCreator.appendSessionToken(url);
                getFragmentsManager().showGiftShakeWebView("", url);

                BaseAdInfo act = new HomepageMenuAdInfo();
                act.setAdvid(adInfo.getAdvid());
                act.setAdvurl(adInfo.getAdvurl());
                act.setInterval(adInfo.getInterval());
                AdFeedbackHelper.plusLinkCount(act);
            }
        }
    }

    @Override
    public NewVersionUtil getNewVersionUtil() {
        // Created lazily on the first request with the homepage menu, so calls must come after
        // initHomepageMenu has run in onCreate; later calls reuse the same instance.
        if (newVersionUtil == null) {
            newVersionUtil = new NewVersionUtil(getActivityContext(), homepageMenu, this);
        }
        return newVersionUtil;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PLog.debug("morning","onNewIntent is called" + intent.getAction());
        // fromLoadActivity is true only for LOAD_ACTIVITY_ACTION while the guide has not yet been
        // completed; the homepage is then told the splash is gone at once.
        boolean fromLoadActivity = LOAD_ACTIVITY_ACTION.equals(intent.getAction()) && !KDPreferenceManager.getGuidePreference().isHasGuided();
        if(fromLoadActivity){
            onSplashViewHide();
        }

        // token_valid is set by MyBroadcastReceiver on the other-place login signal: dialogs are
        // hidden by broadcast, the stacks are cleared to the homepage and all three intercept
        // views hidden. The alert shows unless the intent carries LOGIN_IN_OTHER_PLACE_SHOW_DIALOG
        // false.
        if (intent.getBooleanExtra("token_valid", false)) {
            // 账号异地登录
            PLog.warn("com_selnoren_taxi", "账号在异地登陆");
            BroadcastUtil.sendUniqueBroadcast(this, new Intent("com.selnoren.taxi.passenger.ACTION_HIDE_DIALOG"));

            getFragmentsManager().clearAllExceptHomepage();
            setTouchViewsVisible(true, true, true);

            if (intent.getBooleanExtra("LOGIN_IN_OTHER_PLACE_SHOW_DIALOG", true)) {
                getAlertDialogUtils().showDialog(this, getString(R.string.chatwaitactivity_back),
                        getString(R.string.alert_account_offline_3_4),
                        getString(R.string.dialog_ensure), null, true);
            }
        }

        // The important notice screen opens when the screen stack is empty or its top is some
        // other fragment, so a notification tap does not put a second notice on top of one already
        // on top.
        if (intent.getBooleanExtra("important_notice", false)) {
            BaseScreenFragment fragment = getFragmentsManager().getScreenStack().top();
            if (fragment != null) {
                if (!(fragment instanceof ImportantNoticeFragment)) {
                    PLog.warn("com_selnoren_taxi", "点击通知栏的重要通知");
                    getFragmentsManager().showImportantNotice();
                }
            } else {
                getFragmentsManager().showImportantNotice();
            }
        }

        if (SHOW_RECORDLIST_ACTION.equals(intent.getAction())){
            if (!(getFragmentsManager().getCurrentFragment() instanceof OrderInfoFragment)){
                getFragmentsManager().showRecordList(false);
            }
        }

        // Push handling runs last, after the login and notice cases have adjusted the stacks, and
        // passes remove true where handlePendingIntent passes false.
        handleAgooIntent(intent,true);
    }

    /**
     * One-shot: processes the intent saved in onCreate and drops it, so a second call finds null
     * and returns at once.
     */
    public void handlePendingIntent(){
        handleAgooIntent(pendingIntent, false);
        pendingIntent = null;
    }

    /**
     * Only AGOO_PUBLISH_ACTIVITY_ACTION is handled, after which the action of the activity's own
     * current intent is set to empty. The message extra is parsed from JSON into AgooResponseBean;
     * an empty message or a null parse result is only logged, otherwise the bean goes to the push
     * manager with the fragments manager and the remove flag.
     */
    private void handleAgooIntent(Intent intent,boolean remove){
        if (intent == null ){
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && AGOO_PUBLISH_ACTIVITY_ACTION.equals(action)){
            getIntent().setAction("");
            String msg = intent.getStringExtra(PublishActivity.AGOO_PUSH_MSG_EXTRA);
            if (TextUtils.isEmpty(msg)){
                PLog.debug("morning", "程序被KILL之后通过agoo调起来走到PublishActivity的oncreate里面 " +
                        " msg 是===)" + null);
            }else {
                PLog.debug("morning", "程序被KILL之后通过agoo调起来走到PublishActivity的onNewIntent里面 " +
                        " msg 是===)" + msg);
                AgooResponseBean responseBean = JsonUtil.fromJson(msg, AgooResponseBean.class);
                if (responseBean != null) {
                    App.getInstance().getAgooPushManager().onPushReceived(PublishActivity.this, getFragmentsManager(), responseBean,remove);
                } else {
                    PLog.debug("morning", "PublishActivity performAgooJump 方法里面解析bean为空了");
                }
            }
        }
    }

    @Override
    public void onOpened() {
        super.onOpened();

        // Reads the guide preference and ad presence off the main thread; the list holds
        // guide-done at index 0 and ad-present at index 1, and onPostExecute reads them back by
        // those indexes.
        new AsyncTask<Void, Void, List<Boolean>>(){

            @Override
            protected List<Boolean> doInBackground(Void... params) {
                List<Boolean> states = new ArrayList<Boolean>(2);
                states.add(KDPreferenceManager.getGuidePreference().isGuideMenu());
                states.add(App.getInstance().getAdManager().getMenuAdInfo() != null);
                return states;
            }

            @Override
            protected void onPostExecute(List<Boolean> result) {
                boolean guideFlag = result.get(0);
                boolean adFlag = result.get(1);

                // The guide overlay keeps appearing on menu open until the user taps it once,
                // since showGuideView's click handler saves the guide flag.
                if (!guideFlag) {
                    showGuideView();
                }

                // When an ad exists its show count is incremented and openTime records the server
                // time that onClosed uses to measure how long the menu stayed open; the ad info is
                // fetched again here on the main thread.
                if (adFlag) {
                    AdForVersionThreeInfo advInfo = App.getInstance().getAdManager().getMenuAdInfo();
                    HomepageMenuAdInfo act = new HomepageMenuAdInfo();
                    act.setAdvid(advInfo.getAdvid());
                    AdFeedbackHelper.plusShowCount(act);
                    openTime = TimeUtils.currentServerTime();
                }
            }

        }.execute();

        KDUTManager.enterPage("Menu");
        KDUTManager.setMainSource("Source1");

        // The homepage fragment, if present in the map stack, gets setDialogTransIgnoreFlag(true)
        // each time the menu opens.
        PublishHomepageFragment publishHomepageFragment = getFragmentsManager().getMapStack()
                .find(PublishHomepageFragment.class);
        if (publishHomepageFragment != null) {
            publishHomepageFragment.setDialogTransIgnoreFlag(true);
        }
    }

    /**
     * Server time at menu open when an ad was present, divided by 1000 in onClosed; 0 means no ad
     * timing has started.
     */
    long openTime;

    @Override
    public void onClosed() {
        super.onClosed();

        // Elapsed seconds are truncated: opened at 1,000,000 and closed at 1,007,800 gives 7,800 /
        // 1000 = 7 seconds added to the current menu ad's show time, skipped if no menu ad exists
        // by then.
        if (openTime != 0) {
            int time = (int) ((TimeUtils.currentServerTime() - openTime) / 1000L);
            AdForVersionThreeInfo advInfo = App.getInstance().getAdManager().getMenuAdInfo();
            if (advInfo != null) {
                HomepageMenuAdInfo act = new HomepageMenuAdInfo();
                act.setAdvid(advInfo.getAdvid());
                AdFeedbackHelper.plusShowTime(act, time);
            }
        }

        KDUTManager.leavePage();

        PublishHomepageFragment homepageFragment = getFragmentsManager().getMapStack().find(PublishHomepageFragment.class);
        if (homepageFragment != null) {
            // Order type 1 enters the Taxi page with Source2 and type 2 the Business page with
            // Source3; any other type leaves no page entered after leavePage.
            switch (homepageFragment.getCurrentOrderType()) {
                case 1:
                    KDUTManager.enterPage("Taxi");
                    KDUTManager.setMainSource("Source2");
                    break;
                case 2:
                    KDUTManager.setMainSource("Source3");
                    KDUTManager.enterPage("Business");
                    break;
            }
        }
    }

    /**
     * Inflates a fresh overlay on each call and attaches it to the sliding menu; a tap saves the
     * guide flag, hides the overlay and detaches it.
     */
    final void showGuideView() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_hasmenu, null);
        rootView.setVisibility(View.VISIBLE);
        getSlidingMenu().setGuideView(rootView);
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KDPreferenceManager.getGuidePreference().setGuideMenu(true);
                rootView.setVisibility(View.GONE);
                getSlidingMenu().removeGuideView(rootView);
            }
        });
    }

    /**
     * Returns null when the taxi handler has no order info, otherwise that order's ID.
     */
    public String getCurrentOrderId() {
        return getOrderManager().getTaxiHandler().getOrderInfo() != null ? getOrderManager().getTaxiHandler().getOrderInfo().getOrderID() : null;
    }

    public void onSplashShown(Bundle extra) {

    }

    public void onRemarkFinished() {

    }

    @Override
    public void showOrderInfo(String status) {
        getFragmentsManager().showOrderInfo(status);
    }

    /**
     * Sends an event, then starts the evaluate activity for REQUEST_CODE_EVALUATE with flags from
     * the current order: a text order adds ONE_KEY_TAXI_EXTRA when one-key and RESERVE_ORDER_EXTRA
     * when not timely, an SndOrderInfo adds SND_ORDER_EXTRA, any other or null order adds none.
     * The result comes back through onActivityResult.
     */
    public void openEvaluateUnAboard(String orderID) {
        GardeviaUploader.sendEvent("THa");
        Intent intent = new Intent(this, EvaluateUnAboardActivity.class);
        intent.putExtra("order_id",orderID);
        BaseOrderInfo orderInfo = getOrderManager().getTaxiHandler().getOrderInfo();
        if(orderInfo instanceof TextOrderInfo){
            TextOrderInfo textOrderInfo = (TextOrderInfo)orderInfo;
            if(textOrderInfo.isOneKeyTextOrder()) {
                intent.putExtra(ONE_KEY_TAXI_EXTRA,true);
            }
            if(!textOrderInfo.isTimely()) {
                intent.putExtra(RESERVE_ORDER_EXTRA,true);
            }
        }else if (orderInfo instanceof SndOrderInfo) {
            intent.putExtra(SND_ORDER_EXTRA,true);
        }
        startActivityForResult(intent,REQUEST_CODE_EVALUATE);
        overridePendingTransition(R.anim.fragment_custom_right_in, R.anim.fragment_custom_left_out);
    }


    @Override
    public WaitForDriverTitleBarFragment getWaitForDriverTitleBar() {
        return getFragmentsManager().findTitlebarFragment(WaitForDriverTitleBarFragment.class);
    }

    /**
     * This and the listener methods below only delegate to the fragments manager; resetOrderInfo
     * and restoreSpecialCarOrderInfo share resetToWaitForDriver, and clearOrderInfo and
     * clearSpecialCarOrderInfo share clearToHomepage.
     */
    @Override
    public void showWaitForDriver() {
        getFragmentsManager().clearToWaitForDriver();
    }

    @Override
    public void clearOrderInfo() {
        getFragmentsManager().clearToHomepage();
    }

    @Override
    public SpecialCarWaitForDriverParentTitleBarFragment getSpecialCarTitleBar() {
        return getFragmentsManager().findTitlebarFragment(SpecialCarWaitForDriverParentTitleBarFragment.class);
    }

    @Override
    public void hideOrderInfo() {
        getFragmentsManager().popFragment();
    }

    @Override
    public void resetOrderInfo(Bundle args) {
        getFragmentsManager().resetToWaitForDriver(args);
    }

    @Override
    public void restoreSpecialCarOrderInfo(Bundle args) {
        getFragmentsManager().resetToWaitForDriver(args);
    }

    @Override
    public void clearSpecialCarOrderInfo() {
        getFragmentsManager().clearToHomepage();
    }

    @Override
    public void specialCarOrerInfoTransactionShowGuideView(View view) {
        getSlidingMenu().setGuideView(view);
    }

    @Override
    public void specialCarOrerInfoTransactionHideGuideView(View view) {
        getSlidingMenu().removeGuideView(view);
    }

    /**
     * Handles the two actions registered in registerLoginReceiver and ignores any other.
     */
    class MyBroadcastReceiver extends BaseBroadcastReceiver {
        private MyBroadcastReceiver() {}

        @Override
        public void onValidReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("LOGIN_IN_OTHER_PLACE".equals(action)) {
                // Relaunches this activity with FLAG_ACTIVITY_CLEAR_TOP and token_valid true,
                // copying the show-dialog flag (default true) so onNewIntent decides whether to
                // alert.
                Intent signoutIntent = new Intent(getApplicationContext(), PublishActivity.class);
                signoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                signoutIntent.putExtra("token_valid", true);
                signoutIntent.putExtra("LOGIN_IN_OTHER_PLACE_SHOW_DIALOG", intent.getBooleanExtra("LOGIN_IN_OTHER_PLACE_SHOW_DIALOG", true));
                // 启动首页
                startActivity(signoutIntent);
            } else if ("com.selnoren.taxi.passenger.AGOO_RECEIVER_FROM_APP_TO_PUBLISH_ACTIVITY".equals(action)) {
                PLog.debug("morning", "收到agoo的通知 当前页面在PublishActivity");
                BasePublishFragment currentFragment = getFragmentsManager().getCurrentFragment();
                // The push notification is not shown while WaitForOrdeAcceptedFragment,
                // RemarkFragment or SpecialCarWaitForOrdeAcceptedFragment is current; otherwise
                // the body extra is shown with the fixed id string.
                if (currentFragment instanceof WaitForOrdeAcceptedFragment ||
                        currentFragment instanceof RemarkFragment ||
                        currentFragment instanceof SpecialCarWaitForOrdeAcceptedFragment) {
                    PLog.debug("morning", "收到agoo的通知 当前界面在出租车/商务车 等待接单页面 不显示通知");
                } else {
                    Notifier.getInstance(context).showAgooNotification(intent.getStringExtra("body"), "id");
                }
            }
        }

    }

    /**
     * The fragments manager calls these on stack switches; each sets which intercept views are
     * visible and whether location runs. Only onSwitchToMap starts location, and not for an
     * OrderInfoVerifyFragment.
     */
    private PublishFragmentsSwitchCallback switchCallback = new PublishFragmentsSwitchCallback() {

        @Override
        public void onSwitchToMap(BaseMapFragment mapFragment) {
            PLog.debug("p_fragment_plag", "onBaseMapFragmentShow");
            setTouchViewsVisible(true, true, true);
            if(mapFragment instanceof OrderInfoVerifyFragment) {
                //下单校验界面不用定位
                App.getInstance().getLocationManager().stopLocation();
            } else {
                App.getInstance().getLocationManager().startLocation();
            }
        }

        @Override
        public void onSwitchEnd() {
            PLog.debug("p_fragment_plag", "onBaseMapCoverFragmentShow");
            setTouchViewsVisible(false, true, true);
            App.getInstance().getLocationManager().stopLocation();
        }

        @Override
        public void onSwitchStart() {
            PLog.debug("p_fragment_plag", "onBaseScreenFragmentShow");
            // A screen switch leaves only the screen intercept view visible and a setting switch
            // only the sliding menu's intercept view; both stop location.
            setTouchViewsVisible(true, false, true);
            App.getInstance().getLocationManager().stopLocation();
        }

        @Override
        public void onSwitchToSetting(BaseSettingFragment mapFragment) {
            PLog.debug("p_fragment_plag", "onBaseSettingFragmentShow");
            setTouchViewsVisible(true, true, false);
            App.getInstance().getLocationManager().stopLocation();
        }
    };

    /**
     * Holds the back-key state: lastBackTime for the 400 ms debounce, and exitPending with
     * exitRunnable for the 10 s exit window.
     */
    class BackEventManager {

        private static final long DOUBLE_TAP_INTERVAL_MS = 10 * 1000;

        private static final long EXIT_TIMEOUT_MS = 400;

        private long lastBackTime;

        private Runnable exitRunnable;

        boolean exitPending;

        private BackEventManager() {}

        private boolean isSplashShowing() {
            return getSplashManager().isShown();
        }

        /**
         * Returns true only for a press within 400 ms of the last recorded time while no exit is
         * pending, and then leaves lastBackTime unchanged; otherwise records the time. Example
         * with nothing pending: presses at 10,000, 10,300 and 10,500 ms give false, true, false,
         * since the third is compared with 10,000.
         */
        private boolean isDoubleTap() {
            long currentTime = System.currentTimeMillis();
            if (lastBackTime == 0) {
                lastBackTime = currentTime;
            } else if (currentTime - lastBackTime < EXIT_TIMEOUT_MS && !exitPending) {
                return true;
            } else {
                lastBackTime = currentTime;
            }
            return false;
        }

        private boolean closeVerticalMenuIfShowing() {
            if (getSlidingMenu().isCustomVerticalMenuShowing()) {
                getSlidingMenu().hideCustomVerticalMenu();
                // Closing a menu or popping a fragment disarms any pending exit, so the next
                // unhandled press starts over with the toast.
                cancelExitTimer();
                return true;
            }
            return false;
        }

        private boolean closeMenuIfOpen() {
            if (getSlidingMenu().isMenuOpen()) {
                getSlidingMenu().showContent();
                cancelExitTimer();
                return true;
            }
            return false;
        }

        private boolean popPublishFragment() {
            // popFragmentKeepScreen(true) yields the popped fragment or null; only a real pop
            // consumes the press.
            BasePublishFragment target = fragmentsManager.popFragmentKeepScreen(true);
            if (target != null) {
                cancelExitTimer();
            }
            return target != null;
        }

        /**
         * The first call arms exit, shows the toast and posts exitRunnable to clear the flag after
         * 10 s, returning false; a call while armed returns true, which exits. Example: toast at 0
         * s, a press at 4 s exits, a press at 11 s only shows the toast again.
         */
        private boolean showExitToast() {
            if (!exitPending) {
                exitPending = true;
                ToastUtils.showToast(getActivityContext(), R.string.modulesgroup_click_oncemore_exit);
                exitRunnable = new Runnable() {

                    @Override
                    public void run() {
                        if (exitPending) {
                            exitPending = false;
                        }
                    }
                };
                getHttpHandler().postDelayed(exitRunnable, DOUBLE_TAP_INTERVAL_MS);
            } else {
                return true;
            }
            return false;
        }

        /**
         * Removes the posted reset if there is one and disarms exit immediately.
         */
        private void cancelExitTimer() {
            if (exitRunnable != null) {
                getHttpHandler().removeCallbacks(exitRunnable);
            }
            exitPending = false;
        }
    }

    @Override
    public void onWebViewShowHelpWebView(String title, String url) {
        fragmentsManager.showGiftShakeWebView(title, url);
    }

    @Override
    public void onWebViewFinish(Bundle extra) {
        // A null bundle pops plainly; a bundle with tb_oauth_close true closes login when the user
        // is now logged in; every other bundle goes to popFragmentWithBundle.
        if (extra != null) {
            if (extra.getBoolean("tb_oauth_close")) {
                if (App.getInstance().getUserSession().isLoggedIn()) {
                    fragmentsManager.closeLogin();
                } else {
                    fragmentsManager.popFragmentWithBundle(extra);
                }
            } else {
                fragmentsManager.popFragmentWithBundle(extra);
            }
        } else {
            fragmentsManager.popFragment();
        }
    }
}
