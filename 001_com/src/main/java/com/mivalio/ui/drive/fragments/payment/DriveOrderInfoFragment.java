/*
 * Shows the finished-order screen for a driving order: the fee and payment breakdown, a star
 * rating that opens the remark screen, a share button, a complaint link and a route preview map.
 * onStart starts up to four asynchronous requests: order detail, share config, auto-pay popup and
 * remark tags. Each request is tracked in its own HttpRequestStatus field. The onEventMainThread
 * callbacks record each result and call refreshIfReady. Only when no status is LOADING does it
 * bind the views, fill in the order data and possibly download one popup image. When that download
 * finishes, onSuccess opens either the share dialog or the auto-pay dialog. adjustLayoutHeights
 * then stretches the layout to fill the screen.
 */
package com.mivalio.ui.drive.fragments.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.CityConfig;
import com.mivalio.biz.domain.SupportCityEntity;
import com.mivalio.biz.drive.DriveGlobalConfig;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.DriverDownloadImageManager;
import com.mivalio.biz.drive.ImageUtils;
import com.mivalio.biz.drive.managers.DriveRemarkFragmentManager;
import com.mivalio.biz.drive.order.Driver;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.payment.DriveAutoPayManager;
import com.mivalio.biz.drive.share.DriveShareManager;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrivePay;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.drive.DriveAutoPayBindPopupEvent;
import com.mivalio.bridge.eventbus.drive.DriveHotTagRefreshedEvent;
import com.mivalio.bridge.eventbus.drive.DriveShareConfigEvent;
import com.mivalio.bridge.eventbus.drive.DriverBriefInfoEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.drive.response.DriveAutoPayBindResponse;
import com.mivalio.bridge.http.drive.response.DriveShareGetconfigResponse;
import com.mivalio.bridge.http.drive.response.OrderDetailInfo;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.FeeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.FragmentStackManager;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.drive.fragments.DriveFeeDetailFragment;
import com.mivalio.ui.drive.fragments.evaluation.DriveRemarkFragment;
import com.mivalio.ui.drive.widgets.CustomShareAlartDialog;
import com.mivalio.ui.drive.widgets.DriveCustomAutoPayBindDialog;
import com.mivalio.ui.drive.widgets.DriveCustomRatingBar;
import com.mivalio.ui.drive.widgets.DriveOutsetDestPreviewFragment;
import com.mivalio.ui.drive.widgets.DriveSocialShareFragment;
import com.mivalio.ui.drive.widgets.SimpleDriverInfoView;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;
import com.mivalio.ui.taxi.widgets.common.EvaluateTagView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the fee, evaluate and share views. It also receives the popup
 * image download result, and the check changes of remark tags, which it collects into
 * selectedRemarks.
 */
