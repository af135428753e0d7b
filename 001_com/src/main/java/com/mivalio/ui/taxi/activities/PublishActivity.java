/*
 * Hosts the app's map view under a stack of publish fragments and turns app-wide events into
 * fragment navigation. onCreate does one of two things. If it is restored onto an unsupported top
 * fragment, it restarts the app through LoadActivity. Otherwise it sets up the map, registers two
 * event handlers with EventManager, and keeps the launch intent in pendingIntent until
 * restoreFragments hands it to handleAgooIntent. Push jumps, kickoffs and fake-package events each
 * become a FragmentIntent started from the current top fragment, which is found by using its mark
 * as the fragment tag. Location runs only while the top fragment is one that
 * isLocationRequiredFragment accepts, and it is rechecked in onStart and on every displayed
 * transaction.
 */
package com.mivalio.ui.taxi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.amap.api.maps.UiSettings;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.TaobaoIntentService;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.biz.common.OrderProcessLaunchIntentFactory;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.biz.drive.order.listener.GetTopFragmentNameListener;
import com.mivalio.biz.taxi.common.AdvFeedbackHelper;
import com.mivalio.biz.taxi.managers.FavoriateAddressManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.agoo.AgooPushManager;
import com.mivalio.bridge.agoo.AgooResponseBean;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.TaxiOrder;
import com.mivalio.bridge.db.greengen.TaxiOrderComment;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.agoo.AgooJumpEvent;
import com.mivalio.bridge.eventbus.common.FakePackageEvent;
import com.mivalio.bridge.eventbus.common.KickoffEvent;
import com.mivalio.bridge.eventbus.drive.DriveTokenEvent;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.JsonUtil;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.FragmentMark;
import com.mivalio.ui.base.fragment.KDBasePublishActivity;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.base.fragment.travelrecord.TravelRecordsTabFragment;
import com.mivalio.ui.drive.fragments.DriveJumpIntentManager;
import com.mivalio.ui.drive.fragments.DriveOrderOutsetFragment;
import com.mivalio.ui.drive.fragments.WaitingForOrderAcceptFragment;
import com.mivalio.ui.drive.fragments.instead.DriveAddContactFragment;
import com.mivalio.ui.setting.fragments.aboutUs.FeedBackFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardBindingFragment;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardUnBindingFragment;
import com.mivalio.ui.setting.fragments.invoice.SpecialCarInvoiceFragment;
import com.mivalio.ui.special.fragments.SpecialCarOrderDrivingFragment;
import com.mivalio.ui.special.fragments.outset.SpecialCarOrderOutsetFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderInfoFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderPaymentFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.OrderInfoFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.taxi.fragments.outset.TaxiOrderOutsetFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOrderInfoFragment;
import com.mivalio.ui.taxi.fragments.payment.TaxiOrderPaymentFragment;
import com.mivalio.ui.taxi.fragments.setting.ImportantNoticeFragment;
import com.mivalio.ui.taxi.fragments.setting.KDWalletFragment;
import com.mivalio.ui.taxi.fragments.setting.SettingFragment;

/**
 * The main activity hosting the map view and the publish fragments.
 */
public class PublishActivity extends KDBasePublishActivity implements GetTopFragmentNameListener {

    /**
     * Log tag, used only by createH5Fragment.
     */
    private static final String TAG = PublishActivity.class.getSimpleName();

    /**
     * Set from the layout in initMapView; each lifecycle callback below forwards to it.
     */
    private KDMapView mapView;


    /**
     * Created in onCreate; it keeps the double-press exit state that onKeyDown and
     * onDisplayTransaction share.
     */
    private BackEventManager backEventManager;

    /**
     * Registered with EventManager in onCreate and unregistered in onDestroy, like the push
     * handler below.
     */
    private UserSessionEventActionManager userSessionEventActionManager;

    private AgooJumpEventActionManager agooJumpEventActionManager;

    /**
     * Launch intent kept from onCreate until restoreFragments passes it on once and clears it, so
     * a second call sends null and handleAgooIntent returns at once.
     */
    private Intent pendingIntent;
    /**
     * Handles the back event.
     */
    private class BackEventManager {

        /**
         * Set by the first back press; while it is set, a second back press exits the application.
         */
        private boolean exitPending;

