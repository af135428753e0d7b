/*
 * Runs the in-trip screen for the active order: it draws the route and driver on the map, polls
 * for trip data, and moves on to payment when the trip ends. onViewCreated builds a DrivingManager
 * over the map and starts two self-repeating handler loops: message 7 for driver position and fee,
 * and message 8 for the message flow. Results arrive as main-thread bus events that update the
 * map, fee or driver card. A PaymentEvent starts a third loop, message 9, that polls auto-pay
 * status. The status event then opens the next screen or shows progress. Opening a message-flow
 * link stops loops 7 and 8, and onResumed restarts them.
 */
package com.mivalio.ui.drive.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.MsgflowManager;
import com.mivalio.biz.drive.DriveGlobalConfig;
import com.mivalio.biz.drive.managers.DrivingManager;
import com.mivalio.biz.drive.order.Driver;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderState;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.biz.drive.payment.DriveAutoPayManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DestinationArrivedEvent;
import com.mivalio.bridge.eventbus.drive.DriveAutoPayStatusEvent;
import com.mivalio.bridge.eventbus.drive.DriveMessageFlowEvent;
import com.mivalio.bridge.eventbus.drive.DriverBriefInfoEvent;
import com.mivalio.bridge.eventbus.drive.DriverPositionEvent;
import com.mivalio.bridge.eventbus.drive.DrivingFeeEvent;
import com.mivalio.bridge.eventbus.drive.PaymentEvent;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.msgflow.MsgFlowView;
import com.mivalio.ui.drive.fragments.orderstate.DriveOrderStateBaseFragment;
import com.mivalio.ui.drive.fragments.payment.DriveOrderPaymentFragment;
import com.mivalio.ui.drive.widgets.SimpleDriverInfoView;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.taxi.widgets.common.TransparentMapTouchView;

/**
 * driving.
 */