public class DriveOrderInfoFragment extends KDBasePublishFragment implements View.OnClickListener,
        DriverDownloadImageManager.ImageDownLoaderListener, EvaluateTagView.RemarkViewCheckChangeListener {
    private SimpleDriverInfoView driverInfoView;
    private RelativeLayout orderStatusHolder;
    private TextView orderClosedText;
    private TextView cashFeeText;
    private ImageView feeDetailIcon;
    private LinearLayout payCashInfo;
    private LinearLayout payOnlineInfo;
    private TextView payTypeText;
    /**
     * Read from the arguments in onCreate, then replaced by the loaded order's own id in
     * initOrderData.
     */
    private Long orderId;
    private Long driverId;
    private Long userId;
    private Button voucherButton;
    private Button moneyButton;
    private TextView complainText;
    private LinearLayout evaluateHolder;

    private RelativeLayout titleBar;
    private TextView titleText;
    private Button backButton;
    private View rootView;
    private RelativeLayout orderInfoLayout;
    private DriveCustomRatingBar ratingBar;
    private Button shareButton;

    /**
     * These five fractions of spare screen height are chosen by updateEvaluateText and spent by
     * adjustLayoutHeights. The share margin is applied twice, above and below the button, so each
     * set adds up to about 1 and hands out all the spare height.
     */
    private float starHeightRatio;
    private float starTopMarginRatio;
    private float belowStarRatio;
    private float describeMarginRatio;
    private float shareMarginRatio;

    private Order order;
    /**
     * Once true, any later OrderUpdateEvent is ignored, so the order is filled in at most once.
     */
    private boolean orderLoaded;
    private boolean returnToHomePage;
    /**
     * Cleared on the first onStart that has an order id, so returning to this screen does not
     * fetch everything again.
     */
    private boolean needsLoad = true;
    /**
     * True once the order has a star rating or the remark screen returned RESULT_OK. While true,
     * taps on the stars or the evaluate area only show a toast.
     */
    private boolean rated;
    private TextView evaluateDescribeText;
    /**
     * Comma-terminated list of checked tag texts, for example "A,B," after checking A and then B.
     */
    private String selectedRemarks = "";
    /**
     * Kept so that a back press closes the share panel before it leaves the screen.
     */
    private DriveSocialShareFragment socialShareFragment;
    private DriveShareGetconfigResponse shareConfigResponse;

    private int orderStage;// 订单状态
    private int payType;// 付款类型

    /**
     * Stays null when no auto-pay request is sent. refreshIfReady only waits on LOADING, so null
     * does not block it.
     */
    private HttpRequestStatus autoPayStatus;

    /**
     * Message 1 shows the sharing progress dialog. onStart posts it 100 ms late, and
     * refreshIfReady removes it, so the dialog never appears if all the data arrives within 100
     * ms.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showProgressDialog(getString(R.string.basechatactivity_sharing_wait));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only LOADING has an effect in this class: refreshIfReady holds off while any tracked request
     * is in that state.
     */
    public enum HttpRequestStatus {
        DEFAULT, LOADING, SUCCESS, FAILED
    }

    /**
     * 支付结果 2完成 3已取消 其余为异常
     */
    private int payStatus;

    /**
     * Filled from a successful popup event. Its imgUrl decides whether the auto-pay dialog is
     * downloaded and shown.
     */
    private DriveAutoPayBindResponse autoPayBindResponse;
    private HttpRequestStatus shareConfigStatus;
    private HttpRequestStatus orderRequestStatus;
    private HttpRequestStatus remarkRequestStatus;


    /**
     * Gates the auto-pay request and both popup image downloads. When it is false, the screen
     * shows without any popup.
     */
    private boolean fromPayFragmentFlag = false;

    /**
     * Reads the launch arguments. These must be set before onCreateView, because initTitleBar
     * reads returnToHomePage.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getLong gives 0 when the key is absent. onStart then skips every request because of
            // its orderId != 0 check.
            orderId = bundle.getLong("order_id");
            PLog.d("DriveOrderInfoFragment", "mOrderId:" + orderId);
        }

        if (bundle.containsKey("extra_return_homepage")) {
            returnToHomePage = bundle.getBoolean("extra_return_homepage");
        }
        if (bundle.containsKey("from_pay_fragment")) {
            fromPayFragmentFlag = bundle.getBoolean("from_pay_fragment");
        }
        // The mere presence of this key turns the flag on, whatever boolean it holds. For example,
        // auto_pay=false still enables the popups.
        if (bundle.containsKey("auto_pay")) {
            fromPayFragmentFlag = true;

        }

        PLog.d("DriveOrderInfoFragment", "isRetrunHomePage :" + returnToHomePage);
    }

    /**
     * Starts the data requests once. Their answers come back through the onEventMainThread
     * callbacks below.
     */
    @Override
    public void onStart() {
        super.onStart();

        // needsLoad is cleared before the requests start, so a later onStart cannot send
        // duplicates.
        if (orderId != 0 && needsLoad) {
            needsLoad = false;

            // The progress dialog is delayed by 100 ms; refreshIfReady cancels it if the data
            // comes back sooner.
            mHandler.sendEmptyMessageDelayed(1, 100);

            // 查询详情接口
            orderRequestStatus = HttpRequestStatus.LOADING;
            // The first argument comes back as OrderUpdateEvent.action; the handler accepts only
            // this tag.
            OrderInfoManager.getInstance().queryOrderDetail("DriveOrderInfoFragment", orderId);
            // 请求分享数据
            requestShareConfig();
            // 请求自动付款数据
            if (fromPayFragmentFlag) {
                // When the flag is false, autoPayStatus stays null and does not hold back
                // refreshIfReady.
                requestAutoPayBind();
            }
            // 请求评价标签
            getRemarks();
        }
    }

    /**
     * Must run after bindViews, because it writes to ratingBar and titleText and sets fees on
     * views found there. It copies the order's state, payment type and payment status into fields
     * used by setFee and adjustLayoutHeights.
     */
    private void initOrderData() {
        PLog.d("DriveOrderInfoFragment", "initData mOrder:" + order);
        if (order != null) {
            orderLoaded = true;

            orderStage = order.getOrderState().code;
            payType = order.payType;
            payStatus = order.payState;

            if (order.star > 0) {
                PLog.d("DriveOrderInfoFragment", "oid:" + order.orderId + "mOrder.star:" + order.star);
                rated = true;
                // Clamps to the bar maximum. For example, a star value of 7 with a maximum of 5
                // shows 5.
                ratingBar.setRating(order.star > ratingBar.getMax() ? ratingBar.getMax() : order.star);
                // Removing the listener and making the bar an indicator stops an order that is
                // already rated from being rated again.
                ratingBar.setOnRatingBarChangeListener(null);
                ratingBar.setIsIndicator(true);
            } else {
                rated = false;
            }

            updatePayText(rated);

            orderId = order.orderId;
            userId = order.passengerId;
            driverId = order.driverId;

            order.getDriverBrief();

            // The route preview needs the map holder's final position, so it waits for a layout
            // pass.
            observeMapLayout(rootView);
            setFee(order);
        }

        PLog.d("DriveOrderInfoFragment", "mOrderId:" + orderId + " mUserId:" + userId + " mDriverId:" + driverId);
    }


    /**
     * Takes the rated flag: unrated orders get the remark-after-pay title, rated ones get the
     * payment-finished title.
     */
    private void updatePayText(boolean updateData) {
        if (!updateData) {
            titleText.setText(R.string.drive_remark_after_pay);
        } else {
            titleText.setText(R.string.drive_pay_finish);
        }

    }

    /**
     * Asks for the common remark tags of the current city, falling back to the fixed id 330100
     * when no city config exists. The answer arrives as DriveHotTagRefreshedEvent.
     */
    private void getRemarks() {

        CityConfig cityConfig = TaxiCityConfigManager.getInstance().getCurrentCityConfig();

        int cityId = 330100;
        if (cityConfig != null) {
            cityId = cityConfig.getCityid();
        }

        PLog.d("DriveOrderInfoFragment", "cityId:" + cityId);
        remarkRequestStatus = HttpRequestStatus.LOADING;
        DriveRemarkFragmentManager.getInstance().requestCommonTags(cityId);
    }

    /**
     * 请求分享配置信息
     */
    private void requestShareConfig() {
        KDPreferenceDrive driveSP = ((KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPreferenceDrive();

        // Returning here leaves shareConfigStatus unchanged, normally null, so refreshIfReady is
        // not blocked. The share button then stays invisible.
        if (driveSP == null) {
            PLog.e("DriveOrderInfoFragment", "driveSP is null, return");

            return;
        }
        // 请求分享配置信息
        KDPreferenceDrive.DdUser ddUser = driveSP.getUserInfo();
        double longitude = 0;
        double latitude = 0;

        KDLocationManager kdLocationManger = (KDLocationManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation mapLoc = null;
        // The assignment inside the condition keeps the last location only when the manager
        // exists.
        if (kdLocationManger != null && (mapLoc = kdLocationManger.getLastAMapLocation()) != null) {
            longitude = mapLoc.getLongitude();
            latitude = mapLoc.getLatitude();
        } else {
            // 无定位时使用默认坐标
            longitude = 120.11983514284225;
            latitude = 30.2775820514467;
        }

        // Without a stored user no request is sent and the status is not set to LOADING.
        if (ddUser != null) {
            shareConfigStatus = HttpRequestStatus.LOADING;
            new DriveShareManager().requestShareConfig(ddUser.getPid(), orderId, latitude, longitude);

        }
    }

    /**
     * Requests the auto-pay popup at most once per configured number of days for each passenger.
     * It also resets autoPayBindShown for this round.
     */
    private void requestAutoPayBind() {

        KDPreferenceManager passengerSP = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        // 读取上次弹窗时间 判断是否满足发请求的条件
        KDPreferenceDrivePay kdPreferenceDrivePay = passengerSP.getKDPreferencePay();
        if (kdPreferenceDrivePay != null) {

            // showAutoPayDialog writes this timestamp after each popup is shown, keyed by the
            // order's passenger id.
            long lastPayTime = kdPreferenceDrivePay.getUserPayState(
                    OrderInfoManager.getInstance().getPassenger().id);
            long currentime = System.currentTimeMillis();
            // The long cast applies before the multiplications, so the whole product is computed
            // in long. For example, 3 days gives 259,200,000 ms. In int arithmetic, anything over
            // about 24 days would overflow.
            if (currentime - lastPayTime < (long) DriveGlobalConfig.getAutoPayPopupDuration() * 24 * 60 * 60 * 1000) {
                return;
            }
        }

        KDPreferenceDrive driveSP = passengerSP.getKDPreferenceDrive();

        if (driveSP == null) {
            PLog.e("DriveOrderInfoFragment", "driveSP is null, return");

            return;
        }

        SupportCityEntity scity = driveSP.getSupportCity();
        if (scity != null) {
            autoPayBindShown = false;
            autoPayStatus = HttpRequestStatus.LOADING;
            DriveAutoPayManager.getInstance().requestBindPopup(scity.getCityId());

        }
    }

    /**
     * Set when the auto-pay image download starts. downloadShareImage then skips the share popup,
     * so at most one popup is shown.
     */
    private boolean autoPayBindShown;

    /**
     * Called by every response callback. It does nothing until no tracked request is LOADING. It
     * then binds and fills the views only if an order arrived. In every finishing case, it cancels
     * the pending progress message and dismisses the dialog.
     */
    private void refreshIfReady() {
        // A response can arrive after the fragment is detached. Then only the progress UI is
        // cleaned up and no views are touched.
        if (!isAdded()) {
            if (mHandler != null) {
                mHandler.removeMessages(1);
            }
            dismissProgressDialog();
            return;
        }
        if (autoPayStatus == HttpRequestStatus.LOADING || shareConfigStatus == HttpRequestStatus.LOADING
                || orderRequestStatus == HttpRequestStatus.LOADING || remarkRequestStatus == HttpRequestStatus.LOADING) {
            return;
        }
        // If the order request failed, the views are never bound and only the progress dialog is
        // dismissed.
        if (order != null) {
            // 数据初始化填充
            bindViews();
            initOrderData();
            // 自动支付页面
            downloadAutoPayImage();
            // 分享
            downloadShareImage();
        }

        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
        dismissProgressDialog();
    }

    /**
     * Tells onSuccess which dialog the downloaded image is for: 1 is share, 2 is auto-pay.
     */
    private int pendingDialogType;

    /**
     * Starts the auto-pay image download only when popups are enabled and the response carries a
     * non-empty image URL.
     */
    private void downloadAutoPayImage() {
        if (fromPayFragmentFlag && autoPayBindResponse != null) {
            if (!TextUtils.isEmpty(autoPayBindResponse.imgUrl)) {
                autoPayBindShown = true;
                pendingDialogType = 2;
                DriverDownloadImageManager.getInstance().downloadImage(autoPayBindResponse.imgUrl, this);
            }
        }
    }

    private void downloadShareImage() {
        if (fromPayFragmentFlag && shareConfigResponse != null) {
            if (!autoPayBindShown) {
                // This is the same stype 0 test that makes the share button visible in
                // initShareButton.
                if (shareConfigResponse.getStype() == 0) {
                    if (shareConfigResponse.getSurl() != null) {
                        pendingDialogType = 1;
                        PLog.d("DriveOrderInfoFragment", "url:" + shareConfigResponse.getSurl());
                        DriverDownloadImageManager.getInstance().downloadImage(shareConfigResponse.getSurl(), this);
                    }
                }
            }
        }
    }


    /**
     * Accepts only the answer to this fragment's own query, and only until an order has been
     * loaded. A null order counts as a failed request.
     */
    public void onEventMainThread(OrderUpdateEvent orderUpdateEvent) {
        if (orderUpdateEvent.action.equals("DriveOrderInfoFragment") && !orderLoaded) {
            if (orderUpdateEvent.order != null) {
                order = orderUpdateEvent.order;
                PLog.d("DriveOrderInfoFragment", "OrderUpdateEvent order:" + order);
                orderRequestStatus = HttpRequestStatus.SUCCESS;
            } else {
                orderRequestStatus = HttpRequestStatus.FAILED;
            }
            refreshIfReady();
        }
    }


    /**
     * Before bindViews, driverInfoView is null and updateDriverInfo drops the driver.
     */
    public void onEventMainThread(DriverBriefInfoEvent driverBriefInfoEvent) {
        if (driverBriefInfoEvent != null) {
            updateDriverInfo(driverBriefInfoEvent.driver);
        }
    }

    /**
     * 自动付款数据请求
     */
    public void onEventMainThread(DriveAutoPayBindPopupEvent driveAutoPayBindPopupEvent) {


        // A failed event still ends the LOADING state, so the screen is not held up by this
        // request.
        if (driveAutoPayBindPopupEvent != null) {
            if (driveAutoPayBindPopupEvent.isSuccess()) {
                autoPayBindResponse = driveAutoPayBindPopupEvent.getmResponse();
                autoPayStatus = HttpRequestStatus.SUCCESS;
            } else {
                autoPayStatus = HttpRequestStatus.FAILED;
            }
            refreshIfReady();
        }
    }

    /**
     * 分享数据请求
     */
    public void onEventMainThread(DriveShareConfigEvent driveShareConfigEvent) {
        // A successful event without a response body is treated as a failure.
        if (driveShareConfigEvent.isSuccess() && driveShareConfigEvent.getResponse() != null) {
            shareConfigStatus = HttpRequestStatus.SUCCESS;
            shareConfigResponse = driveShareConfigEvent.getResponse();
        } else {
            shareConfigStatus = HttpRequestStatus.FAILED;
        }
        refreshIfReady();

    }

    public void onEventMainThread(DriveHotTagRefreshedEvent driveHotTagRefreshedEvent) {

        // When the fragment is detached, the status is left unchanged.
        if (!isAdded() || driveHotTagRefreshedEvent == null) {
            return;
        }
        if (driveHotTagRefreshedEvent.isSuccess()) {
            remarkRequestStatus = HttpRequestStatus.SUCCESS;
        } else {
            remarkRequestStatus = HttpRequestStatus.FAILED;
        }
        refreshIfReady();


    }


    /**
     * Builds the view and the title bar. It then finishes every fragment in the stack whose class
     * differs from this one, so only instances of this screen stay beneath it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.drive_order_info_fragment, container, false);

        initTitleBar(rootView);

        FragmentStackManager stackManager = getFragmentStackManager();
        if (stackManager != null) {
            for (int i = 0; i < stackManager.getFragmentStackSize(); i++) {
                KDBasePublishFragment fragment = stackManager.getFragmentAt(i);
                if (fragment != null) {
                    if (!fragment.getClass().getName().equals(this.getClass().getName())) {
                        fragment.finishFragment();
                    }
                }
            }
        }

        return rootView;
    }

    /**
     * onResume and onPause switch the navigation-bar flags around this screen's visible period.
     */
    @Override
    public void onResume() {
        super.onResume();
        setFullscreen(false);
        hideSoftInput();
        hideSoftInput(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        setFullscreen(true);
    }

    /**
     * True sets only LAYOUT_STABLE, which leaves the navigation bar shown. False also sets
     * HIDE_NAVIGATION.
     */
    @SuppressLint("NewApi")
    private void setFullscreen(boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Window window = getAttachedActivity().getWindow();
            View decorView = window.getDecorView();
            if (decorView == null) {
                PLog.d("DriveOrderInfoFragment", "decorView is null");
                return;
            }

            if (flag) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }


    /**
     * Finds the views and wires the listeners. It is called from refreshIfReady only when order is
     * non-null, which is required because it reads order.star.
     */
    private void bindViews() {
        orderInfoLayout = (RelativeLayout) rootView.findViewById(R.id.order_info_layout);
        final View preBackView = rootView.findViewById(R.id.order_info_preback);
        driverInfoView = (SimpleDriverInfoView) rootView.findViewById(R.id.driver_info_holder);
        int rightMargin = DriveUtils.dpToPx(getActivity(),
                getResources().getDimension(R.dimen.driver_port_marginRight));
        driverInfoView.setPortraitMargin(getActivity(), rightMargin, 0, 0, 0);
        driverInfoView.setFragment(this);

        orderStatusHolder = (RelativeLayout) rootView.findViewById(R.id.order_status_holder);

        feeDetailIcon = (ImageView) rootView.findViewById(R.id.order_fee_detail);
        feeDetailIcon.setOnClickListener(this);
        payCashInfo = (LinearLayout) rootView.findViewById(R.id.pay_cash_info);
        cashFeeText = (TextView) rootView.findViewById(R.id.pay_cash_fee_tv);
        cashFeeText.setOnClickListener(this);
        payTypeText = (TextView) rootView.findViewById(R.id.pay_type);
        payOnlineInfo = (LinearLayout) rootView.findViewById(R.id.pay_onlne_info);
        voucherButton = (Button) rootView.findViewById(R.id.pay_onlone_voucher);
        moneyButton = (Button) rootView.findViewById(R.id.pay_onlone_money);
        orderClosedText = (TextView) rootView.findViewById(R.id.order_closed_holder);

        evaluateHolder = (LinearLayout) rootView.findViewById(R.id.order_evaluate_holder);
        evaluateHolder.setOnClickListener(this);
        ratingBar = (DriveCustomRatingBar) rootView.findViewById(R.id.evaluate_rating_bar);
        // On the first binding, rated is still false, because initOrderData sets it afterwards.
        // For orders that are already rated, initOrderData then removes this listener.
        if (!rated) {
            ratingBar.setOnRatingBarChangeListener(new DriveCustomRatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(DriveCustomRatingBar bar, float rate, boolean fromUser) {
                    if (order == null) {
                        return;
                    }

                    // Only touches by the user open the remark screen; calls to setRating from
                    // code are ignored.
                    if (fromUser) {
                        if (rated) {
                            if (order.defaultRated == 0) {
                                ToastUtils.showToast(getActivity(), R.string.drive_remarked);
                            } else {
                                PLog.d("DriveOrderInfoFragment", "已经超过72小时，默认5星好评，不能再评价");
                            }
                            return;
                        }

                        // The cast truncates, so a rating of 3.5 is logged as 3.
                        recordRatingUt((int) ratingBar.getRating());
                        FragmentIntent intent = new FragmentIntent(DriveRemarkFragment.class);
                        intent.setTransitionAnimations(FragmentTransitionAnimations.create(
                                R.anim.fragment_custom_bottom_in, 0));
                        Bundle bundle = new Bundle();
                        bundle.putLong("extra_order_id", order.orderId);
                        bundle.putFloat("rating_float", (ratingBar.getRating()));
                        intent.setExtra(bundle);
                        // Request code 1 is the one onResult handles.
                        startFragmentForRequest(intent, 1);

                    }
                }
            });
        }

        initShareButton(rootView);

        // Picks the text and height ratios before adjustLayoutHeights runs in the posted task
        // below.
        updateEvaluateText(order.star);

        // The post runs after the view is laid out, so adjustLayoutHeights can read real heights.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (preBackView.getVisibility() == View.VISIBLE) {
                    preBackView.setVisibility(View.GONE);
                }
                adjustLayoutHeights();
            }
        });
        orderInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats the total fee and chooses one of three displays by payStatus. Status 3 shows a
     * closed order costing 0. Status 2 shows the paid fee with its cash or online details. Any
     * other status shows the exception text in grey, with the fee detail link disabled.
     */
    private void setFee(Order order) {
        String orderFee = FeeUtils.formatFee(order.totalFee);
        PLog.d("DriveOrderInfoFragment", "setFee fee:" + orderFee);

        if (payStatus == 3) {// 已被取消
            orderStatusHolder.setVisibility(View.GONE);
            orderClosedText.setVisibility(View.VISIBLE);

            String feeText = getString(R.string.drive_pay_fee, "0");

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The span enlarges the fee digits to 32sp and depends on the fee starting at offset 3
            // of drive_pay_fee. For example, a fee of "35.00" enlarges characters 3 through 7.
            int specialTextStart = 3;
            int specialTextLength = "0".length();
            SpannableString spStr = new SpannableString(feeText);
            spStr.setSpan(new AbsoluteSizeSpan(DriveUtils.spToPx(getActivity(), 32)),
                    specialTextStart, specialTextStart + specialTextLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spStr);
            orderClosedText.setText(builder);
        } else if (payStatus == 2) {// 已完成付款
            String feeText = getString(R.string.drive_pay_fee, orderFee);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            int specialTextStart = 3;
            int specialTextLength = orderFee.length();
            SpannableString spStr = new SpannableString(feeText);
            spStr.setSpan(new AbsoluteSizeSpan(DriveUtils.spToPx(getActivity(), 32)),
                    specialTextStart, specialTextStart + specialTextLength,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spStr);
            cashFeeText.setText(builder);

            if (payType == 2) {// 现金支付
                PLog.d("DriveOrderInfoFragment", "setFee PAY_TYPE_CASH:");
                payCashInfo.setVisibility(View.VISIBLE);
                payOnlineInfo.setVisibility(View.GONE);
                payTypeText.setText(R.string.drive_pay_cash);
            } else {
                PLog.d("DriveOrderInfoFragment", "setFee PAY_TYPE_ONLINE");
                payCashInfo.setVisibility(View.GONE);
                // The voucher and cash rows appear only when a voucher was used.
                if (order.voucherAmount <= 0) {
                    payOnlineInfo.setVisibility(View.GONE);
                } else {
                    payOnlineInfo.setVisibility(View.VISIBLE);
                    voucherButton.setText(getString(R.string.drive_pay_vouchers,
                            FeeUtils.formatFee(order.voucherAmount)));
                    moneyButton.setText(getString(R.string.drive_pay_money,
                            FeeUtils.normalizeFee(order.paidFee + "")));
                }
            }
        } else {// 支付异常
            String feeText = getString(R.string.drive_pay_exception, orderFee);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString spStr = new SpannableString(feeText);
            spStr.setSpan(new AbsoluteSizeSpan(
                    (int) getResources().getDimension(R.dimen.driver_info_font_size)), 0,
                    feeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spStr);
            cashFeeText.setText(builder);

            // Removing the click listener and hiding the icon means an unusual payment state
            // cannot open the fee detail.
            cashFeeText.setTextColor(getResources().getColor(R.color.font_color_light_grey));
            cashFeeText.setOnClickListener(null);
            feeDetailIcon.setVisibility(View.GONE);
            payCashInfo.setVisibility(View.GONE);
            payOnlineInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the result of the remark screen opened with request code 1. RESULT_OK marks the
     * order rated and shows the returned star count, truncated to an int. RESULT_CANCELED clears
     * the stars the user tapped.
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                rated = true;
                // The rating arrives inside a nested bundle stored under the same key it uses
                // internally.
                Bundle bundle = data.getBundleExtra("rating_float");
                if (bundle != null && bundle.getFloat("rating_float") != 0) {
                    ratingBar.setRating((int)bundle.getFloat("rating_float"));
                    // updateEvaluateText can reset layoutAdjusted when the description text
                    // changes visibility. The height pass then runs again.
                    updateEvaluateText((int)bundle.getFloat("rating_float"));

                    if (!layoutAdjusted && rootView != null) {
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                adjustLayoutHeights();
                            }
                        });
                    }
                }
                ratingBar.setIsIndicator(true);
                ratingBar.setOnRatingBarChangeListener(null);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ratingBar.setRating(0);
            }
            updatePayText(rated);
        }
    }

    /**
     * Runs in onCreateView, before any order data arrives. The back button's label is kept only
     * when it returns to the home page.
     */
    private void initTitleBar(View rootView) {
        titleBar = (RelativeLayout) rootView.findViewById(R.id.order_info_title);

        backButton = (Button) titleBar.findViewById(R.id.titlebarLeftButton);

        if (!returnToHomePage) {
            backButton.setText(null);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (returnToHomePage) {
                    FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
                    // Uses the same flags as shouldBlockClick, so the title-bar back button and
                    // the system back key navigate the same way.
                    intent.addFlag(50331648);
                    startFragment(intent);
                    navigateBack();
                } else {
                    navigateBack();
                }
            }
        });

        titleText = (TextView) titleBar.findViewById(R.id.titlebarTV);

        LinearLayout titleRightLayout = (LinearLayout) titleBar.findViewById(R.id.titlebarRightContainerLayout);
        // The complaint link is created in code and added to the title bar's right container.
        complainText = new TextView(getAttachedActivity());
        complainText.setText(R.string.drive_remark_complain);
        complainText.setTextColor(getResources().getColor(R.color.black_text));
        complainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores repeated taps within 1000 ms.
                if (!ViewUtils.isClickAllowed(view, 1000)) {
                    return;
                }
                KDPreferenceManager passengerSP = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                KDPreferenceDrive driveSP = passengerSP.getKDPreferenceDrive();
                KDPreferenceDrive.DdUser ddUser = driveSP.getUserInfo();

                String token = "";
                long pid = 0;
                if (ddUser != null && ddUser.isValid()) {
                    token = ddUser.getToken();
                    pid = ddUser.getPid();
                }
                // Without a valid user, the token is empty and pid is 0. The order id is always
                // included.
                FragmentIntent intent = SimpleWebViewFragment.openUrl(H5URLCreator.getDriveComplaintURL() +
                        "?token=" + token + "&pid=" + pid + "&oid=" + orderId);
                startFragment(intent);
                KDUTManager.sendEvent("dnc");
            }
        });
        titleRightLayout.addView(complainText);
    }


    private void updateDriverInfo(Driver driver) {
        if (driver != null && driverInfoView != null) {
            driverInfoView.setDriver(driver);
        }
    }

    /**
     * Adds a one-time layout listener. It removes itself at the start, so the route preview
     * fragment is added once for each call.
     */
    private void observeMapLayout(final View rootView) {
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int height = rootView.getHeight();
                FrameLayout mapHolder = (FrameLayout) rootView.findViewById(R.id.map_center_holder);
                // The top padding is the holder's position in the root, wherever the holder is
                // nested. Example: root 1800 and a 600 holder at 400 give top 400 and bottom 800.
                int paddingTop = ViewUtils.topWithin(mapHolder, rootView);

                int paddingBottom = height - paddingTop - mapHolder.getHeight();

                // These paddings keep the route inside the part of the map left visible between
                // the other views.
                showRoutePreview(paddingTop, paddingBottom);
            }
        });
    }

    /**
     * The button is visible only when a share config with stype 0 arrived. Otherwise INVISIBLE
     * keeps its space in the layout.
     */
    private void initShareButton(View rootView) {
        shareButton = (Button) rootView.findViewById(R.id.share_layout);
        shareButton.setOnClickListener(this);
        if (shareConfigResponse != null) {
            if (shareConfigResponse.getStype() == 0) {
                shareButton.setVisibility(View.VISIBLE);
                PLog.d("DriveOrderInfoFragment", "sharelayout visible");
            } else {
                shareButton.setVisibility(View.INVISIBLE);
            }
        } else {
            shareButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the post-rating text when rating > 0 and the pre-rating text otherwise, hiding the
     * view when that text is empty. The height ratios are then chosen by whether the text is
     * shown.
     */
    private void updateEvaluateText(int rating) {
        if (evaluateDescribeText == null) {
            evaluateDescribeText = (TextView) rootView.findViewById(R.id.evaluate_describe_tv);
        }
        if (rating > 0) {
            String evaluateText = DriveRemarkFragmentManager.getInstance().getPostEvaluationText();
            if (!TextUtils.isEmpty(evaluateText)) {
                evaluateDescribeText.setVisibility(View.VISIBLE);
                evaluateDescribeText.setText(evaluateText);
            } else {
                evaluateDescribeText.setVisibility(View.GONE);
            }
        } else {
            String evaluateText = DriveRemarkFragmentManager.getInstance().getPreEvaluationText();
            if (!TextUtils.isEmpty(evaluateText)) {
                evaluateDescribeText.setVisibility(View.VISIBLE);
                evaluateDescribeText.setText(evaluateText);
            } else {
                evaluateDescribeText.setVisibility(View.GONE);
            }
        }

        // 按描述文字是否显示选择多余高度的分配比例
        if (evaluateDescribeText.getVisibility() == View.VISIBLE) {
            starHeightRatio = 0.46357617f;
            starTopMarginRatio = 0.10786537f;

            describeMarginRatio = 0.089267895f;
            belowStarRatio = 0.07438991f;
            shareMarginRatio = 0.13245033f;
        } else {
            starHeightRatio = 0.46357617f;
            starTopMarginRatio = 0.13576159f;
            belowStarRatio = 0.13576159f;
            shareMarginRatio = 0.13245033f;
        }

        // If exactly one of the two texts is empty, changing the rating flips the description's
        // visibility. Clearing layoutAdjusted then lets adjustLayoutHeights run again with the new
        // ratios.
        if (layoutAdjusted) {
            DriveRemarkFragmentManager remarkManager = DriveRemarkFragmentManager.getInstance();
            String postEvaluationText = remarkManager.getPostEvaluationText();
            String preEvaluationText = remarkManager.getPreEvaluationText();
            if (TextUtils.isEmpty(postEvaluationText) && !TextUtils.isEmpty(preEvaluationText)
                    || !TextUtils.isEmpty(postEvaluationText) && TextUtils.isEmpty(preEvaluationText)) {
                layoutAdjusted = false;
            }
        }
    }

    /**
     * Turns the recorded road points into LatLngs. With two or more points it previews from the
     * first point to the last. Otherwise it centres on the driver's position with no end point.
     * The preview fragment is added as a child into the map holder.
     */
    private void showRoutePreview(int paddingTop, int paddingBottom) {
        if (order != null) {
            List<OrderDetailInfo.DrivingRoad> drivingRoads = order.drivingRoads;
            if (drivingRoads != null) {
                PLog.d("DriveOrderInfoFragment", "drivingRoads size:" + drivingRoads.size());
            } else {
                PLog.d("DriveOrderInfoFragment", "drivingRoads is null");
            }
            List<LatLng> polyDatas = new ArrayList<LatLng>();
            if (drivingRoads != null) {
                for (int i = 0; i < drivingRoads.size(); i++) {
                    LatLng latLng = new LatLng(drivingRoads.get(i).lat, drivingRoads.get(i).lng);
                    polyDatas.add(latLng);
                }
            }

            DriveOutsetDestPreviewFragment previewFragment;
            if (polyDatas.size() >= 2) {
                LatLng startPoint = polyDatas.get(0);
                LatLng endPoint = polyDatas.get(polyDatas.size() - 1);
                KDLatLng start = new KDLatLng(startPoint.latitude, startPoint.longitude);
                KDLatLng end = new KDLatLng(endPoint.latitude, endPoint.longitude);
                previewFragment = new DriveOutsetDestPreviewFragment(
                        paddingTop, paddingBottom, start, end);
            } else {
                KDLatLng currentPosition = new KDLatLng(order.getDriverLat(), order.getDriverLng());
                previewFragment = new DriveOutsetDestPreviewFragment(paddingTop, paddingBottom,
                        currentPosition, null);
            }

            previewFragment.setPolyDatas(polyDatas);
            // commitAllowingStateLoss lets the add go through even if the layout callback fires
            // after the state has been saved.
            getChildFragmentManager().beginTransaction().add(R.id.map_center_holder, previewFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Makes the height distribution run once, unless updateEvaluateText or a retry clears it.
     */
    private boolean layoutAdjusted;

    /**
     * Spare height is the screen height minus the status bar, center body and title bar. For
     * example, 1920 − (60 + 1200 + 120) = 540. With the description shown, the status holder grows
     * by 250, the stars' top margin by 58, the below-star view by 40, the description margin
     * becomes 48, and each share margin grows by 71.
     */
    private void adjustLayoutHeights() {
        // adjust height out of range
        if (!layoutAdjusted) {
            LinearLayout centerBodyLayout = (LinearLayout) findViewInRoot(R.id.drive_info_center_body);
            View leftView = findViewInRoot(R.id.left_view);
            View rightView = findViewInRoot(R.id.right_view);

            int rootViewHeight = DriveUtils.getStatusBarHeight(getAttachedActivity())
                    + centerBodyLayout.getHeight() + titleBar.getHeight();
            int screenHeight = DriveUtils.getScreenHeight(getActivity());
            int extraHeight = screenHeight - rootViewHeight;
            // The second test needs the body and title to have measured heights. Until then
            // layoutAdjusted stays false, so a later call can retry.
            if (extraHeight > 0 && rootViewHeight > DriveUtils.getStatusBarHeight(getAttachedActivity())) {
                layoutAdjusted = true;

                // A cancelled order shows the closed text instead of the status holder, so that
                // view gets the star-height share.
                if (payStatus == 3) {
                    if (orderClosedText != null && orderClosedText.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams lp =
                                (LinearLayout.LayoutParams) orderClosedText.getLayoutParams();
                        lp.height = orderClosedText.getHeight() + (int) (extraHeight * starHeightRatio);
                        orderClosedText.setLayoutParams(lp);
                    }
                } else {
                    if (orderStatusHolder != null && orderStatusHolder.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams lp =
                                (LinearLayout.LayoutParams) orderStatusHolder.getLayoutParams();
                        lp.height = orderStatusHolder.getHeight() + (int) (extraHeight * starHeightRatio);
                        orderStatusHolder.setLayoutParams(lp);
                    }
                }

                if (ratingBar != null && ratingBar.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams) (ratingBar.getLayoutParams());
                    lp.topMargin += (int) (extraHeight * starTopMarginRatio);
                    ratingBar.setLayoutParams(lp);
                    // append to below star
                    View belowStar = findViewInRoot(R.id.evaluate_below_star_view);
                    LinearLayout.LayoutParams belowStarLp =
                            (LinearLayout.LayoutParams) (belowStar.getLayoutParams());
                    belowStarLp.height = belowStar.getHeight() + (int) (extraHeight * belowStarRatio);
                    belowStar.setLayoutParams(belowStarLp);
                }

                if (evaluateDescribeText.getVisibility() == View.VISIBLE) {
                    LinearLayout.LayoutParams tempLp =
                            (LinearLayout.LayoutParams) evaluateDescribeText.getLayoutParams();
                    tempLp.setMargins(0, (int) (extraHeight * describeMarginRatio), 0, 0);
                    evaluateDescribeText.setLayoutParams(tempLp);
                }

                if (shareButton.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams lp =
                            (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
                    // A compound assignment with a float truncates the sum. For example, a margin
                    // of 20 plus 71.52 becomes 91.
                    lp.topMargin += extraHeight * shareMarginRatio;
                    lp.bottomMargin += extraHeight * shareMarginRatio;
                    shareButton.setLayoutParams(lp);
                }
                rootView.invalidate();
            }


            // These fill views get a height of 10000 px whenever this method passes the
            // !layoutAdjusted check, even when no spare height was found.
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
            leftParams.height = 10000;
            leftView.setLayoutParams(leftParams);

            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
            rightParams.height = 10000;
            rightView.setLayoutParams(rightParams);
            rootView.invalidate();

            View bottomBlankView = findViewInRoot(R.id.drive_fill_blank_view);
            bottomBlankView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomBlankView.getLayoutParams();
            lp.height = 10000;
            bottomBlankView.setLayoutParams(lp);
        }
    }

    /**
     * Keeps selectedRemarks in step with the tag views. Checking appends "text,". Unchecking
     * removes "text,", so "A,B," becomes "B," when A is unchecked.
     */
    @Override
    public void onCheckChanged(boolean isToUse, EvaluateTagView view) {
        String remakrText = view.getRemarkString();
        if (isToUse) {
            selectedRemarks += remakrText;
            selectedRemarks += ",";
        } else {
            if (!TextUtils.isEmpty(selectedRemarks)) {
                if (selectedRemarks.contains(remakrText + ",")) {
                    selectedRemarks = selectedRemarks.replace(remakrText + ",", "");
                }
            }
        }
    }

    /**
     * Handles the back key and always consumes it. An open share panel is closed first. Otherwise
     * it navigates the same way as the title-bar back button.
     */
    @Override
    public boolean shouldBlockClick() {
        if (socialShareFragment != null && socialShareFragment.isAdded()) {
            removeChildFragment(socialShareFragment);
        } else {
            if (returnToHomePage) {
                FragmentIntent intent = new FragmentIntent(HomePageFragment.class);
                intent.addFlag(50331648);
                startFragment(intent);
                navigateBack();
            } else {
                navigateBack();
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Taps within 1000 ms of the previous allowed one are dropped.
        if (!ViewUtils.isClickAllowed(v, 1000)) {
            return;
        }
        if (feeDetailIcon == v || cashFeeText == v) {
            PLog.d("DriveOrderInfoFragment", "feeInfo onclick mOrder:" + order);
            if (order != null) {
                KDUTManager.sendEvent("dnh");
                FragmentIntent intent = new FragmentIntent(DriveFeeDetailFragment.class);
                Bundle bundle = new Bundle();
                bundle.putLong("extra_order_id", order.orderId);
                intent.setExtra(bundle);
                startFragment(intent);
            }
        } else if (evaluateHolder == v) {
            // A rated order shows the already-remarked toast only when it was not rated by
            // default.
            if (rated) {
                if (order.defaultRated == 0) {
                    ToastUtils.showToast(getActivity(), R.string.drive_remarked);
                }
            }
        } else if (shareButton == v) {
            if (order != null) {
                // The button is disabled while the share panel opens, and the button itself is
                // handed to the share fragment.
                shareButton.setEnabled(false);

                socialShareFragment = DriveSocialShareFragment.newInstance(3, 5,
                        orderId, order, shareButton);
                addChildFragment(R.id.drive_order_info_root, socialShareFragment);
            }
        }
    }

    /**
     * Called with the local file of the downloaded popup image. pendingDialogType decides whether
     * the image fills the share dialog or the auto-pay dialog.
     */
    @Override
    public void onSuccess(String localPath) {
        if (pendingDialogType == 1) {
            if (shareConfigResponse != null) {
                CustomShareAlartDialog.Builder builder = new CustomShareAlartDialog.Builder(getAttachedActivity(), this);
                View shareDialogView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.drive_share_dialog, null);

                TextView titleView = (TextView) shareDialogView.findViewById(R.id.title);
                TextView subTitleView = (TextView) shareDialogView.findViewById(R.id.subTitle);
                ImageView share_imageView = (ImageView) shareDialogView.findViewById(R.id.image);
                Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                share_imageView.setImageBitmap(bitmap);
                titleView.setText(shareConfigResponse.getStitle());
                subTitleView.setText(shareConfigResponse.getSubtitle());

                builder.setCustomView(shareDialogView);
                builder.setNegativeText(shareConfigResponse.getSbutton());
                builder.setExitVisible(true);
                CustomShareAlartDialog.OnCustomAlertDialogClickListener clickListener = new CustomShareAlartDialog.OnCustomAlertDialogClickListener() {
                    @Override
                    public void onDialogClick(CustomShareAlartDialog dialog) {
                        // The dialog can outlive the fragment, so the tap does nothing once the
                        // fragment is detached or has no order.
                        if (!isAdded()) {
                            return;
                        }

                        if (order == null) {
                            return;
                        }

                        socialShareFragment = DriveSocialShareFragment.newInstance(
                                3, 5, orderId, order, null);
                        addChildFragment(R.id.drive_order_info_root, socialShareFragment);
                    }
                };
                builder.setNegativeListener(clickListener);
                builder.show();
            }
        } else if (pendingDialogType == 2) {
            showAutoPayDialog(localPath);
        }

    }

    /**
     * A failed image download shows no popup.
     */
    @Override
    public void onFailure() {
    }


    /**
     * Decodes a sampled bitmap and scales it to 271dp wide, keeping its aspect ratio. For example,
     * an 800×1000 image on a density-3 screen becomes 813×1016. The dialog is shown with bind and
     * exit actions, and the show time is stored for the throttle in requestAutoPayBind.
     */
    private void showAutoPayDialog(String localPath) {
        DriveCustomAutoPayBindDialog.Builder builder;

        Bitmap bitmap = ImageUtils.decodeSampledFile(new File(localPath));
        // A file that fails to decode silently skips the dialog. The show time is then not
        // recorded either, so the next eligible visit requests the popup again.
        if (bitmap == null) {
            PLog.e("DriveOrderInfoFragment", "bitmap is null and return");

            return;
        }

        float ratio = bitmap.getWidth() * 1f / bitmap.getHeight();
        int widthDesire = DriveUtils.dpToPx(getAttachedActivity(), 271);
        int heightDesire = (int) (widthDesire / ratio);

        bitmap = ImageUtils.scaleBitmap(bitmap, widthDesire, heightDesire);

        builder = new DriveCustomAutoPayBindDialog.Builder(getAttachedActivity(), this);
        View shareDialogView = LayoutInflater.from(getAttachedActivity()).inflate(
                R.layout.drive_autopay_bind_dialog, null);

        ImageView shareImageView = (ImageView) shareDialogView.findViewById(R.id.image);
        shareImageView.setImageBitmap(bitmap);

        builder.setCustomView(shareDialogView);
        builder.setNegativeText(getString(R.string.drive_auto_pay_bind));
        builder.setExitVisible(true);
        DriveCustomAutoPayBindDialog.OnCustomAlertDialogClickListener clickListener = new DriveCustomAutoPayBindDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onDialogClick(DriveCustomAutoPayBindDialog dialog) {
                if (!isAdded()) {
                    return;
                }
                KDUTManager.sendEvent("dnt");
                openAutoPayBind();
            }
        };
        DriveCustomAutoPayBindDialog.OnCustomAlertDialogExitClickListener dialogExitClickListener = new DriveCustomAutoPayBindDialog.OnCustomAlertDialogExitClickListener() {

            @Override
            public void onExitClick(DriveCustomAutoPayBindDialog dialog) {
                if (!isAdded()) {
                    return;
                }
                KDUTManager.sendEvent("dnu");
            }
        };
        builder.setNegativeListener(
                clickListener);
        builder.setExitListener(dialogExitClickListener);
        builder.setCancelable(false);

        builder.show();
        KDUTManager.sendEvent("Drive_auto_paywindow");

        KDPreferenceManager passengerSP = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrivePay kdPreferenceDrivePay = passengerSP.getKDPreferencePay();
        if (kdPreferenceDrivePay != null) {
            if (order != null) {
                long currentTime = System.currentTimeMillis();
                // The timestamp is stored per passenger id and read back by requestAutoPayBind.
                kdPreferenceDrivePay.setUserPayState(order.passengerId, currentTime);
            }
        }
    }

    /**
     * Opens the auto-pay binding web page with the user's token and pid and the supported city id.
     * Any of these falls back to an empty string or 0 when missing. The page gets a help link to
     * the state page, and from_fragment is tagged with this class's simple name.
     */
    private void openAutoPayBind() {
        KDPreferenceManager passengerSP = (KDPreferenceManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        KDPreferenceDrive driveSP = passengerSP.getKDPreferenceDrive();

        KDPreferenceDrive.DdUser ddUser = driveSP.getUserInfo();
        String token = "";
        long pid = 0;
        if (ddUser != null && ddUser.isValid()) {
            token = ddUser.getToken();
            pid = ddUser.getPid();
        }
        int cityId = 0;
        SupportCityEntity scity = driveSP.getSupportCity();
        if (scity != null) {
            cityId = scity.getCityId();
        }

        FragmentIntent intent = SimpleWebViewFragment.openWithHelpTitle(H5URLCreator.getAutoPayBindURL() +
                        "?token=" + token + "&pid=" + pid + "&cityId=" + cityId + "&redrect=1",
                H5URLCreator.getAutoPayStateURL(), getString(R.string.drive_auto_pay_state));
        Bundle bundle = intent.getExtra();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("from_fragment", DriveOrderInfoFragment.class.getSimpleName());
        intent.setExtra(bundle);
        startFragment(intent);
    }

    /**
     * Sends one analytics event per star count from 1 to 5. Any other value sends nothing.
     */
    private void recordRatingUt(int ratingNumber) {

        PLog.d("DriveOrderInfoFragment", "buildPointForRatingBar ratingNumber:" + ratingNumber);
        switch (ratingNumber) {
            case 1:
                KDUTManager.sendEvent("dni");
                break;
            case 2:
                KDUTManager.sendEvent("dnl");
                break;
            case 3:
                KDUTManager.sendEvent("dnm");
                break;
            case 4:
                KDUTManager.sendEvent("dnn");
                break;
            case 5:
                KDUTManager.sendEvent("dno");
                break;
            default:
                break;
        }
    }

}
