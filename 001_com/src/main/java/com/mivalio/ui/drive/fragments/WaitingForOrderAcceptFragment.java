/*
 * Runs the passenger screen shown while a placed driving order waits for a driver. It draws waves
 * and nearby cars on the map, ticks a wait countdown, and reacts to bus events for accept, cancel,
 * timeout and send replies. One Handler carries every timed loop, and each message re-posts
 * itself, so startTimeoutHandler first clears all pending messages and then restarts them. Most
 * decisions read the active order from OrderInfoManager: onStart either keeps waiting or jumps to
 * the screen DriveJumpIntentManager picks for that order. After a timeout, a resend goes through
 * DriveConfirmBizManager, and its reply returns as a DriveSendorderEvent carrying this class's
 * tag.
 */
package com.mivalio.ui.drive.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.DriveOrderStartTime;
import com.mivalio.biz.domain.DriveSendOrderInfo;
import com.mivalio.biz.drive.homepage.DriveConfirmBizManager;
import com.mivalio.biz.drive.homepage.DriveHomepageBizManager;
import com.mivalio.biz.drive.managers.CancelManager;
import com.mivalio.biz.drive.managers.WaitingOrderAcceptManager;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderState;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.AcceptedDriverCountEvent;
import com.mivalio.bridge.eventbus.drive.CancelEvent;
import com.mivalio.bridge.eventbus.drive.DriveSendorderEvent;
import com.mivalio.bridge.eventbus.drive.DriverAcceptEvent;
import com.mivalio.bridge.eventbus.drive.DriverCancelEvent;
import com.mivalio.bridge.eventbus.drive.HomepageDriveAroundEvent;
import com.mivalio.bridge.eventbus.drive.OrderAcceptedEvent;
import com.mivalio.bridge.eventbus.drive.OrderTimeoutEvent;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.response.CancelReason;
import com.mivalio.bridge.http.drive.response.DriveSendOrderResponse;
import com.mivalio.bridge.http.drive.response.NearByDriveInfo;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.tcp.drive.receive.message.DriverAcceptMessage;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.capabilities.gaode.map.KDMapView;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.drive.fragments.confirmation.DriveTimelyOrderConfirmFragment;
import com.mivalio.ui.drive.fragments.instead.DriveInsteadOrderConfirmFragment;
import com.mivalio.ui.drive.fragments.orderstate.DriveOrderStateBaseFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.widgets.common.TransparentMapTouchView;
import com.mivalio.ui.utils.MapViewCameraUtils;

import java.util.List;

/**
 * 等待司机接单
 */
public class WaitingForOrderAcceptFragment extends DriveOrderStateBaseFragment implements View.OnClickListener {
    /**
     * Map from the base class; its width and meters-per-pixel scale give the wave radius and drive
     * the zoom loop.
     */
    private KDMapView mapView;
    /**
     * Draws the overlay, waves and car markers and tracks the wait time; created in initManagers
     * and destroyed in onDestroy.
     */
    private WaitingOrderAcceptManager waitingOrderAcceptManager;
    /**
     * Kept so that a later timeout does not stack a second no-driver dialog on a visible one.
     */
    private CustomAlertDialog noDriverDialog;
    /**
     * showDriverAcceptMessage checks this dialog and does nothing while it is visible.
     */
    private CustomAlertDialog cancelDialog;

    private TextView titleRightText;
    private TransparentMapTouchView transparentMapView;
    /**
     * Zoom level tracked by the what-3 loop, lowered by 0.5 per pass and never pushed below 13.
     */
    private float zoomLevel;
    private float minHalfWidthMeters;
    /**
     * Read from the "bundle_key_sendorder" argument and may be null; resendOrder then rebuilds it
     * from the active order.
     */
    private DriveSendOrderInfo sendOrderInfo;
    /**
     * Taken from the "extra_return_homepage" argument; it picks where a driver-side cancel leads
     * and is passed on to the next screen.
     */
    private boolean returnToHomepage;
    /**
     * Loads nearby drivers; the list it holds is read again whenever HomepageDriveAroundEvent
     * arrives.
     */
    private DriveHomepageBizManager homepageBizManager;