public class DrivingFragment extends DriveOrderStateBaseFragment implements View.OnClickListener,
        MsgFlowView.MsgFlowTransactionListener {

    /**
     * Its text is cleared when the caller asks for no home return, and set to the home-page label
     * once the destination is reached.
     */
    private TextView titleLeftButton;

    private KDMapView mapView;
    /**
     * Created in onViewCreated, so the handler loops and the fee and position handlers need the
     * view to exist first; onDestroy calls clearRoute on it.
     */
    private DrivingManager drivingManager;
    private TransparentMapTouchView mapTouchView;
    private SimpleDriverInfoView driverInfoView;

    private MsgFlowView msgFlowView;

    /**
     * Set in initViews; the payment and auto-pay paths read its orderId.
     */
    private Order activeOrder;

    private boolean returnHomePageArg = true;

    // 7: driver position and fee polling, 8: message flow polling, 9: auto pay status polling
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each branch posts its own what again after running, so a loop repeats until
            // removeMessages or removeCallbacksAndMessages drops it. Loop 7 waits the configured
            // query interval, loop 8 waits 30000 ms and loop 9 waits 6000 ms.
            if (msg.what == 7) {
                drivingManager.requestDriverPosition();
                drivingManager.requestDrivingFee();
                sendEmptyMessageDelayed(msg.what, DriveGlobalConfig.getQueryInteval());
            } else if (msg.what == 8) {
                drivingManager.getH5MessageFlow();
                sendEmptyMessageDelayed(msg.what, 30000);
            } else if (msg.what == 9) {
                // Loop 9 ends by itself when there is no active order, because it only re-posts
                // inside this check.
                if (null != activeOrder) {
                    DriveAutoPayManager.getInstance().requestFastPay(activeOrder.orderId);
                    sendEmptyMessageDelayed(msg.what, 6000);
                }
            }
        }
    };

    /**
     * When true, returning home only navigates back and does not start HomePageFragment.
     */
    private boolean recordMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            // Missing key reads as false. returnHomePageArg below keeps its default true unless the
            // key is present.
            recordMode = getArguments().getBoolean("bundle_key_record");
            if (getArguments().containsKey("extra_return_homepage")) {
                returnHomePageArg = getArguments().getBoolean("extra_return_homepage");
            }
        }

        // Only a true value is passed on; false leaves whatever the base class holds.
        if (returnHomePageArg) {
            setRetrunHomePage(true);
        }

        // Keyed by class name; onPaused unregisters the same key and onResumed registers it again.
        OrderStateManager.getInstance().registerOrderStateListener(DrivingFragment.class.getName(), this);

        // Uses the order id as a string page key with page name "DrivingFragment", the same key
        // initViews gives the MsgFlowView.
        MsgflowManager.getInstance().clearIfPageMismatch("" + OrderInfoManager.getInstance().getActiveOrder().orderId, "DrivingFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KDUTManager.sendPageView("Drive_Driving");
        return inflater.inflate(R.layout.fragment_driving, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PLog.logDebug("DrivingFragment", "onViewCreated");

        // Must run before the DrivingManager is built, because it assigns mapView and
        // driverInfoView, which the next lines use.
        initViews();

        EventManager.register(this);

        // Drops any queued loop messages before 7 and 8 are started, so a recreated view never
        // runs two copies of a loop.
        mHandler.removeCallbacksAndMessages(null);

        drivingManager = new DrivingManager(this, mapView);
        // The height is read from a view that initViews has just set to GONE.
        drivingManager.showRoute(driverInfoView.getHeight());
        drivingManager.drawDriverPosition();
        // Message 8, sent below with no delay, calls this again, so the flow is requested twice at
        // start.
        drivingManager.getH5MessageFlow();

        mHandler.sendEmptyMessage(7);
        mHandler.sendEmptyMessage(8);

        // The driver card appears only when a DriverBriefInfoEvent with a non-null driver arrives.
        OrderInfoManager.getInstance().getActiveOrder().getDriverBrief();
    }

    private boolean msgFlowOpened = false;

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> cls) {
        super.onResumed(cls);
        OrderStateManager.getInstance().registerOrderStateListener(DrivingFragment.class.getName(), this);
        OrderStateManager.getInstance().checkEventForDrivingFragment(null);
        // Only onLinkClick sets this flag, and it also stops loops 7 and 8; this block restarts
        // them.
        if (msgFlowOpened) {
            msgFlowOpened = false;
            OrderStateManager.getInstance().setIsOpenMsgFlow(false);
            // Drops queued 7 and 8 before re-posting them, so a resume never leaves two copies of
            // the same loop. A pending 9 keeps running.
            mHandler.removeMessages(7);
            mHandler.removeMessages(8);
            mHandler.sendEmptyMessage(7);
            mHandler.sendEmptyMessage(8);
        }
    }

    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> cls) {
        super.onPaused(cls);
        // While paused, order-state callbacks stop until onResumed registers again.
        OrderStateManager.getInstance().unregisterOrderStateListener(DrivingFragment.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventManager.unregister(this);

        // Clears every loop, including a pending auto-pay poll.
        mHandler.removeCallbacksAndMessages(null);

        drivingManager.clearRoute();

        OrderStateManager.getInstance().setIsOpenMsgFlow(false);
    }

    @Override
    public boolean shouldBlockClick() {
        // Consumes the click by returning true, and returns home the same way the title button
        // does.
        returnToHomePage();
        return true;
    }

    private void initViews() {
        ((TextView) findViewInRoot(R.id.titlebarTV)).setText(R.string.driving_title);
        titleLeftButton = ((TextView) findViewInRoot(R.id.titlebarLeftButton));
        titleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToHomePage();
            }
        });
        // Only the label is cleared; the click listener still calls returnToHomePage.
        if (!returnHomePageArg) {
            titleLeftButton.setText("");
        }

        mapTouchView = (TransparentMapTouchView) findViewInRoot(R.id.transparent_view);
        mapView = getMapView();
        mapTouchView.setMapView(mapView);

        driverInfoView = (SimpleDriverInfoView) findViewInRoot(R.id.driver_info_view);
        driverInfoView.setFragment(this);
        driverInfoView.setVisibility(View.GONE);

        msgFlowView = (MsgFlowView) findViewInRoot(R.id.msgflow);
        activeOrder = OrderInfoManager.getInstance().getActiveOrder();
        // The page key and transaction listener are set only when an active order exists;
        // setPublishFragment runs in every case.
        if (null != activeOrder) {
            msgFlowView.setPageKey("" + OrderInfoManager.getInstance().getActiveOrder().orderId);
            msgFlowView.setMsgFlowTransactionListener(this);
        }
        msgFlowView.setPublishFragment(this);
    }

    public void onEventMainThread(DriveMessageFlowEvent event) {
        // Forwards only pushes whose page id equals "DrivingFragment", the page name used in
        // onCreate.
        if ("DrivingFragment".equals(event.msgflowPushResponse.getPd())) {
            MsgflowManager.getInstance().postPush(event.msgflowPushResponse);
        }
    }

    private void returnToHomePage() {
        // Navigating back is the whole action in recordMode. Otherwise HomePageFragment is started
        // with the given flag. The "dha" event is sent in both cases.
        navigateBack();
        if (!recordMode) {
            FragmentIntent fragmentIntent = new FragmentIntent(HomePageFragment.class);
            fragmentIntent.addFlag(50331648);
            startFragment(fragmentIntent);
        }
        KDUTManager.sendEvent("dha");
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResult(int requestKey, int resultCode, Intent data) {
        super.onResult(requestKey, resultCode, data);
        // Only request key 1 with RESULT_OK closes this fragment; any other result is ignored.
        if (requestKey == 1) {
            if (resultCode == Activity.RESULT_OK) {
                navigateBack();
            }
        }
    }

    public void onEventMainThread(DrivingFeeEvent event) {
        // While not in the foreground the event is dropped, but loop 7 keeps polling.
        if (isFragmentForeground()) {
            drivingManager.showFeeAndDistance(event.feeType, event.drivingFee);
        }
    }

    public void onEventMainThread(DriverPositionEvent event) {
        if (isFragmentForeground()) {
            drivingManager.drawDriverPosition();
        }
    }

    public void onEventMainThread(DriverBriefInfoEvent event) {
        if (null != event.driver) {
            showDriverInfo(event.driver);
        }
    }

    public void onEventMainThread(DestinationArrivedEvent event) {
        PLog.logDebug("DrivingFragment", "onEventMainThread ->DestinationArrivedEvent ");
        // The title button switches to the home label, and recordMode is cleared so a later return
        // also opens the home page; this happens only once the button exists.
        OrderStateManager.getInstance().consumeState(OrderState.END_SERVICE);
        if (titleLeftButton != null) {
            titleLeftButton.setText(R.string.home_page);
            recordMode = false;
        }
    }

    public void onEventMainThread(PaymentEvent event) {
        PLog.logDebug("DrivingFragment", "onEventMainThread ->PaymentEvent ");
        // Sends one fast-pay request at once, then restarts loop 9 after 6000 ms. Removing 9 first
        // keeps repeated PaymentEvents from stacking loops. Polling lasts until status 2 or 0
        // clears the handler.
        OrderStateManager.getInstance().consumeState(OrderState.SUBMIT_CHARGE);
        DriveAutoPayManager.getInstance().requestFastPay(activeOrder.orderId);
        mHandler.removeMessages(9);
        mHandler.sendEmptyMessageDelayed(9, 6000);
    }


    public void onEventMainThread(DriveAutoPayStatusEvent event) {
        if (null == event) {
            PLog.logDebug("DrivingFragment", "DriveAutoPayStatusEvent is null");
            return;
        }

        // Failed responses are ignored; loop 9 keeps polling.
        if (!event.isSuccess()) {
            return;
        }
        int mStatus = event.getmResponse().status;

        // Status 2 stops all loops and takes the next intent from DriveJumpIntentManager. It adds
        // extra_return_homepage and auto_pay as true, then opens that intent and leaves without
        // the usual flag.
        if (mStatus == 2) {
            mHandler.removeCallbacksAndMessages(null);
            dismissProgressDialog();
            FragmentIntent fragmentIntent = DriveJumpIntentManager.getInstance().generateDriveJumpIntent(activeOrder, getAttachedActivity(), false);
            Bundle mBundle = fragmentIntent.getExtra();
            // Without this, an intent with no extras could not carry the two flags.
            if (null == mBundle) {
                mBundle = new Bundle();
            }
            mBundle.putBoolean("extra_return_homepage", true);
            mBundle.putBoolean("auto_pay", true);
            fragmentIntent.setExtra(mBundle);
            startFragment(fragmentIntent);
            navigateBackWithFlag(false);
        } else if (mStatus == 0) {
            mHandler.removeCallbacksAndMessages(null);
            FragmentIntent fragmentIntent = new FragmentIntent(DriveOrderPaymentFragment.class);
            fragmentIntent.addFlag(117440512);
            Bundle args = new Bundle();
            Order order = OrderInfoManager.getInstance().getActiveOrder();
            args.putLong("order_id", order.orderId);
            args.putLong("user_id", order.passengerId);
            args.putBoolean("extra_return_homepage", true);
            fragmentIntent.setExtra(args);
            startFragment(fragmentIntent);
            navigateBackWithFlag(false);
        } else if (mStatus == 1) {
            if (!TextUtils.isEmpty(event.getmResponse().text)) {
                showProgressDialog(event.getmResponse().text);
            } else {
                showProgressDialog(getString(R.string.drive_auto_pay_doing));
            }

        }
    }

    private void showDriverInfo(Driver driver) {
        PLog.logDebug("DrivingFragment", "onEventMainThread-> " + driver.toString());
        driverInfoView.setDriver(driver);
        driverInfoView.setVisibility(View.VISIBLE);
        // The listener is set again on each brief event; a tap opens the driver info web page and
        // sends "dhf".
        driverInfoView.setOnLayoutClickListener(new SimpleDriverInfoView.OnLayoutClickListener() {
            @Override
            public void onLayoutClick() {
                FragmentIntent intent = SimpleWebViewFragment.openUrl(H5URLCreator.getDriverInfoURL());
                startFragment(intent);
                KDUTManager.sendEvent("dhf");
            }
        });
    }

    @Override
    public void onLinkClick(String url) {
        // Marks msgFlowOpened and stops loops 7 and 8 while the web page is open; onResumed
        // restarts them. Loop 9 is left running.
        FragmentIntent fragmentIntent = SimpleWebViewFragment.openUrl(url);
        startFragment(fragmentIntent);
        msgFlowOpened = true;
        OrderStateManager.getInstance().setIsOpenMsgFlow(true);
        mHandler.removeMessages(7);
        mHandler.removeMessages(8);
    }

    @Override
    public void onButtonClick() {

    }
}
