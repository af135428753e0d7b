/*
 * Shows a cancelled drive order: who cancelled it, the driver, a map preview of start and
 * destination, and a link to the complaint web page. On the first onStart it asks OrderInfoManager
 * for an update of the order id from the arguments. The OrderUpdateEvent reply stores the order
 * and sets the cancel text. After the next layout pass, it places a DriveOutsetDestPreviewFragment
 * sized to the map holder. Driver details arrive separately through DriverBriefInfoEvent. Leaving
 * goes back, or starts the home page fragment when "extra_return_homepage" is set.
 */
package com.mivalio.ui.drive.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.order.Driver;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.drive.DriverBriefInfoEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.log.PLog;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.widgets.DriveOutsetDestPreviewFragment;
import com.mivalio.ui.drive.widgets.SimpleDriverInfoView;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

public class DriveCancelOrderNoFeeFragment extends KDBasePublishFragment implements View.OnClickListener {

    private RelativeLayout rootView;

    private TextView leftButton;

    private TextView rightButton;

    private SimpleDriverInfoView driverInfoView;

    private TextView cancelTypeText;

    /**
     * Plain int markers, not final; showOrderInfo maps the order's cancelType onto them.
     */
    private static int CANCEL_BY_PASSENGER = 1;

    private static int CANCEL_BY_DRIVER = 2;

    /**
     * Stays 0 when the arguments lack "extra_order_id", and 0 is then sent in the update request
     * and the complaint URL.
     */
    private long orderId;

    private Order order;

    /**
     * When false, the back button's text is also cleared in initViews.
     */
    private boolean returnToHomepage;

    /**
     * Cleared on the first onStart, so the update request is sent once per instance even across
     * later starts.
     */
    private boolean needLoadOrder = true;

