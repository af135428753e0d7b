/*
 * Shows the fee owed on a cancelled drive order, starts its online payment, and moves to another
 * screen when the order state changes. On first start it asks OrderInfoManager for the order under
 * the tag "OrderCancelPayFragment". The OrderUpdateEvent carrying that tag stores the order,
 * builds the views and requests the bill over HTTP. The bill comes back as a DriveOrderBillEvent,
 * which fills in the fee, the description, the pay button and the payment channels. It also sets
 * totalMoney, which the pay button needs before a tap does anything. Other order updates and
 * payment events route to the info, cancel or no-fee screens, or reload the bill when the fee
 * changes.
 */
package com.mivalio.ui.drive.fragments.payment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.CityConfig;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.managers.DriveAlipayPaymentAlogrithm;
import com.mivalio.biz.drive.managers.DriveWeiXinPaymentAlogrithm;
import com.mivalio.biz.drive.order.Driver;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.biz.drive.payment.DrivePayManager;
import com.mivalio.biz.drive.payment.DrivePaymentChannelManager;
import com.mivalio.biz.riskmanagement.RiskControllerManager;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.ChangeFeeEvent;
import com.mivalio.bridge.eventbus.drive.DriveOrderBillEvent;
import com.mivalio.bridge.eventbus.drive.DriveRequestSignFailedEvent;
import com.mivalio.bridge.eventbus.drive.DriverBriefInfoEvent;
import com.mivalio.bridge.eventbus.drive.DriverCancelWaitingFeeEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.eventbus.drive.PayCashEvent;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.drive.request.DriveOrderBillRequest;
import com.mivalio.bridge.http.drive.response.DriveOrderBillResponse;
import com.mivalio.bridge.http.drive.response.DrivePaySignResponse;
import com.mivalio.bridge.http.drive.response.PayChannelItem;
import com.mivalio.bridge.http.drive.response.PayOrderFeeItem;
import com.mivalio.bridge.http.payment.response.KuaidiPaymentConfigResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.FeeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.KuadiPaymentChannelItem;
import com.mivalio.ui.drive.fragments.DriveCancelOrderNoFeeFragment;
import com.mivalio.ui.drive.fragments.DriveJumpIntentManager;
import com.mivalio.ui.drive.fragments.orderstate.DriveOrderStateBaseFragment;
import com.mivalio.ui.drive.widgets.DrivePaymentChannelView;
import com.mivalio.ui.drive.widgets.SimpleDriverInfoView;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

import java.util.List;

/**
 * 类描述：订单被取消后，支付费用的Fragment。
 */
