/*
 * Shows the closed-trade screen for the order id passed in the arguments. On each start it asks
 * OrderInfoManager to announce that order. When an OrderUpdateEvent arrives, the order is stored,
 * getDriverBrief is called on it, and after the next layout pass a route preview is placed in the
 * map holder, sized to that holder. A DriverBriefInfoEvent fills the driver card. The title bar's
 * back button and the system back both go home or just go back, depending on the return flag. The
 * complaint button opens a web page.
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

/**
 * @Description 交易关闭
 **/
public class DriveTradeClosedFragment extends KDBasePublishFragment implements View.OnClickListener {
    private static final String TAG = "DriveTradeClosedFragment";

    private RelativeLayout rootView;

    private TextView backButton;
    private TextView complainButton;
    private SimpleDriverInfoView driverInfoView;

    /**
     * Stays 0 when the argument is missing. It is still sent to notifyOrderUpdate and used as oid
     * in the complaint URL.
     */
    private long orderId;
    /**
     * False unless the arguments set it. It decides the back button label and where both back
     * paths lead.
     */
    private boolean returnToHomepage;

    /**
     * Null until the first OrderUpdateEvent. Until then showDestPreview does nothing.
     */
    private Order order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("extra_order_id")) {
                // The default of 0 only matters if the key holds no long, because containsKey is
                // checked first.
                orderId = arguments.getLong("extra_order_id", 0);
                PLog.log(TAG, "mOrderId:" + orderId);
            }
            if (arguments.containsKey("extra_return_homepage")) {
                returnToHomepage = arguments.getBoolean("extra_return_homepage");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = (RelativeLayout) inflater.inflate(R.layout.drive_trade_close_fragment, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so returning to this screen asks for the order
        // again.
        OrderInfoManager.getInstance().notifyOrderUpdate(orderId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs rootView, which is only set once onCreateView has returned.
        initViews();
    }

    private void initViews() {
        RelativeLayout titleBar = (RelativeLayout) rootView.findViewById(R.id.trade_colose_title_bar);
        backButton = (TextView) titleBar.findViewById(R.id.titlebarLeftButton);
        if (!returnToHomepage) {
            // Only the label is cleared. The button stays clickable and then calls navigateBack.
            backButton.setText(null);
        }
        backButton.setOnClickListener(this);
        ((TextView) titleBar.findViewById(R.id.titlebarTV)).setText(R.string.drive_trade_closed_title);
        complainButton = (TextView) titleBar.findViewById(R.id.titlebarRightTV);
        complainButton.setText(R.string.drive_remark_complain);
        complainButton.setTextColor(getResources().getColor(R.color.black_text));
        complainButton.setOnClickListener(this);

        driverInfoView = (SimpleDriverInfoView) rootView.findViewById(R.id.trade_colose_driver_info_view);
        // The driver card gets a reference to this fragment before any DriverBriefInfoEvent can
        // fill it.
        driverInfoView.setFragment(this);
    }

    // The map preview needs the holder's measured size, so wait for the first layout pass
    private void waitForMapLayout(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before doing any work, so each registration runs exactly once and does
                // not fire again on later layouts.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                final FrameLayout holder = (FrameLayout) view.findViewById(R.id.cancel_map_center_holder);
                // getTop is the holder's offset inside its parent view.
                final int topPadding = holder.getTop();
                // A 200 px holder placed at 300 px in a 1000 px root gives top 300 and bottom 500.
                final int bottomPadding = view.getHeight() - topPadding - holder.getHeight();

                showDestPreview(topPadding, bottomPadding);
            }
        });
    }

    /**
     * The paddings tell the preview how much of the map is covered above and below the holder.
     */
    private void showDestPreview(int topPadding, int bottomPadding) {
        if (order != null) {

            final double startLat = order.startLat;
            final double startLng = order.startLng;
            final KDLatLng start = new KDLatLng(startLat, startLng);

            final double endLat = order.endLat;
            final double endLng = order.endLng;
            KDLatLng end = null;
            // A destination is used only if both coordinates are positive. For example, endLat
            // 31.2 with endLng 0 gives a null end, so the preview gets only the start point.
            if (endLat > 0 && endLng > 0) {
                end = new KDLatLng(endLat, endLng);
            }
            DriveOutsetDestPreviewFragment fragment = new DriveOutsetDestPreviewFragment(topPadding, bottomPadding, start, end);
            // commitAllowingStateLoss lets the replace go through even when the layout callback
            // fires after the state was saved.
            getChildFragmentManager().beginTransaction().replace(R.id.cancel_map_center_holder, fragment).commitAllowingStateLoss();
        }

    }

    private void loadOrder(Order order) {
        if (order != null) {
            PLog.log(TAG, "initData");
            // The call is made on the field that onEventMainThread has just set, which is the same
            // object as the parameter.
            this.order.getDriverBrief();
            // Each call registers a new layout listener, so every OrderUpdateEvent replaces the
            // preview fragment in the holder.
            waitForMapLayout(rootView);
        }
    }

    private void updateDriverInfo(Driver driver) {
        // The event may arrive before initViews has run, or carry no driver. In either case the
        // card is left as it is.
        if(driverInfoView != null && driver != null) {
            driverInfoView.setDriver(driver);
        }
    }

    public void onEventMainThread(OrderUpdateEvent event) {
        PLog.log(TAG, "OrderUpdateEvent");
        // Replaces any earlier order with whatever the event carries.
        order = event.order;
        loadOrder(order);
    }

    public void onEventMainThread(DriverBriefInfoEvent event) {
        PLog.log(TAG, "DriverBriefInfoEvent");
        updateDriverInfo(event.driver);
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
                // If user info is missing or invalid, the URL still goes out with an empty token
                // and pid 0. For example, orderId 42 gives "?token=&pid=0&oid=42" after the
                // complaint base URL.
                if (userInfo != null && userInfo.isValid()) {
                    token = userInfo.getToken();
                    pid = userInfo.getPid();
                }
                String remarkUrl = H5URLCreator.getDriveComplaintURL() + "?token=" + token + "&pid=" + pid + "&oid=" + orderId;
                startFragment(SimpleWebViewFragment.openUrl(remarkUrl));
            }
        }
    }
}
