/*
 * Drives the screen shown while the assigned driver travels to the passenger and waits at pickup.
 * Two handler loops poll the driver's position and the waiting fee. Event-bus callbacks update the
 * map, the driver card and the title, and order-state events (cancel, arrival, trip start, order
 * update) move the user to the next screen. The state captured in onPaused lets onResumed detect a
 * change that happened while the screen was hidden. The cancel screen and the web view are opened
 * for results with request codes 1 and 10, which onResult handles.
 */
package com.mivalio.ui.drive.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.MsgflowManager;
import com.mivalio.biz.drive.DriveGlobalConfig;
import com.mivalio.biz.drive.managers.DriverComingManager;
import com.mivalio.biz.drive.order.Driver;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderState;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.CancelEvent;
import com.mivalio.bridge.eventbus.drive.DriveMessageFlowEvent;
import com.mivalio.bridge.eventbus.drive.DriverArrivedEvent;
import com.mivalio.bridge.eventbus.drive.DriverBriefInfoEvent;
import com.mivalio.bridge.eventbus.drive.DriverCancelEvent;
import com.mivalio.bridge.eventbus.drive.DriverPositionEvent;
import com.mivalio.bridge.eventbus.drive.DriverWaitingFeeEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.eventbus.drive.StartOffEvent;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.msgflow.MsgFlowView;
import com.mivalio.ui.drive.fragments.confirmation.DriveTimelyOrderConfirmFragment;
import com.mivalio.ui.drive.fragments.instead.DriveInsteadOrderConfirmFragment;
import com.mivalio.ui.drive.fragments.orderstate.DriveOrderStateBaseFragment;
import com.mivalio.ui.drive.fragments.payment.OrderCancelPayFragment;
import com.mivalio.ui.drive.widgets.SimpleDriverInfoView;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.taxi.widgets.common.TransparentMapTouchView;

/**
 * 司机已出发, 接驾状态包括出发,等待和取消等状态, 完全由此控制
 * 
 */