public class OrderCancelPayFragment extends DriveOrderStateBaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initViews and initTitleBar look up every child view from
     * it.
     */
    private ScrollView scrollView;

    private SimpleDriverInfoView driverInfoView;

    private DrivePaymentChannelView paymentChannelView;

    private Button paymentButton;

    private TextView complainText;

    private TextView describeText;

    private TextView feeTotalText;

    private TextView cashTipsText;

    /**
     * Normalized money of the last fee item of type 2 in the latest bill. It is shown in the total
     * and in the description, and it keeps its previous value when a bill has no such item.
     */
    private String feeText = "";

    private TextView backButton;

    /**
     * Read from the "extra_order_id" argument and left at 0 when that key is absent. Used for the
     * bill request, the payment, the complaint URL and the ChangeFeeEvent filter.
     */
    private long orderId;

    /**
     * Copied from order.cancelType on the tagged OrderUpdateEvent before initViews runs. Values 3
     * and 2 pick the title and description variants; other values keep the layout defaults.
     */
    private int cancelFrom;

    /**
     * Assigned from order.passengerId in initData, so it is still 0 when onCreate logs it.
     */
    private long userId;

    /**
     * Latest order delivered by an OrderUpdateEvent, null until the first one arrives. The
     * waiting-fee handler and startPayment read it directly, so they rely on it having been set.
     */
    private Order order;

    /**
     * Created in initData with the city name; turns the bill's channel list into entries for the
     * channel view.
     */
    private DrivePaymentChannelManager paymentChannelManager;

    // 从上个界面跳转过来的时候是否需要回到首页
    private boolean returnToHomePage;

    /** 应付金额总计 */
    private Double totalMoney;

    /** 应支付钱  即实际支付*/
    private Double shouldPayFee;

    /** 当前城市名称 */
    private String cityName;

    /**
     * Limits the order request in onStart to the first start, so later restarts of the fragment do
     * not repeat it.
     */
    private boolean firstStart = true;

    /**
     * Taken from the bill's isNew flag; when true, the channel view expands all channels.
     */
    private boolean isNewChannel;

    /**
     * Read by showPayAmount to decide whether the pay button starts out enabled.
     */
    private boolean noPayChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("extra_order_id")) {
                orderId = args.getLong("extra_order_id", 0);
            }
            if (args.containsKey("extra_return_homepage")) {
                returnToHomePage = args.getBoolean("extra_return_homepage");
            }
        }
        PLog.debug("OrderCancelPayFragment", "isRetrunHomePage:" + returnToHomePage);
        // The city comes from the current city config. If the config is missing or its name is
        // empty, a fallback string resource is used, so the channel manager always gets a
        // non-empty name.
        CityConfig cityConfig = TaxiCityConfigManager.getInstance().getCurrentCityConfig();
        if (cityConfig != null) {
            cityName = cityConfig.getCityname();
        }
        PLog.debug("OrderCancelPayFragment", "cityName" + cityName + " mOrderId:" + orderId + " mUserId:" + userId);
        if (TextUtils.isEmpty(cityName)) {
            cityName = getString(R.string.city_name_hangzhou);
        }
        // Registered before super.onCreate, and registered again in onResumed because onPaused
        // removes it. The key is the class name, so re-registering reuses the same slot.
        OrderStateManager.getInstance().registerOrderStateListener(OrderCancelPayFragment.class.getName(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> from) {
        super.onResumed(from);
        OrderStateManager.getInstance().registerOrderStateListener(OrderCancelPayFragment.class.getName(), this);
        // Called with null on every resume, after the listener is back in place.
        OrderStateManager.getInstance().checkEventForPaymentFragment(null);
    }

    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> next) {
        super.onPaused(next);
        OrderStateManager.getInstance().unregisterOrderStateListener(OrderCancelPayFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scrollView = (ScrollView) inflater.inflate(R.layout.drive_cancel_payment_layout, container, false);
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 首次启动时请求一次订单信息
        if (firstStart) {
            firstStart = false;
            // The tag sent here is the action the OrderUpdateEvent handler matches to run
            // initViews and initData.
            OrderInfoManager.getInstance().notifyOrderUpdateTagged("OrderCancelPayFragment", orderId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores taps when returning, because a pay tap makes the button unclickable before the
        // payment flow starts.
        if (paymentButton != null) {
            paymentButton.setClickable(true);
        }
    }

    private void initTitleBar(View view) {
        RelativeLayout titleBar = (RelativeLayout) view.findViewById(R.id.cancel_payment_title_bar);
        backButton = (TextView) titleBar.findViewById(R.id.titlebarLeftButton);
        // When this screen does not lead back to the home page, the back button's label is cleared
        // but its click listener stays.
        if (!returnToHomePage) {
            backButton.setText(null);
        }
        backButton.setOnClickListener(this);

        TextView titleText = (TextView) titleBar.findViewById(R.id.titlebarTV);
        // cancelType 3 and 2 choose different title strings; any other value keeps the title from
        // the layout.
        if (cancelFrom == 3) {
            titleText.setText(R.string.drive_cancel_from_driver);
        } else if (cancelFrom == 2) {
            titleText.setText(R.string.drive_cancel_from_passager);
        }

        complainText = (TextView) titleBar.findViewById(R.id.titlebarRightTV);
        complainText.setText(R.string.drive_remark_complain);
        complainText.setTextColor(getResources().getColor(R.color.black_text));
        complainText.setOnClickListener(this);
    }

    /**
     * Needs scrollView from onCreateView. It runs on each tagged OrderUpdateEvent, so the lookups
     * and click listeners are set again each time.
     */
    private void initViews() {
        PLog.debug("OrderCancelPayFragment", "initView");
        initTitleBar(scrollView);
        driverInfoView = (SimpleDriverInfoView) scrollView.findViewById(R.id.driver_info_view);
        driverInfoView.setFragment(this);
        describeText = (TextView) scrollView.findViewById(R.id.cancel_payment_describe);
        RelativeLayout relativeLayout = (RelativeLayout) scrollView.findViewById(R.id.cancel_payment_fee_layout);

        // For cancelType 2 the fee block's top margin is set to 0; the cast assumes the block's
        // parent is a LinearLayout.
        if (cancelFrom == 2) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = 0;
                relativeLayout.setLayoutParams(layoutParams);
            }
        }

        feeTotalText = (TextView) scrollView.findViewById(R.id.fee_total_num);
        paymentChannelView = (DrivePaymentChannelView) scrollView.findViewById(R.id.payment_channel_view);
        paymentChannelView.setChannelHint(getResources().getString(R.string.payment_hint));
        paymentButton = (Button) scrollView.findViewById(R.id.payment_button);
        paymentButton.setOnClickListener(this);
        cashTipsText = (TextView) scrollView.findViewById(R.id.drive_cash_tips);
    }

    private void initData() {
        PLog.debug("OrderCancelPayFragment", "initData");
        // Must run after initViews and after order is set. The bill handler writes to the views,
        // and the lines below read order.
        paymentChannelManager = new DrivePaymentChannelManager(getAttachedActivity(), cityName);
        // The request is asynchronous, so userId and the driver brief call below run before the
        // bill arrives.
        requestOrderBill(orderId);
        userId = order.passengerId;
        order.getDriverBrief();
    }

    private void showDriverInfo(Driver driver) {
        // Does nothing if the views are not built yet or the event carries no driver.
        if (driverInfoView != null && driver != null) {
            driverInfoView.setDriver(driver);
        }
    }

    private void requestOrderBill(long orderId) {
        DriveOrderBillRequest request = new DriveOrderBillRequest();
        request.orderId = orderId;
        showProgressDialog(getString(R.string.drive_get_order_detail), false);
        KDHttpManager kdHttpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        PLog.debug("OrderCancelPayFragment", "DrivePayDetailRequest:" + request.toString());
        // A non-null response is wrapped in a DriveOrderBillEvent and handed to EventManager for
        // onEventMainThread(DriveOrderBillEvent) to render. A null response only closes the
        // dialog. An error also shows a toast and leaves the previous bill on screen.
        kdHttpManager.send("OrderCancelPayFragment", request, new KDHttpManager.KDHttpListener<DriveOrderBillResponse>() {
            @Override
            public void onResult(DriveOrderBillResponse response) {
                dismissProgressDialog();
                if (response != null) {
                    DriveOrderBillEvent event = new DriveOrderBillEvent(response);
                    EventManager.getDefault().register(event);
                }
            }

            @Override
            public void onError(int statusCode) {
                dismissProgressDialog();
                ToastUtils.showToast(getActivity(), R.string.drive_get_pay_fee_failed);
            }
        }, DriveOrderBillResponse.class);
    }

    private void startPayment(double totalMoney) {
        // 默认为支付宝
        int channel = 1;
        // Channel starts at 1 with no algorithm; a checked entry with code 1 or 2 replaces both.
        DrivePayManager.OnlinePaymentAlogrithm<DrivePaySignResponse> onlinePaymentAlogrithm = null;
        // Code 1 uses the Alipay algorithm and code 2 the WeiXin one, which also receives the pay
        // button. Any other code keeps channel 1 with a null algorithm.
        KuadiPaymentChannelItem.PaymentChannelEntry deepCopyItem = paymentChannelView.getCheckedPaymentChannel();
        if (deepCopyItem != null) {
            if (deepCopyItem.channelCode == 1) {
                channel = 1;
                onlinePaymentAlogrithm = new DriveAlipayPaymentAlogrithm(getAttachedActivity());
            } else if (deepCopyItem.channelCode == 2) {
                channel = 2;
                onlinePaymentAlogrithm = new DriveWeiXinPaymentAlogrithm(getAttachedActivity(), paymentButton);
            }

            // Coordinates come from the last AMap fix when both the location manager and a fix
            // exist. Otherwise they come from the order's start point.
            KDLocationManager mKDLocationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
            AMapLocation location = null;
            double longitude, latitude;
            if (mKDLocationManager != null) {
                location = mKDLocationManager.getLastAMapLocation();
                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                } else {
                    longitude = order.startLng;
                    latitude = order.startLat;
                }
            } else {
                longitude = order.startLng;
                latitude = order.startLat;
            }
            // The amount passed on is the bill's totalMoney, while the button text shows
            // shouldPayFee. RiskControllerManager is started with 2 right after pay is called.
            DrivePayManager payManager = new DrivePayManager(this, returnToHomePage, paymentButton);
            payManager.pay(orderId, channel, totalMoney, DriveUtils.getLocalIpAddress(), longitude, latitude, onlinePaymentAlogrithm);
            RiskControllerManager.getInstance().start(2);
        } else {
            dismissProgressDialog();
            paymentButton.setClickable(true);
        }
    }

    private void showPayAmount(double totalMoney) {
        // At this point noPayChannel still holds the value from the previous bill. The bill
        // handler sets the button's enabled state again right after this call.
        if (noPayChannel) {
            paymentButton.setEnabled(false);
        } else {
            paymentButton.setEnabled(true);
        }
        String moreThanPay = getString(R.string.drive_more_pay);
        String money = CommonFormater.formatDouble(totalMoney);
        moreThanPay = String.format(moreThanPay, money);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(moreThanPay);
        // The highlight starts at index 4 and spans money.length() characters, so the format
        // string must place the amount at offset 4. For "12.50" the span covers indexes 4 to 9.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.drive_sportyellow)), 4, money.length() + 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        paymentButton.setText(spannableStringBuilder);
    }

    @Override
    public boolean shouldBlockClick() {
        // Treats system back like the title back button and always returns true, so the default
        // back handling does not also run.
        if (returnToHomePage) {
            FragmentIntent fragmentIntent = new FragmentIntent(HomePageFragment.class);
            fragmentIntent.addFlag(50331648);
            startFragment(fragmentIntent);
        } else {
            navigateBack();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            if (returnToHomePage) {
                FragmentIntent fragmentIntent = new FragmentIntent(HomePageFragment.class);
                fragmentIntent.addFlag(50331648);
                startFragment(fragmentIntent);
            } else {
                navigateBack();
            }
        } else if (complainText == v) {
            // Taps are gated by ViewUtils.isClickAllowed with 1000. Without a valid stored user,
            // the complaint URL carries an empty token and pid 0, plus this order's id as oid.
            if (ViewUtils.isClickAllowed(v, 1000)) {
                KDPreferenceManager manager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                KDPreferenceDrive.DdUser ddUser = manager.getKDPreferenceDrive().getUserInfo();
                String token = "";
                long pid = 0;
                if (ddUser != null && ddUser.isValid()) {
                    token = ddUser.getToken();
                    pid = ddUser.getPid();
                }

                startFragment(SimpleWebViewFragment
                        .openUrl(H5URLCreator.getDriveComplaintURL() + "?token=" + token + "&pid=" + pid + "&oid=" + orderId));
            }
        } else if (paymentButton == v) {
            // With no bill loaded yet, the tap does nothing.
            if (totalMoney == null) {
                return;
            }
            // The dialog opened here is closed by startPayment only when no channel is checked.
            showProgressDialog(getString(R.string.drive_loading_currenttip));
            // The button stays unclickable until onResume runs or startPayment finds no checked
            // channel.
            paymentButton.setClickable(false);
            startPayment(totalMoney);
        }
    }

    public void onEventMainThread(DriveOrderBillEvent event) {
        PLog.debug("OrderCancelPayFragment", "onEventMainThread DriveOrderBillEvent");
        // With notNeedPay set, the handler shows a toast and opens the cancel screen. Otherwise it
        // sets the fee text, the amounts, the description, the button and the channel list.
        if (event != null && event.response != null) {
            DriveOrderBillResponse response = event.response;
            if (response != null && response.notNeedPay) {
                // 不需要支付费用，直接完成支付流程
                ToastUtils.showToast(getActivity(), R.string.replenish_bill_success_content);
                gotoCancelOrder();
            } else {
                String remark = "";
                List<PayOrderFeeItem> feeItems = response.feeItems;
                if (feeItems != null && feeItems.size() > 0) {
                    // When several items have type 2, the last one sets both remark and feeText.
                    for (PayOrderFeeItem tmpItem : feeItems) {
                        if (tmpItem.type == 2) {
                            remark = tmpItem.detail;
                            feeText = "" + tmpItem.money;
                            feeText = FeeUtils.normalizeFee(feeText);
                        }
                    }
                }

                feeTotalText.setText(feeText);

                // totalMoney becomes non-null here, which lets the pay button's click handler
                // proceed. shouldPayFee is the amount shown on the button.
                totalMoney = response.totalMoney;
                shouldPayFee = response.shouldPayFee;

                // One character is dropped from the front when the remark contains '(' or
                // full-width '（', and one from the end when it contains ')' or '）'. For example,
                // "(waited 10 min)" becomes "waited 10 min".
                if (!TextUtils.isEmpty(remark)) {
                    if (remark.contains("(")) {
                        remark = remark.substring(1, remark.length());
                    } else if (remark.contains("（")) {
                        remark = remark.substring(1, remark.length());
                    }
                    if (remark.contains(")")) {
                        remark = remark.substring(0, remark.length() - 1);
                    } else if (remark.contains("）")) {
                        remark = remark.substring(0, remark.length() - 1);
                    }
                }
                // The description is formatted from the trimmed remark and feeText. Both variants
                // also get left gravity, 18/10/18/20 dp padding and the same background; other
                // cancel types keep the layout text but still become visible.
                if (cancelFrom == 3) {
                    describeText.setText(getString(R.string.drive_cancel_desc_driver, remark, feeText));
                    describeText.setGravity(Gravity.LEFT);
                    describeText.setPadding(DriveUtils.dpToPx(getActivity(), 18.0F), DriveUtils.dpToPx(getActivity(), 10.0F), DriveUtils.dpToPx(getActivity(), 18.0F), DriveUtils.dpToPx(getActivity(), 20.0F));
                    describeText.setBackgroundColor(getResources().getColor(R.color.drive_default_bg_1));
                } else if (cancelFrom == 2) {
                    describeText.setText(getString(R.string.drive_cancel_desc_passager, remark, feeText));
                    describeText.setGravity(Gravity.LEFT);
                    describeText.setPadding(DriveUtils.dpToPx(getActivity(), 18.0F), DriveUtils.dpToPx(getActivity(), 10.0F), DriveUtils.dpToPx(getActivity(), 18.0F), DriveUtils.dpToPx(getActivity(), 20.0F));
                    describeText.setBackgroundColor(getResources().getColor(R.color.drive_default_bg_1));
                }
                describeText.setVisibility(View.VISIBLE);
                // Runs before the channel block below, so the enabled state it sets is overwritten
                // there.
                showPayAmount(shouldPayFee);

                List<PayChannelItem> payChannel = response.channelItems;
                // A missing or empty channel list disables the button, hides the channel view and
                // shows the cash tips instead.
                if (payChannel == null || payChannel.size() < 1) {
                    // noPayChannel is set to true here and cleared when a later bill has channels.
                    noPayChannel = true;
                    paymentButton.setEnabled(false);
                    paymentChannelView.setVisibility(View.GONE);
                    cashTipsText.setVisibility(View.VISIBLE);
                } else {
                    PLog.debug("OrderCancelPayFragment", "event payChannel size:" + payChannel.size());
                    noPayChannel = false;
                    paymentButton.setEnabled(true);
                    paymentChannelView.setVisibility(View.VISIBLE);
                    cashTipsText.setVisibility(View.GONE);
                    // Each channel item becomes a config at the same index, with its type as the
                    // channel and its text as the promote text.
                    KuaidiPaymentConfigResponse.KuaidiPaymentConfig[] configs = new KuaidiPaymentConfigResponse.KuaidiPaymentConfig[payChannel.size()];
                    for (int i = 0; i < payChannel.size(); i++) {
                        KuaidiPaymentConfigResponse.KuaidiPaymentConfig config = new KuaidiPaymentConfigResponse.KuaidiPaymentConfig();
                        config.setChannel(payChannel.get(i).type);
                        // 这里不返回,默认使用
                        config.setEnable(1);
                        config.setPromote(payChannel.get(i).text);
                        configs[i] = config;
                    }
                    isNewChannel = response.isNew;
                    // The entries are built from every config; the channel view replaces its
                    // content with them.
                    List<KuadiPaymentChannelItem.PaymentChannelEntry> channelEntries = paymentChannelManager.buildChannelEntries(configs);
                    paymentChannelView.setKuadiPaymentChannelView(channelEntries);
                    // All channels are expanded when the bill marks them new, or when the second
                    // entry has activity text. Otherwise the view keeps its default.
                    if (isNewChannel) {
                        paymentChannelView.showMoreChannels();
                    } else if (channelEntries.size() > 1 && !TextUtils.isEmpty(channelEntries.get(1).activityText)) {
                        paymentChannelView.showMoreChannels();
                    }
                }
            }
        }
    }

    /**
     * Acts only on order state code 2 with payState 2. A cancelType below 1 goes to
     * DriveOrderInfoFragment under the key "order_id" with from_pay_fragment; other types go to
     * DriveOrderCancelFragment under "extra_order_id". Both paths ask the next screen to return
     * home and then close this fragment with navigateBackWithFlag(false).
     */
    private void routeByOrderState(Order order) {
        if (order == null) {
            PLog.debug("OrderCancelPayFragment", "handPayWithCash order is null");
            return;
        }
        if (order.getOrderState().code == 2 && order.payState == 2) {
            int cancelFrom = order.cancelType;
            if (cancelFrom < 1) {
                FragmentIntent fragmentIntent = new FragmentIntent(DriveOrderInfoFragment.class);
                fragmentIntent.addFlag(50331648);
                Bundle args = new Bundle();
                args.putLong("order_id", order.orderId);
                args.putBoolean("extra_return_homepage", true);
                args.putBoolean("from_pay_fragment", true);
                fragmentIntent.setExtra(args);
                startFragment(fragmentIntent);
                navigateBackWithFlag(false);
            } else {
                FragmentIntent fragmentIntent = new FragmentIntent(DriveOrderCancelFragment.class);
                fragmentIntent.addFlag(50331648);
                Bundle args = new Bundle();
                args.putLong("extra_order_id", order.orderId);
                args.putBoolean("extra_return_homepage", true);
                fragmentIntent.setExtra(args);
                startFragment(fragmentIntent);
                navigateBackWithFlag(false);
            }
        }
    }

    /**
     * 司机取消等待费事件：订单已取消时跳转到对应页面
     */
    public void onEventMainThread(DriverCancelWaitingFeeEvent event) {
        PLog.debug("OrderCancelPayFragment", "DriverCancelWaitingFeeEvent: event " + event);
        // Reads the stored order rather than the event, so it relies on an earlier
        // OrderUpdateEvent. Only state code 3 leads anywhere, and the jump intent's extras are
        // replaced by a new bundle holding the order id and the return flag.
        if (order.getOrderState().code == 3) {
            Bundle args = new Bundle();
            FragmentIntent intent = DriveJumpIntentManager.getInstance().generateDriveJumpIntent(order, getActivity(), returnToHomePage);
            args.putLong("extra_order_id", order.orderId);
            args.putBoolean("extra_return_homepage", returnToHomePage);
            intent.setExtra(args);
            startFragment(intent);
            navigateBackWithFlag(false);
        }
    }

    @Override
    public void onEventMainThread(OrderUpdateEvent event) {
        PLog.debug("OrderCancelPayFragment", "OrderUpdateEvent: event " + event);
        // Handles three cases. An empty action only logs. The action sent from onStart does the
        // first load and runs initViews and initData each time it arrives. Any other action routes
        // by the order's state.
        if (TextUtils.isEmpty(event.action)) {
            PLog.debug("OrderCancelPayFragment", "OrderUpdateEvent fragmentTag is null");
        } else if (event.action.equals("OrderCancelPayFragment")) {
            order = event.order;
            cancelFrom = order.cancelType;
            initViews();
            initData();
        } else {
            if (event.order == null) {
                PLog.debug("OrderCancelPayFragment", "OrderUpdateEvent order is null!!!!");
                return;
            }
            order = event.order;
            // For state code 2, payState 2 goes through routeByOrderState, and payState 1 shows a
            // toast and opens the cancel screen without closing this one. For state code 3, a
            // toast is shown, and cancelType 2 or 3 replaces this fragment with
            // DriveCancelOrderNoFeeFragment.
            if (order.getOrderState().code == 2) {
                if (order.payState == 2) {
                    routeByOrderState(event.order);
                } else if (order.payState == 1) {
                    ToastUtils.showToast(getActivity(), R.string.replenish_bill_success_content);
                    gotoCancelOrder();
                }
            } else if (order.getOrderState().code == 3) {
                ToastUtils.showToast(getActivity(), R.string.drive_cancel_order);
                if (order.cancelType == 2 || order.cancelType == 3) {
                    Bundle args = new Bundle();
                    FragmentIntent fragmentIntent = new FragmentIntent(DriveCancelOrderNoFeeFragment.class);
                    args.putLong("extra_order_id", order.orderId);
                    args.putBoolean("extra_return_homepage", returnToHomePage);
                    fragmentIntent.setExtra(args);
                    startFragment(fragmentIntent);
                    navigateBackWithFlag(false);
                }
            }
        }
    }

    public void onEventMainThread(DriverBriefInfoEvent event) {
        Driver driver = event.driver;
        PLog.debug("OrderCancelPayFragment", "DriverBriefInfoEvent: driver" + driver);
        // The driver view is filled only if initViews has already run.
        showDriverInfo(driver);
    }

    public void onEventMainThread(PayCashEvent event) {
        PLog.debug("OrderCancelPayFragment", "PaymentEvent oid:" + event.orderId);

        // 现金支付成功，给出支付成功提示，根据订单获取订单信息，routeByOrderState去处理
        ToastUtils.showToast(getActivity(), R.string.drive_pay_cash_success);
        // Queries under "pay_cash_tag", which differs from the "OrderCancelPayFragment" action
        // that triggers the first load.
        OrderInfoManager.getInstance().queryOrderDetail("pay_cash_tag", event.orderId);

    }

    public void onEventMainThread(ChangeFeeEvent event) {
        // 只处理挂在该界面的通知吧，不像PayCashEvent那种
        if (event.getOrderId() == orderId) {
            ToastUtils.showToast(getActivity(), R.string.driver_fee_change);
            // Reloading the bill refreshes the fee, the amounts and the channels, and it can leave
            // this screen if the new bill has notNeedPay.
            requestOrderBill(event.getOrderId());
        }
    }

    public void onEventMainThread(DriveRequestSignFailedEvent event) {
        if (event != null && event.getdError() != null) {
            // Only error code 200039 reloads the bill for this order; other sign failures are
            // ignored here.
            if (event.getdError().getCode() == 200039) {
                requestOrderBill(orderId);
            }
        }
    }

    private void gotoCancelOrder() {
        Bundle args = new Bundle();
        // Unlike the routing paths, this opens DriveOrderCancelFragment without calling
        // navigateBackWithFlag. It uses the stored orderId rather than the order object's id.
        FragmentIntent cancelIntent = new FragmentIntent(DriveOrderCancelFragment.class);
        cancelIntent.addFlag(50331648);
        args.putLong("extra_order_id", orderId);
        args.putBoolean("extra_return_homepage", true);
        cancelIntent.setExtra(args);
        startFragment(cancelIntent);
    }
}