        /**
         * Built with the no-argument constructor while onCreate runs on the main thread, so the
         * delayed reset also runs on the main looper.
         */
        private Handler mHandler = new Handler();

        /**
         * Kept so that resetExitState can cancel a reset that is still pending.
         */
        private Runnable resetExitRunnable;

        /**
         * Confirm whether press back to exit.
         */
        private boolean confirmExit() {
            // Returns true only when a first press is already pending. For example, a press at 0s
            // shows the toast and returns false, and a press at 3s finds exitPending set and
            // returns true. If 10s pass first, the runnable clears the flag and the next press
            // starts over.
            boolean shouldExit = true;
            if (!exitPending) {
                exitPending = true;
                showToast(getString(R.string.modulesgroup_click_oncemore_exit));
                resetExitRunnable = new Runnable() {

                    @Override
                    public void run() {
                        if (exitPending) {
                            exitPending = false;
                        }
                    }
                };
                // reset the flag.
                mHandler.postDelayed(resetExitRunnable, 10000);
                // A first press only arms the flag, so the caller keeps the activity open.
                shouldExit = false;
            }
            return shouldExit;
        }

        /**
         * Reset the exit flag.
         */
        private void resetExitState() {
            // Null before the first press has ever armed a reset.
            if (resetExitRunnable != null) {
                mHandler.removeCallbacks(resetExitRunnable);
            }
            // Cleared even with no runnable, so a later press is always treated as a first press.
            exitPending = false;
        }
    }