public class DriverComingFragment extends DriveOrderStateBaseFragment implements View.OnClickListener,
        MsgFlowView.MsgFlowTransactionListener {
    /**
     * Set only from DriverBriefInfoEvent, and may stay null if no brief ever arrives.
     */
    private Driver driver;

    private View rootView;
    private KDMapView mapView;

    private TextView cancelButton;
    private SimpleDriverInfoView driverInfoView;
    private DriverComingManager comingManager;
    /**
     * Order state captured in onPaused, compared against the live order on resume. The ACCEPT
     * default means a first-time initDriverQuery skips the state check.
     */
    private OrderState orderState = OrderState.ACCEPT; // 记录state

    private boolean unusedFlag = false;
    /**
     * When true, goBackHome only pops this screen instead of also pushing HomePageFragment. A
     * DriverArrivedEvent resets it to false.
     */
    private boolean isFromRecord = false;
    /**
     * Defaults to true; it is overridden only when the arguments explicitly contain the key.
     */
    private boolean returnToHomePage = true;
    private TransparentMapTouchView mapTouchView;
    /**
     * Set while a msg-flow link is open in the web view, so that onResumed can restart polling and
     * clear the open flag.
     */
    private boolean pendingMsgFlow = false;

    private MsgFlowView msgFlowView;
    /**
     * Runs two self-rescheduling loops on the main thread. Each message re-posts itself after
     * doing its query, so a loop only stops when its messages are removed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PLog.d("DriverComingFragment", "handleMessage what -> " + msg.what);
            // Message 7 queries the driver position, then waits the configured interval before
            // querying again.
            if (msg.what == 7) {
                comingManager.queryDriverPosition();
                sendEmptyMessageDelayed(msg.what, DriveGlobalConfig.getQueryInteval());
            } else if (msg.what == 8) {
                comingManager.queryDriverWaitingFee();
                // Message 8 polls the waiting fee on a fixed 30-second period, independent of the
                // position interval.
                sendEmptyMessageDelayed(msg.what, 30 * 1000);
            }
        }
    };
    /**
     * Scene passed to the cancel screen: 1 while the driver is on the way, 2 after arrival, and 3
     * once a positive waiting fee is reported.
     */
    private int sceneType = 1;
    private TextView leftButton;
    /**
     * Last positive fee from DriverWaitingFeeEvent; stays 0.0 if no positive fee was reported.
     */
    private double waitingFee;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key reads as false, so the screen then behaves as if not opened from the
            // order record.
            isFromRecord = getArguments().getBoolean("bundle_key_record");

            if (getArguments().containsKey("extra_return_homepage")) {
                returnToHomePage = getArguments().getBoolean("extra_return_homepage");
            }
        }

        if (returnToHomePage) {
            setRetrunHomePage(true);
        }

        OrderStateManager.getInstance().registerOrderStateListener(DriverComingFragment.class.getName(), this);
        PLog.d("DriverComingFragment", "isComefromRecord: " + isFromRecord);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_driver_coming, container, false);
        KDUTManager.sendPageView("Drive_Waiting_Drive");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because it looks up the map view that initDriverQuery hands to
        // the new DriverComingManager.
        initViews();
        // subscribed before initDriverQuery, whose driver brief is posted at once when the name is known
        EventManager.register(this);
        initDriverQuery();

        // Requires comingManager, which initDriverQuery has just created.
        comingManager.getH5MessageFlow();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> last) {
        super.onResumed(last);
        PLog.d("DriverComingFragment", "onFragmentShow");

        // 注册订单状态变化监听
        OrderStateManager.getInstance().registerOrderStateListener(DriverComingFragment.class.getName(), this);

        // If the order moved on while this screen was paused (for example the driver arrived or
        // cancelled), re-check pending events so the matching handler fires now.
        if (OrderInfoManager.getInstance().getActiveOrder() != null
                && orderState != OrderInfoManager.getInstance().getActiveOrder().getOrderState()) {
            OrderStateManager.getInstance().checkEventForDriverComingFragment(null);
        }
        // Returning from a msg-flow link: clear the flag and restart polling. resumeQuery removes
        // pending messages first, so a second call from onResult with code 10 does not double the
        // loops.
        if (pendingMsgFlow) {
            pendingMsgFlow = false;
            OrderStateManager.getInstance().setIsOpenMsgFlow(false);
            resumeQuery();
        }
    }

    private void initDriverQuery() {
        PLog.d("DriverComingFragment", "onShowOrCreate");

        // map的覆盖物绘制
        comingManager = new DriverComingManager(this, mapView);
        // The manager draws the driver overlay on the map and serves the polling queries, so it
        // must exist before any handler message runs.
        comingManager.startTracking();
        // 注册订单状态变化监听
        OrderStateManager.getInstance().registerOrderStateListener(DriverComingFragment.class.getName(), this);
        if (orderState != OrderState.ACCEPT && orderState != OrderState.ARRIVE) {
            OrderStateManager.getInstance().checkEventForDriverComingFragment(null);
        }

        Order order = OrderInfoManager.getInstance().getActiveOrder();
        if (order != null) {
            PLog.d("ordertest", " 获取司机信息: did -> " + order.driverId);
            order.getDriverBrief();

            // Clearing all messages before posting keeps a single instance of each loop when this
            // runs more than once.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(7);

            // The fee loop only starts when the driver is already waiting at pickup. Otherwise
            // DriverArrivedEvent starts it later.
            if (order.getOrderState() == OrderState.ARRIVE) {
                mHandler.sendEmptyMessage(8);
            }
        }
    }

    /**
     * Only the state listener is dropped here; the handler loops keep running until onDestroy, a
     * link click or a state change removes them.
     */
    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> last) {
        super.onPaused(last);

        // 注销订单状态变化监听
        OrderStateManager.getInstance().unregisterOrderStateListener(DriverComingFragment.class.getName());

        if (OrderInfoManager.getInstance().getActiveOrder() != null) {
            orderState = OrderInfoManager.getInstance().getActiveOrder().getOrderState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PLog.d("DriverComingFragment", "onDestroy");
        // Stops both polling loops so no queries fire after the fragment is gone, then stops map
        // tracking and clears the open-msg-flow flag.
        mHandler.removeCallbacksAndMessages(null);
        comingManager.stopTracking();
        OrderStateManager.getInstance().setIsOpenMsgFlow(false);
    }

    private void logHide() {
        PLog.d("DriverComingFragment", "onHideOrDestroy");
    }

    /**
     * Routes the blocked click to the same home navigation as the title-bar back button and
     * reports it as handled.
     */
    @Override
    public boolean shouldBlockClick() {
        logHide();
        goBackHome();
        return true;
    }

    private void initViews() {
        RelativeLayout title = (RelativeLayout) rootView.findViewById(R.id.title_bar);
        TextView titleTextView = (TextView) title.findViewById(R.id.titlebarTV);

        // The title reflects the state at creation; DriverArrivedEvent updates it later if the
        // driver arrives while this screen is shown.
        if (OrderInfoManager.getInstance().getActiveOrder() != null
                && OrderInfoManager.getInstance().getActiveOrder().getOrderState() == OrderState.ARRIVE) {
            titleTextView.setText(R.string.driver_arrived);
        } else {
            titleTextView.setText(R.string.driver_coming_title);
        }
        leftButton = (TextView) title.findViewById(R.id.titlebarLeftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackHome();
            }
        });
        // Without a home-page return the back button keeps its listener but shows no text.
        if (!returnToHomePage) {
            leftButton.setText("");
        }

        mapTouchView = (TransparentMapTouchView) findViewById(R.id.transparent_view);

        cancelButton = (TextView) findViewById(R.id.titlebarRightTV);
        cancelButton.setText(getString(R.string.cancel_order));
        cancelButton.setOnClickListener(this);

        // The transparent overlay forwards touches to this map view, so it is wired right after
        // the lookup.
        mapView = getMapView();

        mapTouchView.setMapView(mapView);

        driverInfoView = (SimpleDriverInfoView) findViewById(R.id.driver_info_view);
        driverInfoView.setFragment(this);
        // Hidden until a DriverBriefInfoEvent with a non-null driver makes it visible.
        driverInfoView.setVisibility(View.GONE);

        msgFlowView = (MsgFlowView) findViewById(R.id.msgflow);

        // The msg-flow page key and link listener are set only when there is an active order; the
        // publish fragment is always set.
        if (OrderInfoManager.getInstance().getActiveOrder() != null) {
            msgFlowView.setPageKey("" + OrderInfoManager.getInstance().getActiveOrder().orderId);
            msgFlowView.setMsgFlowTransactionListener(this);
        }
        msgFlowView.setPublishFragment(this);
    }

    private void goBackHome() {
        navigateBack();
        // Opened from the order record, popping is enough; otherwise HomePageFragment is started
        // with the same flag value used for the returns in onResult.
        if (!isFromRecord) {
            FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
            intent.addFlag(50331648);
            startFragment(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            openCancelOrder();
        }
    }

    private void openCancelOrder() {
        FragmentIntent intent = new FragmentIntent(CancelOrderFragment.class);
        Bundle bundle = new Bundle();
        // Example: after arrival with a reported fee of 5.0, the cancel screen receives scene 3
        // and waiting_fee 5.0; before arrival it receives scene 1 and 0.0.
        bundle.putInt("extra_scene", sceneType);
        bundle.putDouble("waiting_fee", waitingFee);
        intent.setExtra(bundle);
        intent.setFlag(33554432);
        // Request code 1 routes the cancel screen's result to the first branch of onResult.
        startFragmentForRequest(intent, 1);
        KDUTManager.sendEvent("dga");
    }

    /**
     * 司机信息返回
     * 
     * @param driverEvent
     */
    public void onEventMainThread(DriverBriefInfoEvent driverEvent) {

        driver = driverEvent.driver;
        // A null driver leaves the card hidden and installs no click listener.
        if (driver != null) {
            PLog.d("DriverComingFragment", "onEventMainThread-> " + driver.toString());
            driverInfoView.setVisibility(View.VISIBLE);
            driverInfoView.setDriver(driver);
            driverInfoView.setOnLayoutClickListener(new SimpleDriverInfoView.OnLayoutClickListener() {
                @Override
                public void onLayoutClick() {
                    FragmentIntent intent = SimpleWebViewFragment.openUrl(H5URLCreator.getDriverInfoURL());
                    startFragment(intent);
                    KDUTManager.sendEvent("dge");
                }
            });
        }
    }

    /**
     * 司机位置更新,根据司机位置信息,更新界面显示
     * 
     * @param driverEvent
     */
    public void onEventMainThread(DriverPositionEvent driverEvent) {
        PLog.d("DriverComingFragment", "DriverPositionEvent");

        // Position updates are applied only while this screen is in front; hidden updates are
        // dropped until the next poll.
        if (isFragmentForeground()) {
            comingManager.updateDriverPositions(driverEvent.positions);
            comingManager.updateOverlay();
            // The driver card's current height is passed so the zoom is computed with the card's
            // space in mind.
            comingManager.setZoomForDriverComing(driverInfoView.getHeight());
        }
    }

    public void onEventMainThread(DriverWaitingFeeEvent driverEvent) {
        PLog.d("DriverComingFragment", "DriverWaitingFeeEvent");
        // Zero or negative fees leave the scene and fee unchanged, but the overlay is still
        // redrawn.
        if (driverEvent.fee > 0) {
            sceneType = 3;
            waitingFee = driverEvent.fee;
        }
        comingManager.updateOverlay();
    }

    @Override
    public void onResult(int idForHandler, int resultCode, Intent data) {
        super.onResult(idForHandler, resultCode, data);
        PLog.d("DriverComingFragment", "onFragmentResult requestCode-->" + idForHandler + "resultCode-->" + resultCode);

        // Request code 1 is the cancel screen; request code 10 is the web view opened from a
        // msg-flow link.
        if (idForHandler == 1) {
            // Any other result code leaves this screen as it is.
            if (resultCode == Activity.RESULT_OK) {
                // A successful cancel with no data returns to whichever confirm screen is already
                // on the stack, checking the timely one before the instead one, and falls back to
                // the home page.
                if (data == null) {
                    if (getFragmentStackManager().containsFragmentClass(DriveTimelyOrderConfirmFragment.class)) {
                        FragmentIntent intent = new FragmentIntent(DriveTimelyOrderConfirmFragment.class);
                        intent.addFlag(50331648);
                        startFragment(intent);
                    } else if (getFragmentStackManager().containsFragmentClass(DriveInsteadOrderConfirmFragment.class)) {
                        FragmentIntent intent = new FragmentIntent(DriveInsteadOrderConfirmFragment.class);
                        intent.addFlag(50331648);
                        startFragment(intent);
                    } else {
                        FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
                        intent.addFlag(50331648);
                        startFragment(intent);
                    }

                } else {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {

                        // getLong yields 0 when "oid" is absent, and that value is still passed on
                        // to the payment screen.
                        long oid = bundle.getLong("oid");

                        FragmentIntent intent = new FragmentIntent(OrderCancelPayFragment.class);
                        Bundle b = new Bundle();
                        b.putLong("extra_order_id", oid);
                        b.putBoolean("extra_return_homepage", true);
                        intent.setExtra(b);
                        startFragment(intent);
                    }
                    // This screen is popped whether or not the extras were present.
                    navigateBackWithFlag(false);
                }
            }
        } else if (idForHandler == 10) {
            // Back from the msg-flow web view: restart the polling that onLinkClick stopped.
            resumeQuery();
        }
    }

    private void resumeQuery() {
        Order order = OrderInfoManager.getInstance().getActiveOrder();

        if (order != null) {
            PLog.d("DriverComingFragment", "jordan oid-->" + order.orderId);
            // A cancelled or already-paid order leaves this screen via onJump instead of
            // restarting polling.
            if (order.getOrderState() == OrderState.CANCEL || order.getOrderState() == OrderState.ALREADY_PAY) {
                onJump();
            } else {
                // Same restart as initDriverQuery: clear, poll position at once, and poll the fee
                // only when the driver is waiting.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessage(7);
                if (order.getOrderState() == OrderState.ARRIVE) {
                    mHandler.sendEmptyMessage(8);
                }
            }
        }
    }

    /**
     * 司机取消订单
     */
    public void onEventMainThread(DriverCancelEvent event) {
        cancelOrder(event.orderId);
    }

    public void onEventMainThread(CancelEvent event) {
        cancelOrder(event.orderId);
    }

    /**
     * Shared by the driver-cancel and generic cancel events. It marks the active order CANCEL
     * locally before any server reply.
     */
    private void cancelOrder(long oid) {

        KDUTManager.sendEvent("dla");
        // 消费取消状态
        OrderStateManager.getInstance().consumeState(OrderState.CANCEL);
        OrderInfoManager.getInstance().updateActiveOrderState(OrderState.CANCEL.code);
        // An order id of 0 skips the detail query. Otherwise the reply comes back as an
        // OrderUpdateEvent tagged "DriverComingFragment", which
        // onEventMainThread(OrderUpdateEvent) turns into a jump.
        if (oid != 0) {
            OrderInfoManager.getInstance().queryOrderDetail("DriverComingFragment", oid);
        }
        ToastUtils.showToast(getAttachedActivity(), getString(R.string.drive_cancel_order));
    }

    public void onEventMainThread(DriverArrivedEvent driverEvent) {
        // Ignored while in the background; onResumed's state check can trigger it again when the
        // screen returns.
        if (isFragmentForeground()) {

            // 消费已经到达的状态
            OrderStateManager.getInstance().consumeState(OrderState.ARRIVE);
            sceneType = 2;
            // Starts the 30-second fee loop now that the driver is waiting.
            mHandler.sendEmptyMessage(8);

            RelativeLayout title = (RelativeLayout) rootView.findViewById(R.id.title_bar);
            TextView titleTextView = (TextView) title.findViewById(R.id.titlebarTV);
            titleTextView.setText(R.string.driver_arrived);
            // After arrival the back button always leads to the home page, because clearing
            // isFromRecord makes goBackHome push HomePageFragment.
            if (leftButton != null) {
                leftButton.setText(R.string.home_page);
                isFromRecord = false;
            }
        }
    }

    public void onEventMainThread(StartOffEvent driverEvent) {
        PLog.d("DriverComingFragment", "StartOffEvent");

        // 消费已经开始行程状态
        OrderStateManager.getInstance().consumeState(OrderState.START_SERVICE);
        // Only the fee loop is stopped here; the trip has started, so no more waiting fee accrues.
        mHandler.removeMessages(8);

        FragmentIntent intent = new FragmentIntent(DrivingFragment.class);
        intent.addFlag(100663296);
        Bundle bundle = intent.getExtra();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("extra_return_homepage", true);
        intent.setExtra(bundle);
        startFragment(intent);
        // Pop this screen after pushing DrivingFragment so the coming screen is not left beneath
        // it.
        navigateBackWithFlag(false);
    }

    @Override
    public void onEventMainThread(OrderUpdateEvent event) {
        PLog.d("DriverComingFragment", "OrderUpdateEvent tag -> " + event.action);
        // The tag matches the one passed to queryOrderDetail in cancelOrder, so only replies to
        // this screen's own query trigger a jump. Example: a driver cancel gives CANCEL, then a
        // detail query, then this branch, which opens the screen the jump manager picks for the
        // order.
        if ("DriverComingFragment".equals(event.action)) {
            // 进行跳转
            OrderStateManager.getInstance().consumeState(event.order.getOrderState());

            OrderInfoManager.getInstance().updateActiveOrderState(event.order.getOrderState().code);

            // The jump manager may return null, in which case the state is updated but the screen
            // stays.
            FragmentIntent mfragmentIntent = DriveJumpIntentManager.getInstance().generateDriveJumpIntent(event.order, getAttachedActivity(),
                    false);
            if (mfragmentIntent != null) {
                mfragmentIntent.addFlag(33554432);
                Bundle bundle = mfragmentIntent.getExtra();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putBoolean("extra_return_homepage", true);
                mfragmentIntent.setExtra(bundle);
                mfragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in,
                        R.anim.fragment_alpha_out));
                startFragment(mfragmentIntent);
                navigateBackWithFlag(false);
            }
        } else if (DriveOrderStateBaseFragment.TAG.equals(event.action)) {
            // Updates tagged for the base fragment are delegated to it; any other tag is ignored.
            super.onEventMainThread(event);
        }
    }

    /**
     * msgflow 消息
     */
    public void onEventMainThread(DriveMessageFlowEvent evnet) {
        // Only pushes addressed to this page are forwarded to the msg-flow manager.
        if ("DriverComingFragment".equals(evnet.msgflowPushResponse.getPd())) {
            MsgflowManager.getInstance().postPush(evnet.msgflowPushResponse);
        }
    }

    @Override
    public void onLinkClick(String url) {
        // Polling pauses while the link is open, and request code 10 lets onResult restart it on
        // return.
        mHandler.removeCallbacksAndMessages(null);
        startFragmentForRequest(SimpleWebViewFragment.openUrl(url), 10);
        // Both flags are cleared again in onResumed, and the global one also in onDestroy.
        pendingMsgFlow = true;
        OrderStateManager.getInstance().setIsOpenMsgFlow(true);
    }

    @Override
    public void onButtonClick() {

    }
}
