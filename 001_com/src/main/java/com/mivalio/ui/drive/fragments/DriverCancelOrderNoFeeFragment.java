/*
 * Shows a driver-cancelled, no-fee order and lets the passenger place it again. onStart asks for a
 * tagged update of a nonzero order id. The update with the matching tag looks up the cached order,
 * calls getDriverBrief and reveals the recommit button. A DriverBriefInfoEvent fills the driver
 * card. A recommit tap, at most once per ten seconds, shows a progress dialog and sends a copy of
 * the cached order through DriveConfirmBizManager under MSG_TAG. The DriveSendorderEvent carrying
 * that tag then either saves the new order and opens the waiting screen, or shows a toast and goes
 * back. Back and complaint handling work as on the closed-trade screen.
 */
package com.mivalio.ui.drive.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.DriveOrderStartTime;
import com.mivalio.biz.domain.DriveSendOrderInfo;
import com.mivalio.biz.drive.homepage.DriveConfirmBizManager;
import com.mivalio.biz.drive.order.Driver;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.drive.DriveSendorderEvent;
import com.mivalio.bridge.eventbus.drive.DriverBriefInfoEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.response.DriveSendOrderResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.widgets.SimpleDriverInfoView;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.utils.MapViewCameraUtils;

/**
 * @Description 司机取消-无费用
 **/
public class DriverCancelOrderNoFeeFragment extends KDBasePublishFragment implements View.OnClickListener {
    /**
     * Serves both as the log tag and as the tag passed to notifyOrderUpdateTagged,
     * DriveConfirmBizManager and sendOrder. The event handlers compare against it to pick out this
     * screen's own events.
     */
    private static final String MSG_TAG = "DriverCancelOrderNoFeeFragment";
    private RelativeLayout rootView;
    private TextView backButton;
    private TextView complainButton;
    private Button recommitButton;
    private SimpleDriverInfoView driverInfoView;
    private EditText reasonEditText;

    /**
     * Stays 0 when the argument is missing. onStart then requests nothing, so the recommit button
     * never appears.
     */
    private long orderId;
    private boolean returnToHomepage;