    /**
     * EventManager subscriber for push jump events. Types 1 and 2 return to the home page, and
     * type 3 uses the payload's pd code to choose a target fragment. Every target is started from
     * the fragment that is currently on top.
     */
    public class AgooJumpEventActionManager{
        public void onEventMainThread(final AgooJumpEvent agooJumpEvent){
            // Looked up by the top mark's tag and cast to KDBasePublishFragment; every branch
            // below starts its intent from it.
            KDBasePublishFragment fromFragment = (KDBasePublishFragment)PublishActivity.this.getSupportFragmentManager()
                    .findFragmentByTag(getFragmentStackManager().getTopFragmentMark().getMark());
            UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
            PLog.logInfo(TaobaoIntentService.logTag,"PublishActivity->AgooJumpEventActionManager-> event.getEventType() = "+agooJumpEvent.getEventType());
            //用于特殊的跳转，在PublishActivity跳转到首页
            if(agooJumpEvent.getEventType() == 1){
                // Type 1 addresses the home page by an action string rather than a class and
                // passes bundle_auto_jump, with a fade transition.
                FragmentIntent homeJumpIntent = new FragmentIntent("com.mivalio.ui.taxi.fragments.HomePageFragment.ACTION_AGOO");
                Bundle homeJumpBundle = new Bundle();
                homeJumpBundle.putBoolean("bundle_auto_jump",true);
                homeJumpIntent.setExtra(homeJumpBundle);
                homeJumpIntent.addFlag(83886080);
                homeJumpIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                fromFragment.startFragment(homeJumpIntent);
            }else if(agooJumpEvent.getEventType() == 2){
                // Type 2 targets the home page class with the same flag but no extras and no
                // custom animation.
                FragmentIntent homeIntent = new FragmentIntent(HomePageFragment.class);
                homeIntent.addFlag(83886080);
                fromFragment.startFragment(homeIntent);
            }else if(agooJumpEvent.getEventType() == 3){
                AgooResponseBean agooResponseBean = agooJumpEvent.getAgooResponseBean();
                // A type-3 event without a payload does nothing.
                if(agooResponseBean == null){
                    return;
                }
                AgooResponseBean.AgooRetBean agooRetBean = agooResponseBean.getRet();
                int pdNumber = agooResponseBean.getPd();

                PLog.logInfo(TaobaoIntentService.logTag,"PublishActivity->AgooJumpEventActionManager-> FRAGMENT_JUMP -> pd = "+pdNumber);
                // pd 100 opens a web page built from the payload's pl URL, but only if the ret
                // part is present.
                if(100 == pdNumber){
                    if(agooRetBean != null){
                        String pl = agooRetBean.getPl();
                        //判断是否需要登录
                        if(agooRetBean.getOsl() == 1){
                            if(session.isLogin()){
                                //添加必传参数
                                pl = H5URLCreator.appendCommonParameters(pl);
                            }else {
                                return;
                            }
                        }
                        // createH5Fragment returns null for an empty pl, so a payload without a
                        // URL opens nothing.
                        FragmentIntent fragmentIntent = createH5Fragment(pl);
                        if(fragmentIntent != null){
                            fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                            fragmentIntent.addFlag(16777216);
                            fromFragment.startFragment(fragmentIntent);
                        }
                    }
                }else if(101 == pdNumber){
                    // pd 101 opens settings without checking login, unlike pd 102 to 107, which
                    // navigate only when a user is logged in.
                    FragmentIntent fragmentIntent = new FragmentIntent(SettingFragment.class);
                    fragmentIntent.addFlag(33554432);
                    fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                    fromFragment.startFragment(fragmentIntent);
                }else if(102 == pdNumber){
                    //历史订单页面
                    if(session.isLogin()){
                        FragmentIntent fragmentIntent = new FragmentIntent(TravelRecordsTabFragment.class);
                        fragmentIntent.addFlag(33554432);
                        fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                        fromFragment.startFragment(fragmentIntent);
                    }
                }else if(103 == pdNumber){
                    //kd钱包
                    if(session.isLogin()){
                        FragmentIntent fragmentIntent = new FragmentIntent(KDWalletFragment.class);
                        fragmentIntent.addFlag(33554432);
                        fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                        fromFragment.startFragment(fragmentIntent);
                    }
                }else if(104 == pdNumber){
                    //信用卡
                    if(session.isLogin()){
                        // For pd 104 the target depends on the stored credit card status. Status 0
                        // opens binding with enable_sync set, status 1 opens unbinding, and any
                        // other status opens nothing.
                        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                        int creditCardStatus = preferenceManager.getKDPereferenceSpecialCar().getCreditCardStatus();
                        if(creditCardStatus == 0){
                            FragmentIntent fragmentIntent = new FragmentIntent(CreditCardBindingFragment.class);
                            fragmentIntent.setAction("com.selnoren.taxi.passenger.action.BINDING_CREDIT_CARD");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("enable_sync",true);
                            fragmentIntent.setExtra(bundle);
                            fragmentIntent.addFlag(33554432);
                            fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                            fromFragment.startFragment(fragmentIntent);
                        }else if(creditCardStatus == 1){
                            // The user's pid is what goes into the user_id extra for unbinding.
                            String telePhone = session.getUser().getPid();
                            FragmentIntent fragmentIntent = new FragmentIntent(CreditCardUnBindingFragment.class);
                            fragmentIntent.addFlag(33554432);
                            fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id",telePhone);
                            fragmentIntent.setExtra(bundle);
                            fromFragment.startFragment(fragmentIntent);
                        }
                    }
                }else if(105 == pdNumber){
                    if(session.isLogin()){
                        // pd 105 passes the user pid and the stored invoice balance to the invoice
                        // page; unlike its neighbours, it adds no flag.
                        FragmentIntent intent = new FragmentIntent(SpecialCarInvoiceFragment.class);
                        Bundle args = new Bundle();
                        args.putString("user_id",session.getUser().getPid());
                        args.putDouble("invoice_balance",
                                ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPereferenceSpecialCar().getInvoiceBalance());
                        intent.setExtra(args);
                        intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                        fromFragment.startFragment(intent);
                    }
                }else if(106 == pdNumber){
                    //重要通知
                    if(session.isLogin()){
                        FragmentIntent fragmentIntent = new FragmentIntent(ImportantNoticeFragment.class);
                        fragmentIntent.addFlag(33554432);
                        fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                        fromFragment.startFragment(fragmentIntent);
                    }
                }else if(107 == pdNumber){
                    //意见反馈
                    if(session.isLogin()){
                        FragmentIntent fragmentIntent = new FragmentIntent(FeedBackFragment.class);
                        fragmentIntent.addFlag(33554432);
                        fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                        fromFragment.startFragment(fragmentIntent);
                    }
                }else if(108 == pdNumber){
                    // this push type is ignored
                }else if(202 == pdNumber
                        || 203 == pdNumber
                        || 204 == pdNumber){
                    //出租车
                    PLog.logInfo(TaobaoIntentService.logTag,"202 agooRetBean = "+agooRetBean+" oid = "+(agooRetBean == null ? "" : agooRetBean.getOid()));
                    // pd 202 to 204 need an oid that exists in the local taxi order table. Without
                    // one, the handler ends without navigating.
                    if(agooRetBean != null && !TextUtils.isEmpty(agooRetBean.getOid())){
                        TaxiOrder order = sqliteManager.getDaoSession().getTaxiOrderDao().load(agooRetBean.getOid());
                        if(order == null){
                            return;
                        }
                        // The comment is read only for logging and does not affect where the jump
                        // goes.
                        TaxiOrderComment comment = order.getTaxiOrderComment();
                        PLog.logInfo(TaobaoIntentService.logTag,"comment = "+comment);
                        if(comment != null){
                            PLog.logInfo(TaobaoIntentService.logTag,"comment.getCommentType() = "+comment.getCommentType());
                        }
                        // The process entrance is set to 3 before launching, as in the special-car
                        // branch, so the order-process code sees this jump's entrance value.
                        OrderProcessControlManager.setProcessEntrance(3);
                        fromFragment.startFragment(OrderProcessLaunchIntentFactory.createTaxiOrderProcessLaunchIntentFromOrder(order));
                    }else{
                        PLog.logInfo(TaobaoIntentService.logTag, "进到这里了吗？？？ -> " + (agooRetBean == null) + "  " + (agooRetBean == null || TextUtils.isEmpty(agooRetBean.getOid())));
                    }
                }else if(302 == pdNumber
                        || 303 == pdNumber
                        || 304 == pdNumber){
                    //专车
                    if(agooRetBean != null && !TextUtils.isEmpty(agooRetBean.getOid())){
                        // pd 302 to 304 load the special-car order by oid and start the process
                        // intent that the factory builds from it.
                        OrderProcessControlManager.setProcessEntrance(3);
                        fromFragment.startFragment(OrderProcessLaunchIntentFactory.createSpecialCarOrderProcessLaunchIntentFromOrder(
                                sqliteManager.getDaoSession().getSpecialCarOrderDao().load(agooRetBean.getOid())));
                    }
                }else if(AgooPushManager.isDriveAgooPd(pdNumber)){
                    // Drive pds are recognised by AgooPushManager; their oid must be non-empty and
                    // parse as a long.
                    if (agooRetBean != null && !TextUtils.isEmpty(agooRetBean.getOid())) {
                        // A parse failure turns into -1, so the check below logs an error instead
                        // of navigating. For example, an oid of "12a" ends up as -1.
                        long oid = 0;
                        try {
                            oid = Long.parseLong(agooRetBean.getOid());
                        } catch (Exception e) {
                            e.printStackTrace();
                            oid = -1;
                        }
                        if (oid != -1) {
                            // Only drive-order pds navigate; any other drive pd parses the oid and
                            // then does nothing.
                            if (AgooPushManager.isDriveOrderAgooPd(pdNumber)) {
                                Order order = OrderInfoManager.getInstance().getOrder(oid);
                                DriveJumpIntentManager driveJumpIntentManager = DriveJumpIntentManager.getInstance();
                                FragmentIntent driveFragmentintent = driveJumpIntentManager.generateDriveJumpIntent(order,
                                        PublishActivity.this, false);
                                // generateDriveJumpIntent may return null, and then nothing
                                // happens. Otherwise the pd is recorded through
                                // DriveUtils.setAgooUT before the fragment starts.
                                if (driveFragmentintent != null) {
                                   driveFragmentintent.addFlag(33554432);
                                   DriveUtils.setAgooUT(pdNumber);
                                   fromFragment.startFragment(driveFragmentintent);

                                }
                            }
                        } else {
                            PLog.logError("PublishActivity", "publishActivity jump drive agoo err by oid format--> oid == -1");
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles forced-logout events. Kickoff and drive-token errors share handleKickoff, which
     * navigates only once per token, while a fake-package event always logs out and navigates.
     */
    public class UserSessionEventActionManager {

        /**
         * Token of the last kickoff that navigated; starting from an empty string, it lets
         * repeated events for the same session move to the home page only once.
         */
        private String lastToken = "";

        public void onEventMainThread(KickoffEvent event) {
            String errorMsg = event.getResponse().getMsg();
            // The server message travels on to the home page as the fake_pkg_msg extra.
            handleKickoff(errorMsg);
        }

        public void onEventMainThread(DriveTokenEvent error){
            String errorMsg = error.error.getMsg();
            handleKickoff(errorMsg);
        }

        private void handleKickoff(String errorMsg){
            PLog.logInfo("com_selnoren_taxi_passenger", "UserSessionEventActionManager - > 账号被顶");
            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            String laterToken ;
            try {
                // The token is read before logout clears the session. If reading or logging out
                // throws, the literal string "null" stands in as the token.
                laterToken = userSession.getUser().getToken();
                userSession.logout();
            } catch (Exception e) {
                laterToken = "null";
                PLog.logError("UserSessionEventActionManager",e.getMessage()+"");
            }
            // jump to home page only once for the same token
                if (!lastToken.equals(laterToken))
                {
                // Reached only when the token differs from the last one handled. For example,
                // lastToken "" with token "abc" navigates and stores "abc", and a later event
                // still holding "abc" logs out again but stays put. Two failures in a row both
                // give "null", so only the first of them navigates.
                lastToken = laterToken;
                // The home page is addressed by a kickoff action and gets the message plus
                // bundle_auto_jump, using the same flag as the push home jumps.
                FragmentIntent clearTopIntent = new FragmentIntent("com.mivalio.ui.taxi.fragments.HomePageFragment.ACTION_LAUNCH_KICK_OFF");
                clearTopIntent.addFlag(83886080);
                clearTopIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                Bundle bundle = new Bundle();
                bundle.putString("fake_pkg_msg", errorMsg);
                bundle.putBoolean("bundle_auto_jump", true);
                clearTopIntent.setExtra(bundle);
                KDBasePublishFragment from = (KDBasePublishFragment) PublishActivity.this.getSupportFragmentManager()
                        .findFragmentByTag(getFragmentStackManager().getTopFragmentMark().getMark());
                from.startFragment(clearTopIntent);
            }
        }

        /**
         * Unlike a kickoff, this logs out and navigates on every event, with no token check.
         */
        public void onEventMainThread(FakePackageEvent e) {
            PLog.logInfo("com_selnoren_taxi_passenger", "UserSessionEventActionManager - > 二次打包");
            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            userSession.logout();
            FragmentIntent clearTopIntent = new FragmentIntent("com.mivalio.ui.taxi.fragments.HomePageFragment.ACTION_LAUNCH_FAKE_PACKAGE");
            clearTopIntent.addFlag(83886080);
            clearTopIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
            KDBasePublishFragment from = (KDBasePublishFragment) PublishActivity.this.getSupportFragmentManager()
                    .findFragmentByTag(getFragmentStackManager().getTopFragmentMark().getMark());
            Bundle bundle = new Bundle();
            bundle.putString("fake_pkg_msg", e.getResponse().getMsg());
            bundle.putBoolean("bundle_auto_jump",true);
            clearTopIntent.setExtra(bundle);
            from.startFragment(clearTopIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, the activity rebuilds in place only when the saved top fragment is one of
        // the six listed classes. Any other top restarts through LoadActivity and kills this
        // process, and the return skips all setup. With no saved top mark, setup goes ahead as on
        // a fresh start.
        if (savedInstanceState != null) {
            FragmentMark fragmentMark = getFragmentStackManager().getTopFragmentMark();
            if (fragmentMark != null) {
                String className = fragmentMark.getMarkClass();
                if (!TaxiOrderPaymentFragment.class.getName().equals(className)
                        && !TaxiOrderInfoFragment.class.getName().equals(className)
                        && !SpecialCarOrderPaymentFragment.class.getName().equals(className)
                        && !SpecialCarOrderInfoFragment.class.getName().equals(className)
                        && !SettingFragment.class.getName().equals(className)
                        && !DriveAddContactFragment.class.getName().equals(className)) {
                    // 恢复到其他页面时，经由LoadActivity重新启动并结束当前进程。
                    Intent intent = new Intent(App.getApp(), LoadActivity.class);
                    // NEW_TASK is needed because the start comes from the application context, not
                    // from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    App.getApp().startActivity(intent);
                    Process.killProcess(Process.myPid());
                    return;
                }
            }
        }
        // The layout must be set before initMapView looks up the map view in it.
        setContentView(R.layout.activity_publish);
        initMapView(savedInstanceState);
        backEventManager = new BackEventManager();
        userSessionEventActionManager = new UserSessionEventActionManager();
        // Registration happens only past the restore check, so a process that is about to be
        // killed never subscribes.
        EventManager.register(userSessionEventActionManager);
        agooJumpEventActionManager = new AgooJumpEventActionManager();
        EventManager.register(agooJumpEventActionManager);
        // The intent is only stored here; its push message is acted on later, when
        // restoreFragments runs.
        if(getIntent() != null){
                pendingIntent = getIntent();
        }
        //开启反馈上传时钟
        AdvFeedbackHelper.getInstance().startUploadTimer();
        // App-wide flag set once setup has passed the restore check.
        App.getApp().enabled = true;
        //设置OrderStateManager
        OrderStateManager.getInstance().setAttachActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        // Null before any fragment is on the stack, in which case the location state is left
        // unchanged.
        KDBasePublishFragment fragment = getFragmentStackManager().getTopFragment();

        if (fragment != null) {
            if(isLocationRequiredFragment(fragment.getClass())){
                locationManager.startLocation();
            }else{
                locationManager.stopLocation();
            }
        }
    }

    @Override
    public void onStop() {
        // Location always stops when the activity is hidden; onStart restarts it only when the top
        // fragment needs it.
        super.onStop();
        ((KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION")).stopLocation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent that arrives while the activity is alive is handled at once with
        // backToHomePage true. The launch intent goes through restoreFragments with false.
        handleAgooIntent(intent, true);
    }



    @Override
    protected Class<? extends KDBasePublishFragment> getEntranceFragmentClass() {
        // HomePageFragment is the entrance fragment, which is also where push and kickoff jumps
        // return.
        return HomePageFragment.class;
    }



    /**
     * 初始化地图视图
     * @param savedInstanceState
     */
    private void initMapView(Bundle savedInstanceState) {
        mapView = (KDMapView) findView(R.id.mapview);
        // The map view needs every lifecycle call forwarded: onCreate here, then onResume,
        // onPause, onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);

        /** Make UI settings customized.*/
        UiSettings uiSettings = mapView.getKDMapController().getUiSettings();
        // The map's own location button, rotate and tilt gestures and zoom controls are all turned
        // off.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);// 禁止手势
        uiSettings.setTiltGesturesEnabled(false);

        uiSettings.setZoomControlsEnabled(false);// 去除放大缩小按钮

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is resumed after the base activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map saves its state into the same bundle that later reaches initMapView.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Both handlers are unregistered here, matching their registration in onCreate.
        EventManager.unregister(userSessionEventActionManager);
        EventManager.unregister(agooJumpEventActionManager);
    }

    /**
     * Gets the map view.
     *
     * @return the map view
     */
    public KDMapView getMapView() {
        return mapView;
    }

    public void restoreFragments(){
        // The pending launch intent is handled once without forcing a return to the home page, and
        // then dropped.
        handleAgooIntent(pendingIntent, false);
        pendingIntent = null;
    }

    private void handleAgooIntent(Intent intent, boolean backToHomePage) {
        // Acts only on an intent whose action is the publish-activity push action and that carries
        // a parseable agoo_push_msg JSON. Everything else is ignored or only logged.
        if(intent == null){
            return;
        }
        String action= intent.getAction();
        if(TextUtils.isEmpty(action)){
            return;
        }
        if(!"com.selnoren.taxi.passenger.AGOOPUSH_PUBLISH_ACTIVITY".equals(action)){
            return;
        }
        // 防止再次进到当前的message中
        getIntent().setAction("");
        String agooPushMsg = intent.getStringExtra("agoo_push_msg");
        if(!TextUtils.isEmpty(agooPushMsg)){
            PLog.logDebug(TaobaoIntentService.logTag,"程序被KILL之后通过agoo调起来走到PublishActivity的onNewIntent里面  msg 是===)"+agooPushMsg);
            // The JSON is parsed into AgooResponseBean; a null result is only logged.
            AgooResponseBean bean = JsonUtil.fromJson(agooPushMsg,AgooResponseBean.class);
            if(bean != null){
                // While a progress dialog is showing, the push is dropped with no retry.
                if(this.getProgressDialogShowing()==null){
                    AgooPushManager agooPushManager = (AgooPushManager) BridgeFactory.get("com.selnoren.taxi.passenger.AGOO");
                    PLog.logDebug(TaobaoIntentService.logTag,"PublishActivity performAgooJump 跳转到首页!");

                    // AgooPushManager does the navigation with the fragment stack and the
                    // backToHomePage choice from the caller.
                    agooPushManager.backToPublishHomePageWhenAgooPush(this, getFragmentStackManager(), bean, backToHomePage);

                }
            }else{
                PLog.logDebug(TaobaoIntentService.logTag,"PublishActivity performAgooJump 方法里面解析bean为空了");
            }
        }else{
            PLog.logDebug(TaobaoIntentService.logTag,"程序被KILL之后通过agoo调起来走到PublishActivity的oncreate里面  msg 是null)");
        }
    }

    /**
     * Notably handle the back event.
     *
     * @param keyCode
     *            the key code
     * @param event
     *            the event
     * @return true, if we handled it here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a fresh press counts; key repeats from holding the back key fall through to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // The fragments get the first chance to handle back; when they do, the key is consumed
            // and the exit state is left alone.
            if (!handleBackPressed()) {
                if(backEventManager.confirmExit()){
                    //停止反馈上传计时器
                    AdvFeedbackHelper.getInstance().stopUploadTimer();

                    // Exit order: stop the feedback timer, shut the app down, cancel
                    // favourite-address requests for a logged-in user's pid, then finish.
                    App.getApp().shutdown();
                    UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                    if(session.isLogin()){
                        String pid = session.getUser().getPid();
                        FavoriateAddressManager.getInstance().cancelRequest(pid);
                    }
                    finish();
                }
                // The key is consumed whether or not this press exits, so the system never handles
                // back here.
                return true;
            } else {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDisplayTransaction(Class<? extends KDBasePublishFragment> fragmentClass) {
        super.onDisplayTransaction(fragmentClass);
        // Every displayed transaction clears the exit state, so a press, then a navigation, then
        // another press does not exit.
        backEventManager.resetExitState();
        // The same location rule as onStart applies, so updates follow the newly displayed
        // fragment.
        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        if (isLocationRequiredFragment(fragmentClass)) {
            locationManager.startLocation();
        } else {
            locationManager.stopLocation();
        }
    }

    @Override
    public String getTopFragmentName() {
        // Returns null when no fragment mark is on the stack.
        FragmentMark mark = getFragmentStackManager().getTopFragmentMark();
        return mark != null ? mark.getMarkClass() : null;
    }
    /**
     * Check if LocationService should be working for the provided class.
     *
     * @param fragmentClass
     *            the class of the Fragment
     * @return true, if the LocationService should be started.
     */
    private boolean isLocationRequiredFragment(Class<? extends KDBasePublishFragment> fragmentClass) {
        // Only these Fragments need to access current locations after page onStart().
        return (fragmentClass == HomePageFragment.class
                || fragmentClass == OrderInfoFragment.class || fragmentClass == HomePageFragment.class
                || fragmentClass == SpecialCarOrderDrivingFragment.class
                || fragmentClass == TaxiOrderOutsetFragment.class
                || fragmentClass == SpecialCarOrderOutsetFragment.class
                || fragmentClass == WaitingForOrderAcceptFragment.class
                || fragmentClass == DriveOrderOutsetFragment.class);
    }

    /**
     * Returns null for an empty URL. The auto-pay bind URL opens with a help title that links to
     * the auto-pay state URL, and any other URL opens as a plain web page.
     */
    private FragmentIntent createH5Fragment(String url){
        if(TextUtils.isEmpty(url)){
            PLog.logError(TAG, "interceptH5 URL is null");
            return null;
        }else{
            FragmentIntent intent;
            if(url.equals(H5URLCreator.getAutoPayBindURL())){
                intent = SimpleWebViewFragment.openWithHelpTitle(url, H5URLCreator.getAutoPayStateURL(), getString(R.string.drive_auto_pay_state));
            }else{
                intent = SimpleWebViewFragment.openUrl(url);
            }
            return intent;
        }
    }
}