    private int cancelType = CANCEL_BY_PASSENGER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("extra_order_id")) {
                orderId = args.getLong("extra_order_id", 0);
                PLog.logDebug("PassengerCancelOrderNoFeeFragment", "mOrderId:" + orderId);
            }
            if (args.containsKey("extra_return_homepage")) {
                returnToHomepage = args.getBoolean("extra_return_homepage");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //@warning 很容易顺手就替换掉rootView
        rootView = (RelativeLayout) inflater.inflate(R.layout.passager_cancel_order_no_fee_fragment, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needLoadOrder) {
            needLoadOrder = false;
            OrderInfoManager.getInstance().notifyOrderUpdate(orderId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {

        RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.trade_colose_title_bar);

        leftButton = (TextView) titleBar.findViewById(R.id.titlebarLeftButton);
        if (!returnToHomepage) {
            leftButton.setText("");
        }
        leftButton.setOnClickListener(this);

        TextView titleTv = (TextView) titleBar.findViewById(R.id.titlebarTV);
        titleTv.setText(R.string.drive_tr_orderstate_cancel);

        rightButton = (TextView) titleBar.findViewById(R.id.titlebarRightTV);
        rightButton.setText(R.string.drive_remark_complain);
        rightButton.setTextColor(getResources().getColor(R.color.black_text));
        rightButton.setOnClickListener(this);

        driverInfoView = (SimpleDriverInfoView) rootView.findViewById(R.id.trade_colose_driver_info_view);
        // Only the first margin argument is non-zero. It comes from a dimension resource passed
        // through DriveUtils.dpToPx.
        driverInfoView.setPortraitMargin(getActivity(), DriveUtils.dpToPx(getActivity(),getResources().getDimension(R.dimen.driver_port_marginRight)), 0, 0, 0);
        driverInfoView.setFragment(this);

        cancelTypeText = (TextView)rootView.findViewById(R.id.canel_order_type_tv);
    }

    private void addMapLayoutListener(final View view) {

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback, so each listener adds the preview once.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                FrameLayout layout = (FrameLayout) view.findViewById(R.id.cancel_map_center_holder);
                int top = layout.getTop();
                // A 300 px holder placed at 200 px in a 1000 px root gives top = 200 and
                // bottom = 1000 - 200 - 300 = 500.
                int bottom = view.getHeight() - top - layout.getHeight();
                addDestPreview(top, bottom);
            }
        });
    }

    private void addDestPreview(int top, int bottom) {
        // Nothing is added until an order has arrived through an update event.
        if (order != null) {
            KDLatLng startLatLng = new KDLatLng(order.startLat, order.startLng);
            KDLatLng destLatLng = null;
            // A destination is passed only when both end coordinates are above zero; otherwise the
            // preview gets null for it.
            if (order.endLat > 0 && order.endLng > 0) {
                destLatLng = new KDLatLng(order.endLat, order.endLng);
            }
            DriveOutsetDestPreviewFragment fragment = new DriveOutsetDestPreviewFragment(top, bottom, startLatLng, destLatLng);
            // commitAllowingStateLoss lets the replace run even if the layout callback comes after
            // state was saved.
            getChildFragmentManager().beginTransaction().replace(R.id.cancel_map_center_holder, fragment).commitAllowingStateLoss();
        }
    }

    private void showOrderInfo(Order order) {
        if (order != null) {
            PLog.logDebug("PassengerCancelOrderNoFeeFragment", "initData");
            // Order cancelType 1 or 2 counts as a passenger cancel; any other value, including 0,
            // counts as a driver cancel.
            if(order.cancelType == 1 || order.cancelType == 2) {
                cancelType = CANCEL_BY_PASSENGER;
            } else {
                cancelType = CANCEL_BY_DRIVER;
            }

            if (cancelType == CANCEL_BY_PASSENGER) {
                cancelTypeText.setText(getString(R.string.drive_cancel_by_passager));
            } else {
                cancelTypeText.setText(getString(R.string.drive_cancel_by_driver));
            }

            this.order.getDriverBrief();

            // Every non-null order update replaces the preview after the next layout.
            addMapLayoutListener(rootView);
        }
    }

    private void showDriverInfo(Driver driver) {
        if (driverInfoView != null && driver != null) {
            driverInfoView.setDriver(driver);
        }
    }

    public void onEventMainThread(OrderUpdateEvent event) {
        PLog.logDebug("PassengerCancelOrderNoFeeFragment", "OrderUpdateEvent");
        order = event.order;
        showOrderInfo(order);
    }

    public void onEventMainThread(DriverBriefInfoEvent event) {
        PLog.logDebug("PassengerCancelOrderNoFeeFragment", "DriverBriefInfoEvent");
        showDriverInfo(event.driver);
    }

    @Override
    public boolean shouldBlockClick() {
        // Same choice as the title back button; returns true after handling it.
        if (returnToHomepage) {
            FragmentIntent startHomepageIntent = new FragmentIntent(HomePageFragment.class);
            startHomepageIntent.addFlag(50331648);
            startFragment(startHomepageIntent);
        } else {
            navigateBack();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (leftButton == v) {
            if (returnToHomepage) {
                FragmentIntent startHomepageIntent = new FragmentIntent(HomePageFragment.class);
                startHomepageIntent.addFlag(50331648);
                startFragment(startHomepageIntent);
            } else {
                navigateBack();
            }
        } else if (rightButton == v) {
            // Gated by ViewUtils.isClickAllowed with a 1000 ms window, so repeated taps do not
            // open several web pages.
            if (ViewUtils.isClickAllowed(v, 1000L)) {
                KDPreferenceManager kdPreferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                KDPreferenceDrive.DdUser userInfo = kdPreferenceManager.getKDPreferenceDrive().getUserInfo();

                String token = "";
                long pid = 0;
                // Without valid stored user info, the URL carries an empty token and pid 0.
                if (userInfo != null && userInfo.isValid()) {
                    token = userInfo.getToken();
                    pid = userInfo.getPid();
                }
                // Values are appended in order; for pid 7 and order 42 the query ends with
                // "&pid=7&oid=42".
                String url = H5URLCreator.getDriveComplaintURL() + "?token=" + token + "&pid=" + pid + "&oid=" + orderId;
                startFragment(SimpleWebViewFragment.openUrl(url));
            }
        }
    }
}