    /**
     * Starts at 0, so the first tap always passes the ten-second check. It is an instance field,
     * so a recreated fragment starts over.
     */
    private long lastSubmitTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("extra_order_id")) {
                orderId = arguments.getLong("extra_order_id", 0);
            }
            if (arguments.containsKey("extra_return_homepage")) {
                returnToHomepage = arguments.getBoolean("extra_return_homepage");
            }
        }
        PLog.log(MSG_TAG, "mOrderId:" + orderId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.cancel_no_fee_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (orderId != 0) {
            OrderInfoManager.getInstance().notifyOrderUpdateTagged(MSG_TAG, orderId);
        }
    }

    private void initViews() {
        RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.driver_cancel_title_bar);
        backButton = (TextView) titleBar.findViewById(R.id.titlebarLeftButton);
        if (!returnToHomepage) {
            backButton.setText(null);
        }
        backButton.setOnClickListener(this);
        ((TextView) titleBar.findViewById(R.id.titlebarTV)).setText(R.string.drive_cancel_from_driver);
        complainButton = (TextView) titleBar.findViewById(R.id.titlebarRightTV);
        complainButton.setText(R.string.drive_remark_complain);
        complainButton.setTextColor(getResources().getColor(R.color.black_text));
        complainButton.setOnClickListener(this);

        recommitButton = (Button) rootView.findViewById(R.id.driver_cancel_recommit);
        recommitButton.setOnClickListener(this);
        // Hidden from the start; only showRecommitButton makes it visible.
        recommitButton.setVisibility(View.GONE);

        driverInfoView = (SimpleDriverInfoView) rootView.findViewById(R.id.cancel_driver_info_view);
        driverInfoView.setFragment(this);

        reasonEditText = (EditText) rootView.findViewById(R.id.cancel_reason);
        String cancelReason = getString(R.string.driver_cancel_order);
        // The reason box is prefilled with a fixed string resource. Nothing in this class reads it
        // back.
        reasonEditText.setText(cancelReason);
    }

    private void showRecommitButton() {
        // If the order is not cached, the button stays hidden. This makes the cached order a
        // precondition for every resendOrder call.
        Order order = OrderInfoManager.getInstance().getOrder(orderId);
        if (order != null) {
            order.getDriverBrief();
            recommitButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateDriverInfo(Driver driver) {
        PLog.log(MSG_TAG, "initDriverInfo driver:" + driver + " driverInfoView:" + driverInfoView);
        if (driver != null && driverInfoView != null) {
            driverInfoView.setDriver(driver);
        }
    }

    /**
     * Builds the new request from the cached order: start and end coordinates, POI names and
     * addresses, passenger id and voucher. It adds a zero extra fee and the last saved map
     * location as the publish point, plus the help fields.
     */
    private void resendOrder() {
        PLog.e(MSG_TAG, "重新下单 sendOrder");
        DriveSendOrderInfo orderInfo = new DriveSendOrderInfo();
        Order order = OrderInfoManager.getInstance().getOrder(orderId);
        orderInfo.setEndLat(order.endLat);
        orderInfo.setEndLng(order.endLng);
        // Null POI names and addresses become empty strings. Coordinates and ids are copied as
        // they are.
        orderInfo.setEndPoiAddress(nullToEmpty(order.endPoiAddress));
        orderInfo.setEndPoiName(nullToEmpty(order.endPoiName));
        orderInfo.setOtherFee(0.0);
        orderInfo.setPid(order.passengerId);
        orderInfo.setStartLat(order.startLat);
        orderInfo.setStartLng(order.startLng);
        orderInfo.setStartPoiAddress(nullToEmpty(order.startPoiAddress));
        orderInfo.setStartPoiName(nullToEmpty(order.startPoiName));
        orderInfo.setVoucherId(order.voucherId);
        KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDLatLng center = preferenceManager.getKDPreferenceDefault().getLastLatLng();
        // With no saved location, the publish coordinates keep whatever DriveSendOrderInfo starts
        // with.
        if (center != null) {
            orderInfo.setPublishLat(center.getLat());
            orderInfo.setPublishLng(center.getLng());
        }
        Order helpOrder = OrderInfoManager.getInstance().getOrder(orderId);
        if(helpOrder != null) {
            orderInfo.setHelpFlag(helpOrder.helpFlag);
            orderInfo.setContactMob(helpOrder.contactMobile);
            orderInfo.setHelpPayChannel(helpOrder.helpPayChannel);
        }
        DriveConfirmBizManager confirmBizManager = new DriveConfirmBizManager(MSG_TAG);
        // The outcome is handled in the DriveSendorderEvent handler, which accepts only events
        // whose fragment tag is MSG_TAG.
        confirmBizManager.sendOrder(MSG_TAG, orderInfo);
    }

    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public void onEventMainThread(OrderUpdateEvent event) {
        // Reacts only to updates tagged with MSG_TAG, that is, those requested from onStart. Other
        // order updates are ignored.
        if (event.action == MSG_TAG) {
            showRecommitButton();
        }
    }

    public void onEventMainThread(DriverBriefInfoEvent event) {
        Driver driver = event.driver;
        PLog.log(MSG_TAG, "DriverBriefInfoEvent driver:" + driver);
        updateDriverInfo(driver);
    }

    public void onEventMainThread(DriveSendorderEvent event) {
        // Runs before the tag check, so a send-order event for any tag closes the progress dialog.
        dismissProgressDialog();
        if (MSG_TAG.equals(event.getFragmentTag())) {
            DriveError error = event.getDriveError();
            // A transport or API error shows its message and leaves the screen without creating an
            // order.
            if (error != null) {
                ToastUtils.showText(getAttachedActivity(), "" + error.getMsg());
                navigateBack();
                return;
            }

            DriveSendOrderResponse response = event.getResponse();
            DriveSendOrderInfo orderInfo = event.getOrderInfo();
            if (response != null && orderInfo != null) {
                // Only status 0 counts as success. Any other status shows the server's toast text
                // and goes back.
                if (response.getStatus() == 0) {
                    MapViewCameraUtils.moveToDriveZoom(getMapView(), false);

                    // A local Order is built from the request and reply and cached under the new
                    // oid by newOrder below.
                    Order order = new Order(response.getOid());
                    order.startLat = orderInfo.getStartLat();
                    order.startLng = orderInfo.getStartLng();
                    order.endLat = orderInfo.getEndLat();
                    order.endLng = orderInfo.getEndLng();
                    order.orderId = response.getOid();
                    order.passengerId = orderInfo.getPid();
                    // The send time comes from the reply's pbTime, not from the local clock. The
                    // local clock is used only for the saved start time below.
                    order.sendTime = response.getPbTime();

                    // 保存下单时间
                    DriveOrderStartTime startTime = new DriveOrderStartTime(System.currentTimeMillis(), order.orderId);
                    KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    // The start time is saved under the new oid before the order is cached.
                    preferenceManager.getKDPreferenceDrive().setDriveOrderStartTime(startTime);
                    // The new order must be cached before the waiting screen is started, so that
                    // the screen can find it.
                    OrderInfoManager.getInstance().newOrder(order);

                    FragmentIntent intent = new FragmentIntent(WaitingForOrderAcceptFragment.class);
                    intent.setFlag(167772160);
                    Bundle args = new Bundle();
                    // Passes the request that was sent, together with the same return-to-homepage
                    // extra key this class reads, set to true.
                    args.putSerializable("bundle_key_sendorder", orderInfo);
                    args.putBoolean("extra_return_homepage", true);
                    intent.setExtra(args);

                    startFragment(intent);
                    // This screen is left only after the waiting screen has been started.
                    navigateBackWithFlag(false);
                } else {
                    showToast("" + response.getToast());
                    navigateBack();
                }
            } else {
                // A missing response or request is treated as a failed send.
                showToast(getResources().getString(R.string.drive_sendorder_fail));
                navigateBack();
            }
        }
    }

    @Override
    public boolean shouldBlockClick() {
        if (returnToHomepage) {
            FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
            intent.setFlag(50331648);
            startFragment(intent);
        } else {
            navigateBack();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            if (returnToHomepage) {
                FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
                intent.setFlag(50331648);
                startFragment(intent);
            } else {
                navigateBack();
            }
        } else if (complainButton == v) {
            if (ViewUtils.isClickAllowed(v, 1000)) {
                KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                KDPreferenceDrive preferenceDrive = preferenceManager.getKDPreferenceDrive();
                KDPreferenceDrive.DdUser userInfo = preferenceDrive.getUserInfo();
                String token = "";
                long pid = 0;
                if (userInfo != null && userInfo.isValid()) {
                    token = userInfo.getToken();
                    pid = userInfo.getPid();
                }
                String remarkUrl = H5URLCreator.getDriveComplaintURL() + "?token=" + token + "&pid=" + pid + "&oid=" + orderId;
                startFragment(SimpleWebViewFragment.openUrl(remarkUrl));
            }
        } else if (recommitButton == v) {
            // Throttle resubmission to once every 10 seconds
            long currTime = System.currentTimeMillis();
            // Example: with a previous accepted tap 5,000 ms earlier, 5000 < 10000 shows the "too
            // frequent" toast. At 12,000 ms the tap passes.
            if (currTime - lastSubmitTime < 10 * 1000) {
                ToastUtils.showTextRes(getAttachedActivity(), R.string.drive_confirm_frequent);
            } else {
                // Only accepted taps update the timestamp, so rejected taps do not extend the
                // wait.
                lastSubmitTime = currTime;
                showProgressDialog(getResources().getString(R.string.drive_sendorder_sending));
                resendOrder();
            }
        }
    }
}