    /**
     * Visible map width in meters, found as width in pixels times meters per pixel, for example
     * 1080 px at 2.5 m/px gives 2700; it stays 0 until the first measurement.
     */
    private int screenDistance = 0;

    // 1: 画波纹, 2: 超时检测, 3: 缩放地图
    private Handler mHandler = new Handler() {
        // Every branch runs on the main thread, and each loop keeps going until
        // removeCallbacksAndMessages(null) clears it.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                waitingOrderAcceptManager.drawWaves(screenDistance);
                //循环画波纹，动画效果
                mHandler.sendEmptyMessageDelayed(1, 50);
            } else if (msg.what == 2) {
                // Time is up: every pending message, including the wave loop, is cleared before
                // the order is marked TIMEOUT and the event is posted; this fragment's own
                // OrderTimeoutEvent handler then opens the no-driver dialog.
                if (waitingOrderAcceptManager.isOutofTime()) {
                    mHandler.removeCallbacksAndMessages(null);
                    OrderInfoManager.getInstance().updateActiveOrderState(OrderState.TIMEOUT.code);
                    EventManager.getDefault().post(new OrderTimeoutEvent());
                } else {
                    // Otherwise the tip is refreshed and the check runs again one second later;
                    // this once-a-second tick is the only thing that advances the shown countdown.
                    updateTimer();
                    sendEmptyMessageDelayed(2, 1000);
                }
            } else if (msg.what == 3) {
                // At zoom 13 or below the search stops and the timers start whatever the width is.
                if (zoomLevel <= 13) {
                    startTimeoutHandler();
                    return;
                }
                // Half the visible width in meters is scale times width over two, for example 3
                // m/px × 1080 px / 2 = 1620 m; once that reaches minHalfWidthMeters the view is
                // wide enough.
                if (mapView.getMap().getScalePerPixel() * mapView.getWidth() / 2F >= minHalfWidthMeters) {
                    startTimeoutHandler();
                } else {
                    // Lowers the level by half a step and measures again 200 ms later.
                    zoomLevel -= 0.5;
                    //降低缩放层级后，延时再检测一次
                    mHandler.sendEmptyMessageDelayed(3, 200);
                }
            }
        }
    };

    /**
     * Used both as the log tag and as the caller tag given to the biz managers, so that send
     * replies meant for other screens can be ignored.
     */
    private static final String TAG5 = WaitingForOrderAcceptFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PLog.logDebug(TAG5, "onCreate -> ");
        if (getArguments() != null) {
            sendOrderInfo = (DriveSendOrderInfo) getArguments().getSerializable("bundle_key_sendorder");
            if (getArguments().containsKey("extra_return_homepage")) {
                returnToHomepage = getArguments().getBoolean("extra_return_homepage");
            }
        }

        EventManager.register(this);
        OrderStateManager.getInstance().registerOrderStateListener(WaitingForOrderAcceptFragment.class.getName(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KDUTManager.sendPageView("Drive_Valuation_Rules");
        return inflater.inflate(R.layout.fragment_waiting_for_order_accept, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PLog.logDebug(TAG5, "onViewCreated -> ");
        initViews();
        initManagers();
    }

    private void initViews() {
        TextView titleTV = (TextView) findViewInRoot(R.id.titlebarTV);
        titleTV.setText(R.string.waitfordriver_activity_wait_for_order_accepted_new);
        // The back button is hidden, so the title bar's only action is cancelling the order.
        View titleLeftButton = findViewInRoot(R.id.titlebarLeftButton);
        titleLeftButton.setVisibility(View.GONE);
        titleRightText = (TextView) findViewInRoot(R.id.titlebarRightTV);
        titleRightText.setText(getString(R.string.cancel_order));
        titleRightText.setOnClickListener(this);

        transparentMapView = (TransparentMapTouchView) findViewInRoot(R.id.transparent_view);
        mapView = getMapView();
        PLog.logError(TAG5, "screenDestion: " + screenDistance);
        transparentMapView.setMapView(mapView);
        // Centers the map camera relative to the title bar view.
        MapViewCameraUtils.centerBetweenViews(findViewInRoot(R.id.title_bar), null, mapView);
    }

    private void initManagers() {
        EventManager.register(this);
        // The manager gets this fragment and the map, and the waiting overlay appears at once.
        waitingOrderAcceptManager = new WaitingOrderAcceptManager(this, mapView);
        waitingOrderAcceptManager.showWaitingOverlay();

        homepageBizManager = new DriveHomepageBizManager(TAG5);
        // Shows cars around the active order's start point, or the cached list when there is no
        // active order.
        requestDriverLocation();
        //start the counter
        startTimeoutHandler();
    }

    /**
     * Clearing first stops duplicate loops; without it, a second call would double the wave rate
     * and the countdown ticks.
     */
    private void startTimeoutHandler() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Measured when the delayed runnable runs; if mapView is null, the earlier value,
                // at first 0, is kept.
                if (mapView != null) {
                    screenDistance = (int) (mapView.getWidth() * mapView.getMap().getScalePerPixel());
                }
                mHandler.sendEmptyMessageDelayed(1, 50);
            }
        }, 500);
        // The timeout check starts at once, while the waves start only after the 500 ms delay.
        mHandler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        if (v == titleRightText) {
            // canHandleView, called with a 2000 ms value, gates repeated taps on the cancel text.
            if (canHandleView(titleRightText, 2000L)) {
                showCancelConfirm();
                KDUTManager.sendEvent("dfa");
            }
        }
    }

    /**
     * The positive button keeps the order and calls showDriverAcceptMessage again, since that call
     * was skipped while this dialog was up; the negative button cancels the order.
     */
    private void showCancelConfirm() {
        CustomAlertDialog.OnCustomAlertDialogClickListener onCustomAlertDialogClickListener = new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
                KDUTManager.sendEvent("dfb");
                showDriverAcceptMessage();
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                if (isAdded()) {
                    cancelOrder();
                    KDUTManager.sendEvent("dfc");
                }
            }
        };
        if (isAdded()) {
            // Any open copy is dismissed so that only one cancel dialog shows at a time.
            if (cancelDialog != null && cancelDialog.isShowing()) {
                cancelDialog.dismiss();
                cancelDialog = null;
            }
            CustomAlertDialog.Builder b = new CustomAlertDialog.Builder(getAttachedActivity(), this);
            b.setTitleRes(R.string.confirm_title);
            // The message depends on how many drivers have accepted: more than one, exactly one,
            // or none.
            if (waitingOrderAcceptManager.getAcceptedDriverCount() > 1) {
                b.setMessageRes(R.string.confirm_cancel_when_multi_driver_accept);
            } else if (waitingOrderAcceptManager.getAcceptedDriverCount() == 1) {
                b.setMessage(getString(R.string.confirm_cancel_driver_accepted));
            } else {
                b.setMessageRes(R.string.confirm_cancel_title);
            }
            b.setPositiveButtonRes(R.string.temp_not_cancel);
            b.setNegativeButtonRes(R.string.waitfordriver_activity_cancel_order_v_3_5);
            b.setClickListener(onCustomAlertDialogClickListener);
            cancelDialog = b.show();
        }
    }

    /**
     * Cancels with reason id 0 and empty text; the progress dialog stays up until the CancelEvent
     * handler dismisses it.
     */
    private void cancelOrder() {
        CancelManager cancelManager = new CancelManager();
        CancelReason.Item item = new CancelReason.Item();
        item.id = 0;
        showProgressDialog(getString(R.string.drive_cancel_message));
        cancelManager.cancelOrder(item, "", 0);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        PLog.logError(TAG5, "onDestroy -> ");
        EventManager.unregister(this);
        OrderStateManager.getInstance().unregisterOrderStateListener(WaitingForOrderAcceptFragment.class.getName());
        mHandler.removeCallbacksAndMessages(null);
        waitingOrderAcceptManager.destroy();
    }

    /**
     * 显示是否有司机接单
     */
    public void showDriverAcceptMessage() {
        // Skipped while the cancel dialog is visible, so the accept notice never covers the user's
        // choice.
        if (cancelDialog == null || !cancelDialog.isShowing()) {
            KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            KDPreferenceDrive preferenceDrive = kdPreferenceManager.getKDPreferenceDrive();
            DriverAcceptMessage driverAcceptMessage = preferenceDrive.getAcceptDriverMsg();
            Order order = OrderInfoManager.getInstance().getActiveOrder();
            // A stored accept message is dropped when it is missing, when there is no active
            // order, or when its oid is not the current order's id, which means it belongs to
            // another order.
            if (driverAcceptMessage == null || order == null || driverAcceptMessage.oid != order.orderId) {
                preferenceDrive.setAcceptDriverMsg(null);
            } else {
                // Once a driver has accepted, cancelling is disabled and greyed out, the overlay
                // is hidden, and a progress dialog shows the driver's memo or a default text.
                titleRightText.setTextColor(getResources().getColor(R.color.font_color_light_grey));
                titleRightText.setClickable(false);
                waitingOrderAcceptManager.hideOverlay();
                if (TextUtils.isEmpty(driverAcceptMessage.memo)) {
                    showProgressDialog(getString(R.string.order_response_filting));
                } else {
                    showProgressDialog(driverAcceptMessage.memo);
                }
            }
        }
    }

    /**
     * 收到接了订单的司机数量, 大于0时显示接单提示
     *
     * @param event AcceptedDriverCountEvent
     */
    public void onEventMainThread(AcceptedDriverCountEvent event) {
        PLog.logDebug(TAG5, "AcceptedDriverCountEvent: " + event.driverCount);
        // Counts of zero or less are ignored.
        if (event.driverCount > 0) {
            showDriverAcceptMessage();
        }
    }

    /**
     * 发布订单的回调
     *
     * @param event DriveSendorderEvent
     */
    public void onEventMainThread(DriveSendorderEvent event) {
        // Dismissed for every send reply, even before the tag check, so no progress dialog is left
        // open.
        dismissProgressDialog();
        // Only replies to requests sent with this class's tag are handled.
        if (TAG5.equals(event.getFragmentTag())) {
            DriveError error = event.getDriveError();
            if (error != null) {
                ToastUtils.showToast(getAttachedActivity(), "" + error.getMsg());
                navigateBack();
            } else {
                DriveSendOrderResponse response = event.getResponse();
                DriveSendOrderInfo sendOrderInfo = event.getOrderInfo();
                if (response == null || sendOrderInfo == null) {
                    showToast(getResources().getString(R.string.drive_sendorder_fail));
                    navigateBack();
                } else if (response.getStatus() != 0) {
                    showToast("" + response.getToast());
                    navigateBack();
                } else {
                    // Registered again so that state updates for the new order reach this screen.
                    OrderStateManager.getInstance().registerOrderStateListener(WaitingForOrderAcceptFragment.class.getName(), this);
                    // Builds the local order from the reply's oid and the request's coordinates
                    // and stores the send time with the oid in preferences before handing the
                    // order to newOrder.
                    Order order = new Order(response.getOid());
                    order.startLat = sendOrderInfo.getStartLat();
                    order.startLng = sendOrderInfo.getStartLng();
                    order.endLat = sendOrderInfo.getEndLat();
                    order.endLng = sendOrderInfo.getEndLng();
                    order.orderId = response.getOid();
                    order.passengerId = sendOrderInfo.getPid();
                    order.sendTime = response.getPbTime();
                    KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    kdPreferenceManager.getKDPreferenceDrive().setDriveOrderStartTime(new DriveOrderStartTime(System.currentTimeMillis(), order.orderId));
                    OrderInfoManager.getInstance().newOrder(order);

                    // Restarts the waves and countdown for the new order.
                    startTimeoutHandler();
                }
            }
        }
    }


    @Override
    public void onStop() {
        if (mHandler != null) {
            PLog.logDebug(TAG5, "remove timeout handler!");
            mHandler.removeMessages(2);
        }
        OrderStateManager.getInstance().unregisterOrderStateListener(WaitingForOrderAcceptFragment.class.getName());
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        PLog.logDebug("WaitingOrderAcceptManager", "onStart" + this);
        OrderStateManager.getInstance().registerOrderStateListener(WaitingForOrderAcceptFragment.class.getName(), this);
        Order activeOrder = OrderInfoManager.getInstance().getActiveOrder();
        if (activeOrder != null && (activeOrder.getOrderState() == OrderState.NEW || activeOrder.getOrderState() == OrderState.TIMEOUT)) {
            PLog.logDebug(TAG5, "计算时间");
            // 等待司机接单状态下, 刷新时间和提示
            waitingOrderAcceptManager.refreshWaitTime();
            // Removed before posting so that a single timeout loop runs.
            mHandler.removeMessages(2);
            mHandler.sendEmptyMessage(2);
            // 显示已接单司机数量等提示信息
            showDriverAcceptMessage();
        } else {
            PLog.logDebug(TAG5, "checkEventForWaitingFragment 跳转界面");
            FragmentIntent intent = DriveJumpIntentManager.getInstance().generateDriveJumpIntent(activeOrder, getAttachedActivity(), false);
            if (intent != null) {
                intent.addFlag(33554432);
                intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                // Passes the return-to-homepage choice on to the next screen, creating the extras
                // bundle if it is missing.
                if (returnToHomepage) {
                    Bundle bundle = intent.getExtra();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putBoolean("extra_return_homepage", true);
                    intent.setExtra(bundle);
                }
                startFragment(intent);
                // This fragment is removed after the next one starts.
                navigateBackWithFlag(false);
            }
        }
    }


    /**
     * Resets the wait time and restarts the timers before the request, then sends again; the reply
     * arrives as a DriveSendorderEvent with this tag.
     */
    private void resendOrder() {
        showProgressDialog(getString(R.string.html_loading));
        waitingOrderAcceptManager.resetWaitTime();
        startTimeoutHandler();
        // A null sendOrderInfo is rebuilt from the active order; if there is still none, the
        // progress dialog is closed and the screen is left.
        if (sendOrderInfo == null) {
            rebuildSendOrderInfo();
        }
        if (sendOrderInfo == null) {
            dismissProgressDialog();
            navigateBack();
        } else {
            Order order = OrderInfoManager.getInstance().getOrder(sendOrderInfo.getOid());
            // The help flag, contact number and pay channel are copied from the stored order with
            // the same oid when one exists.
            if(order != null) {
                sendOrderInfo.setHelpFlag(order.helpFlag);
                sendOrderInfo.setContactMob(order.contactMobile);
                sendOrderInfo.setHelpPayChannel(order.helpPayChannel);
            }
            DriveConfirmBizManager driveConfirmBizManager = new DriveConfirmBizManager(TAG5);
            driveConfirmBizManager.sendOrder(TAG5, sendOrderInfo);
        }
    }

    private void showNoDriverDialog() {
        // Does nothing while the dialog is already showing, so repeated timeouts open it once.
        if (noDriverDialog == null || !noDriverDialog.isShowing()) {
            CustomAlertDialog.OnCustomAlertDialogClickListener onCustomAlertDialogClickListener = new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                @Override
                public void onPositiveClick(CustomAlertDialog dialog) {
                    // The positive button goes back to the home page; the negative button sends
                    // the order again.
                    FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
                    intent.addFlag(16777216);
                    startFragment(intent);
                    navigateBack();
                    KDUTManager.sendEvent("dfd");
                }

                @Override
                public void onNegativeClick(CustomAlertDialog dialog) {
                    resendOrder();
                }
            };
            if (noDriverDialog != null && noDriverDialog.isShowing()) {
                noDriverDialog.dismiss();
                noDriverDialog = null;
            }
            CustomAlertDialog.Builder b = new CustomAlertDialog.Builder(getAttachedActivity(), this);
            b.setTitleRes(R.string.confirm_title);
            // Not cancelable, so the user has to pick one of the two buttons.
            b.setCancelable(false);
            b.setMessageRes(R.string.no_driver_around);
            b.setNegativeButtonRes(R.string.driver_waiting_sendagain);
            b.setPositiveButtonRes(R.string.driver_waiting_sendcancel);
            b.setClickListener(onCustomAlertDialogClickListener);
            noDriverDialog = b.show();
        }
    }

    /**
     * Fills the resend request from the active order, with other fee set to 0; it leaves
     * sendOrderInfo unchanged when there is no active order.
     */
    private void rebuildSendOrderInfo() {
        Order order = OrderInfoManager.getInstance().getActiveOrder();
        if (order != null) {
            sendOrderInfo = new DriveSendOrderInfo();
            sendOrderInfo.setEndLat(order.endLat);
            sendOrderInfo.setEndLng(order.endLng);
            sendOrderInfo.setEndPoiAddress(nullToEmpty(order.endPoiAddress));
            sendOrderInfo.setEndPoiName(nullToEmpty(order.endPoiName));
            sendOrderInfo.setOtherFee(0.0);
            sendOrderInfo.setPid(order.passengerId);
            sendOrderInfo.setStartLat(order.startLat);
            sendOrderInfo.setStartLng(order.startLng);
            sendOrderInfo.setStartPoiAddress(nullToEmpty(order.startPoiAddress));
            sendOrderInfo.setStartPoiName(nullToEmpty(order.startPoiName));
            sendOrderInfo.setVoucherId(order.voucherId);
            KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
            KDLatLng kdLatLng = manager.getKDPreferenceDefault().getLastLatLng();
            // Publish coordinates come from the last cached location and are left unset when none
            // is cached.
            if (kdLatLng != null) {
                sendOrderInfo.setPublishLat(kdLatLng.getLat());
                sendOrderInfo.setPublishLng(kdLatLng.getLng());
            }
        }
    }

    /**
     * Keeps null POI names and addresses out of the request, sending "" in their place.
     */
    private String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

    /**
     * 倒计时状态下, 刷新状态
     */
    private void updateTimer() {
        waitingOrderAcceptManager.showWaitingTip();
    }

    @Override
    public boolean shouldBlockClick() {
        return true;
    }

    private void dismissCancelDialog() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
    }

    /**
     * With an active order, drivers are loaded around its start point and shown when
     * HomepageDriveAroundEvent arrives; without one, the cached list is shown at once.
     */
    private void requestDriverLocation() {
        Order activeOrder = OrderInfoManager.getInstance().getActiveOrder();
        if (activeOrder != null) {
            KDLatLng latLng = new KDLatLng(activeOrder.startLat, activeOrder.startLng);
            homepageBizManager.loadNearbyDrivers(latLng);
        } else {
            showNearbyDrivers();
        }
    }

    /**
     * 显示附近的车
     */
    private void showNearbyDrivers() {
        List<NearByDriveInfo> drivers = homepageBizManager.getDrivers();
        // A null or empty list leaves the map unchanged.
        if (drivers != null && drivers.size() > 0) {
            waitingOrderAcceptManager.showNearbyDrivers(drivers);
        }
    }

    public void onEventMainThread(CancelEvent cancelEvent) {
        dismissProgressDialog();
        // With byDriver set, the state is consumed as CANCEL and polling stops; otherwise the
        // event is handled like an accept and goes to the driver-coming screen.
        if (cancelEvent.byDriver) {
            OrderStateManager.getInstance().consumeState(OrderState.CANCEL);
            OrderStateManager.getInstance().stopPollingOrderState();
            if (!returnToHomepage) {
                navigateBack();
            } else {
                // When returning, the timely confirm screen is checked first and then the
                // instead-order one; whichever is in the stack is brought forward before this
                // screen closes.
                if (getFragmentStackManager().containsFragmentClass(DriveTimelyOrderConfirmFragment.class)) {
                    FragmentIntent fragmentIntent = new FragmentIntent(DriveTimelyOrderConfirmFragment.class);
                    fragmentIntent.addFlag(50331648);
                    startFragment(fragmentIntent);
                } else if (getFragmentStackManager().containsFragmentClass(DriveInsteadOrderConfirmFragment.class)) {
                    FragmentIntent fragmentIntent = new FragmentIntent(DriveInsteadOrderConfirmFragment.class);
                    fragmentIntent.addFlag(50331648);
                    startFragment(fragmentIntent);
                }
                navigateBack();
            }
        } else {
            goToDriverComing();
        }
    }

    /**
     * Closes both dialogs, consumes TIMEOUT, stops polling and clears every loop before asking
     * whether to resend.
     */
    public void onEventMainThread(OrderTimeoutEvent orderTimeoutEvent) {
        dismissProgressDialog();
        dismissCancelDialog();
        OrderStateManager.getInstance().consumeState(OrderState.TIMEOUT);
        OrderStateManager.getInstance().stopPollingOrderState();
        PLog.logDebug(TAG5, "OrderTimeoutEvent " + orderTimeoutEvent.orderId);
        mHandler.removeCallbacksAndMessages(null);
        showNoDriverDialog();
        PLog.logDebug(TAG5, "resetSecondTime");
    }

    /**
     * 司机接单后刷新已接单司机的显示
     *
     * @param driverAcceptEvent DriverAcceptEvent
     */
    public void onEventMainThread(DriverAcceptEvent driverAcceptEvent) {
        // Refreshes the accepted-driver markers each time another driver accepts.
        PLog.logDebug(TAG5, "DriverAcceptEvent: " + driverAcceptEvent.getOid());
        waitingOrderAcceptManager.showAcceptedDrivers();
    }

    public void onEventMainThread(DriverCancelEvent driverCancelEvent) {
        // The active order's current state is consumed and written back before the matching screen
        // opens, and that screen always gets the return-to-homepage flag.
        Order order = OrderInfoManager.getInstance().getActiveOrder();
        OrderStateManager.getInstance().consumeState(order.getOrderState());
        OrderInfoManager.getInstance().updateActiveOrderState(order.getOrderState().code);

        FragmentIntent intent = DriveJumpIntentManager.getInstance().generateDriveJumpIntent(order, getAttachedActivity(), false);
        if (intent != null) {
            intent.addFlag(33554432);
            Bundle bundle = intent.getExtra();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putBoolean("extra_return_homepage", true);
            intent.setExtra(bundle);
            intent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
            startFragment(intent);
            navigateBackWithFlag(false);
        }
        ToastUtils.showToast(getAttachedActivity(), getString(R.string.drive_cancel_order));
    }

    public void onEventMainThread(OrderAcceptedEvent driverAcceptedEvent) {
        // Handled the same way as a non-driver CancelEvent.
        goToDriverComing();
    }


    /**
     * Consumes ACCEPT, opens DriverComingFragment and removes this screen, then saves the
     * last-used time.
     */
    public void goToDriverComing() {
        dismissProgressDialog();
        dismissCancelDialog();
        OrderStateManager.getInstance().consumeState(OrderState.ACCEPT);
        FragmentIntent intent = new FragmentIntent(DriverComingFragment.class);
        intent.addFlag(117440512);
        startFragment(intent);
        navigateBackWithFlag(false);

        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive kdPreferenceDrive = kdPreferenceManager.getKDPreferenceDrive();
        if (OrderInfoManager.getInstance().getActiveOrder() != null) {
            // Uses the order's send time when it is positive, otherwise the current time; for
            // example, a sendTime of 0 stores now.
            if (OrderInfoManager.getInstance().getActiveOrder().sendTime > 0) {
                kdPreferenceDrive.setLastDriveUsedTime(OrderInfoManager.getInstance().getActiveOrder().sendTime);
            } else {
                kdPreferenceDrive.setLastDriveUsedTime(System.currentTimeMillis());
            }
        }
    }

    public void onEventMainThread(HomepageDriveAroundEvent driveAroundEvent) {
        // Redraws the nearby cars from the list the biz manager holds.
        PLog.logDebug(TAG5, "onEventMainThread HomepageDriveAroundEvent");
        showNearbyDrivers();
    }
}
