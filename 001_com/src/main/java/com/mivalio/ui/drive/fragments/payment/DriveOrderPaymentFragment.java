/*
 * Shows the bill for a drive order and takes the user through voucher choice and online payment.
 * On first start it requests the bill. The DriveOrderBillEvent handler fills the total, the fee
 * breakdown, the payment channels and any pending voucher, then asks for the voucher list. The
 * list comes back as DriveVoucherRefreshEvent, which sets the voucher row through
 * refreshVoucherLayout's numeric status codes. Picking a voucher goes to the server and returns as
 * a DriveVoucherChangeEvent with the amount still due, which drives the pay button text. Pressing
 * pay re-fetches the order tagged with TAG; OrderUpdateEvent then either jumps to order info for a
 * paid or closed order or starts payment, while sign failures, fee changes and the retry dialog
 * reload the bill, with isPaymentRetry and skipRetryPay deciding what that bill does.
 */
package com.mivalio.ui.drive.fragments.payment;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.CityConfig;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.biz.drive.managers.DriveAlipayPaymentAlogrithm;
import com.mivalio.biz.drive.managers.DriveOrderPayFragmentManager;
import com.mivalio.biz.drive.managers.DriveWeiXinPaymentAlogrithm;
import com.mivalio.biz.drive.order.Order;
import com.mivalio.biz.drive.order.OrderInfoManager;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.biz.drive.payment.DrivePayManager;
import com.mivalio.biz.drive.payment.DrivePaymentChannelManager;
import com.mivalio.biz.drive.payment.DriveVoucherManager;
import com.mivalio.biz.drive.payment.DriveVoucherStatus;
import com.mivalio.biz.riskmanagement.RiskControllerManager;
import com.mivalio.biz.taxi.common.TaxiCityConfigManager;
import com.mivalio.biz.utils.h5.H5URLCreator;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceDrive;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.db.greengen.DriveOrder;
import com.mivalio.bridge.eventbus.drive.ChangeFeeEvent;
import com.mivalio.bridge.eventbus.drive.DriveOrderBillEvent;
import com.mivalio.bridge.eventbus.drive.DriveRequestSignFailedEvent;
import com.mivalio.bridge.eventbus.drive.DriveVoucherChangeEvent;
import com.mivalio.bridge.eventbus.drive.DriveVoucherRefreshEvent;
import com.mivalio.bridge.eventbus.drive.OrderUpdateEvent;
import com.mivalio.bridge.eventbus.drive.PayCashEvent;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.adapter.DriveError;
import com.mivalio.bridge.http.drive.response.DriveOrderBillResponse;
import com.mivalio.bridge.http.drive.response.DrivePaySignResponse;
import com.mivalio.bridge.http.drive.response.DriveVoucherChangeResponse;
import com.mivalio.bridge.http.drive.response.DriveVoucherListResponse;
import com.mivalio.bridge.http.drive.response.PayChannelItem;
import com.mivalio.bridge.http.drive.response.PayOrderFeeItem;
import com.mivalio.bridge.http.payment.response.KuaidiPaymentConfigResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.FeeUtils;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.ViewUtils;
import com.mivalio.capabilities.gaode.domain.KDLatLng;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.KuadiPaymentChannelItem;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialogDisplayTransListener;
import com.mivalio.ui.drive.fragments.adapter.DriveFeeDetailAdapter;
import com.mivalio.ui.drive.fragments.orderstate.DriveOrderStateBaseFragment;
import com.mivalio.ui.drive.widgets.DrivePaymentChannelView;
import com.mivalio.ui.drive.widgets.adapter.DetailFeeItem;
import com.mivalio.ui.taxi.fragments.HomePageFragment;
import com.mivalio.ui.taxi.fragments.SimpleWebViewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to order state under its own class name as the key: registered in onCreate and
 * onResumed, unregistered in onPaused. The onEventMainThread overloads receive bill, voucher,
 * order, cash, sign-failure and fee-change events, and most of the page state is driven from them.
 */
public class DriveOrderPaymentFragment extends DriveOrderStateBaseFragment implements View.OnClickListener, DriveVoucherPickFragment.OnDriveVoucherChoosedListener {

    /**
     * Argument key for the order id; jumpToOrderInfo writes the same key as a literal when it
     * opens the next page.
     */
    private static final String ORDER_ID = "order_id";

    private static final String TAG = "DriveOrderPaymentFragment";
    /**
     * Read from the arguments in onCreate and stays 0 without them; every bill, voucher and
     * payment request uses it.
     */
    private long orderId;
    /**
     * Set only when the arguments carry user_id; passed to voucher list requests and to the
     * voucher picker.
     */
    private long userId;

    private Button titleLeftButton;
    private TextView complainButton;

    private TextView totalFeeText;
    private TextView feeRuleText;
    private RelativeLayout voucherLayout;
    private TextView voucherStatusText;
    private ImageView voucherMoreIcon;
    private ProgressBar voucherLoadingBar;

    private Button paymentButton;

    private DrivePaymentChannelView channelView;
    private TextView cashTipsText;
    private View rootView;

    /**
     * Last channel picked in the channel view. Payment itself reads the checked channel from the
     * view, not this field.
     */
    private KuadiPaymentChannelItem.PaymentChannelEntry selectedChannel;

    private DriveFeeDetailAdapter feeDetailAdapter;
    private ListView feeDetailList;
    private RelativeLayout feeTotalLayout;
    private LinearLayout feeDetailLayout;
    private ImageView feeDetailArrow;
    private FrameLayout voucherDivider;

    /**
     * Taken from the current city config, with a string resource as fallback when that is empty;
     * used to build the channel manager.
     */
    private String cityName;
    /**
     * Bill total from the last DriveOrderBillEvent. This, not shouldPayAmount, is the amount
     * handed to pay().
     */
    private double totalFee;
    private DriveOrder order;

    private DrivePaymentChannelManager channelManager;
    /**
     * Copied from the bill response; when true, the channel view is expanded to show all channels.
     */
    private boolean isNewChannels;

    /**
     * Becomes true after a bill with no payment channels. While it is true, updatePayButton keeps
     * the button disabled, until a bill that has channels clears it.
     */
    private boolean noPaymentChannels;
    /**
     * When true, back navigation opens the home page instead of popping this page; the pay manager
     * and order info page receive it too.
     */
    private boolean returnToHomepage;

    private DriveOrderPayFragmentManager payFragmentManager;

    /**
     * Makes onStart request the bill only once per fragment instance, so returning from another
     * page does not reload it.
     */
    private boolean needsOrderLoad = true;
    /**
     * Set by the error dialog. A bill that arrives while it is true keeps the pending voucher,
     * skips the channel and voucher-list refresh, and resets it to false.
     */
    private boolean isPaymentRetry;

    //重新结算时不需要再重新下单
    private boolean skipRetryPay;

    /**
     * True when the last bill had a fee item of type 5 with money above 0; such a bill expands the
     * fee breakdown on its own.
     */
    private boolean hasDiscountFee;
    /**
     * Rows for the fee breakdown list, rebuilt on each bill with the mileage row first.
     */
    private ArrayList<DetailFeeItem> feeItems;
    /**
     * Set once the user collapses the breakdown. After that, bills with discounts no longer expand
     * it.
     */
    private boolean feeDetailCollapsedByUser;

    /**
     * Amount still due, set by each bill and then by each voucher change response; printed in the
     * pay button text.
     */
    private double shouldPayAmount;
    private DriveVoucherManager voucherManager;
    /**
     * Id of the voucher currently applied, or null. Every refreshVoucherLayout status except 2
     * clears it.
     */
    private Long selectedVoucherId;

    /**
     * Voucher row status from the last refreshVoucherLayout call: 1 none, 2 selected, 3 not used,
     * 4 loading, 5 cannot use, 6 refresh failed, and 0 after a bill with no pending voucher. The
     * row click branches on 5, 6 and 2.
     */
    private int voucherStatus;

    /**
     * Vouchers gathered from each successful list refresh; searched by id to find the selected
     * voucher. Each refresh appends to it.
     */
    private ArrayList<DriveVoucherListResponse.VoucherDO> mCachedVouchers;
    //待定的优惠券（账单回包时携带）
    private DriveVoucherListResponse.VoucherDO mVouch = null;

    /**
     * Location for the fee rule link, loaded from preferences on first use and then reused.
     */
    private KDLatLng mLastLatLng;

    public DriveOrderPaymentFragment() {
    }

    /**
     * Reads order id, user id and the return-home flag from the arguments, then picks the city
     * name: the current city config first, then a string resource if that is empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            orderId = bundle.getLong(ORDER_ID);

            if (bundle.containsKey("extra_return_homepage")) {
                returnToHomepage = bundle.getBoolean("extra_return_homepage");
            }

            if (bundle.containsKey("user_id")) {
                userId = bundle.getLong("user_id");
            }
        }

        payFragmentManager = new DriveOrderPayFragmentManager(this);

        CityConfig cityConfig = TaxiCityConfigManager.getInstance().getCurrentCityConfig();
        if (cityConfig != null) {
            cityName = cityConfig.getCityname();
        }

        PLog.logDebug(TAG, "cityName" + cityName + " mOrderId:" + orderId + " mUserId:" + userId);

        if (TextUtils.isEmpty(cityName)) {
            cityName = getString(R.string.city_name_hangzhou);
        }
        // Registers here as well as in onResumed; both use the class name as the key, so the two
        // calls target the same entry.
        OrderStateManager.getInstance().registerOrderStateListener(DriveOrderPaymentFragment.class.getName(), this);
        mCachedVouchers=new ArrayList<>();
    }

    @Override
    public void onPaused(Class<? extends KDBasePublishFragment> fragmentClass) {
        // Drops the order state listener while another fragment covers this one; onResumed adds it
        // back.
        super.onPaused(fragmentClass);

        PLog.logDebug(TAG, "onFragmentHide");

        OrderStateManager.getInstance().unregisterOrderStateListener(DriveOrderPaymentFragment.class.getName());
    }

    @Override
    public void onResumed(Class<? extends KDBasePublishFragment> fragmentClass) {
        super.onResumed(fragmentClass);
        OrderStateManager.getInstance().registerOrderStateListener(DriveOrderPaymentFragment.class.getName(), this);
        // After registering again, asks the state manager to re-check events for this page,
        // passing no payload.
        OrderStateManager.getInstance().checkEventForPaymentFragment(null);
    }

    /**
     * Every view must be found here before onViewCreated runs initAdapter, because that path reads
     * totalFeeText and paymentButton through updatePayButton.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.drive_payment_layout, container, false);

        initTitleBar(rootView);

        feeTotalLayout = (RelativeLayout) rootView.findViewById(R.id.fee_total_layout);

        feeTotalLayout.setOnClickListener(this);

        totalFeeText = (TextView) rootView.findViewById(R.id.fee_total_num);

        feeDetailArrow = (ImageView) rootView.findViewById(R.id.fee_detail);
        cashTipsText = (TextView) rootView.findViewById(R.id.drive_cash_tips);
        voucherDivider = (FrameLayout) rootView.findViewById(R.id.voucher_division_line);

        initVoucherView(rootView);

        voucherManager = DriveVoucherManager.getInstance();

        initChannelView(rootView);

        initFeeDetailView();

        KDUTManager.sendPageView("Drive_Payment_Evaluation");

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The flag is cleared after the first request. Later bills come only from events and
        // dialog buttons that call requestOrderBill.
        if (needsOrderLoad) {
            payFragmentManager.requestOrderBill(orderId);
            needsOrderLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        hideSoftInput(rootView);

        if (paymentButton != null) {
            // A pay press makes the button unclickable to block double taps; resuming the page
            // makes it clickable again.
            paymentButton.setClickable(true);
        }

        PLog.logDebug(TAG, "onResume");
    }

    /**
     * While totalFeeText is still empty, getTotalFeeValue gives 0 and the null voucher gives 0.
     * updatePayButton therefore takes its first branch and, with shouldPayAmount at 0, shows the
     * plain pay text.
     */
    private void initAdapter() {
        feeDetailAdapter = new DriveFeeDetailAdapter(getActivity());

        feeDetailList.setAdapter(feeDetailAdapter);

        updatePayButton((DriveVoucherListResponse.VoucherDO)null);
    }

    /**
     * Handles the voucher list result requested after each normal bill, or from a tap on the row
     * when it shows status 6.
     */
    public void onEventMainThread(DriveVoucherRefreshEvent event) {
        DriveError dError = event.getDriveError();

        PLog.logDebug(TAG, "dError:" + dError);

        if (dError != null) {
            // Code 800013 clears the selection, marks vouchers unavailable in the manager, empties
            // its list and tells the server the order uses voucher 0. If that call answers with
            // zero voucher money, the change handler keeps status 5 because it skips status 3
            // while status is 5.
            if (dError.getCode() == 800013) {
                selectedVoucherId = null;
                refreshVoucherLayout(null,5);
                updatePayButton(null);
                DriveVoucherManager.getInstance().setCurrentVoucher(DriveVoucherStatus.UNAVAILABLE, null);
                DriveVoucherManager.getInstance().setVoucherList(null);
                ToastUtils.showToast(getActivity(), R.string.drive_not_support_voucher);
                //不支持优惠券之后，更新服务器优惠券状态为未使用
                DriveVoucherManager.getInstance().changeOrderVoucher(orderId, 0L);

            } else {
                //请求失败时显示这种状态
                refreshVoucherLayout(null,6);
            }
        } else {
            PLog.logDebug(TAG, "DriveVoucherRefreshEvent success vouch:"+mVouch);

            if(DriveVoucherManager.getInstance().getVoucherList()!=null)
            {
                // Appends the manager's list to the cache used for id lookups.
                mCachedVouchers.addAll(DriveVoucherManager.getInstance().getVoucherList());
            }

            // A pending voucher from the bill with money above zero is shown as selected (status
            // 2) instead of the plain list state.
            if ((mVouch != null)&&(mVouch.getMoney()>0)) {//之前设置有待定优惠券
                refreshVoucherLayout(mVouch, 2);
            } else {
                updateVoucherLayout();
            }
        }
    }

    /**
     * Answer to changeOrderVoucher from the picker or from the unsupported-voucher path. A failed
     * or empty answer only closes the progress dialog; row and button keep their state.
     */
    public void onEventMainThread(DriveVoucherChangeEvent event) {
        PLog.logDebug(TAG, "onEventMainThread DriveVoucherChangeEvent:" + event.isSuccess());
        dismissProgressDialog();
        if (event.isSuccess() && event.getReponse() != null) {
            DriveVoucherChangeResponse response = event.getReponse();
            // Must be set before updatePayButton, which prints this amount in the button text.
            shouldPayAmount = response.shouldPay; //服务端返回的，需要支付的费用

            // Builds a voucher from the response alone so updatePayButton can compare its money
            // with the total. For example, total 30 and voucher 30 puts discount at least equal to
            // total, so the button shows the due amount only when shouldPay is above 0.
            DriveVoucherListResponse.VoucherDO curVoucherDo = new DriveVoucherListResponse.VoucherDO();
            curVoucherDo.setVoucherId(response.voucherId);
            curVoucherDo.setMoney(response.voucherMoney);
            updatePayButton(curVoucherDo);

            // Zero or negative voucher money means no voucher is applied.
            if (response.voucherMoney <= 0) { //不使用代金券
                selectedVoucherId = null;
                //暂不能使用优惠券时保持原状态
                if (voucherStatus != 5)
                    refreshVoucherLayout(null,3);
            } else {
                selectedVoucherId = curVoucherDo.getVoucherId();
                refreshVoucherLayout(curVoucherDo,2);
            }
        }
    }

    /**
     * Finds the cached voucher whose id equals selectedVoucherId. Returns null when the shown
     * total is 0 or unparsable, when the cache is empty, or when nothing is selected; a null
     * selectedVoucherId never matches because equals(null) is false.
     */
    private DriveVoucherListResponse.VoucherDO getDriveOrderVoucher() {
        double totalFee = 0;
        try {
            totalFee = Double.parseDouble(totalFeeText.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DriveVoucherListResponse.VoucherDO select_cupon = null;
        if (totalFee > 0) {
            if (mCachedVouchers != null && !mCachedVouchers.isEmpty()) {
                for (DriveVoucherListResponse.VoucherDO vdo : mCachedVouchers) {
                    if ((vdo.getVoucherId().equals(selectedVoucherId))) {
                        select_cupon = vdo;
                        break;
                    }
                }
            }
        }
        return select_cupon;
    }

    /**
     * Clears the left button text unless the page returns home, and adds a complaint text button
     * to the right container; onClick handles both.
     */
    private void initTitleBar(View rootView) {
        RelativeLayout titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.drive_payment_title);

        titleLeftButton = (Button) titleBarLayout.findViewById(R.id.titlebarLeftButton);

        if (!returnToHomepage) {
            titleLeftButton.setText(null);
        }

        titleLeftButton.setOnClickListener(this);

        TextView titleCenterText = (TextView) titleBarLayout.findViewById(R.id.titlebarTV);
        titleCenterText.setText(R.string.taxi_payment_title);

        LinearLayout rightContainerLayout = (LinearLayout) titleBarLayout.findViewById(R.id.titlebarRightContainerLayout);

        complainButton = new TextView(getActivity());
        complainButton.setText(R.string.drive_remark_complain);
        complainButton.setTextColor(getResources().getColor(R.color.black_text));
        complainButton.setOnClickListener(this);

        rightContainerLayout.addView(complainButton);
    }

    private void initVoucherView(View rootView) {
        voucherLoadingBar = (ProgressBar) rootView.findViewById(R.id.cupon_loading_bar);
        voucherMoreIcon = (ImageView) rootView.findViewById(R.id.cupon_more);
        voucherStatusText = (TextView) rootView.findViewById(R.id.cupon_status_view);
        // Gives the status text a fixed 55dp height, aligned to the right with a 56dp right margin
        // and centred vertically.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DriveUtils.dpToPx(getActivity(), 55));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.setMargins(0, 0, DriveUtils.dpToPx(getActivity(), 56), 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        voucherStatusText.setLayoutParams(params);

        voucherLayout = (RelativeLayout) rootView.findViewById(R.id.cupon_item_layout);
        voucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps within 800 ms of the last accepted one.
                if (!ViewUtils.allowClick(view, 800L)) {
                    return;
                }
                // Status 6 requests the list again and shows the loading status until
                // DriveVoucherRefreshEvent answers.
                if (voucherStatus == 6) { //刷新优惠券
                    DriveVoucherManager.getInstance().requestOrderVoucherList(userId, orderId);
                    refreshVoucherLayout(null, 4);//刷新
                } else if (voucherStatus == 5/*不能使用优惠券*/) {
                    ToastUtils.showToast(getActivity(), R.string.drive_not_support_voucher);
                } else {
                    hideSoftInput();

                    DriveVoucherListResponse.VoucherDO select_cupon = null;
                    // Primes the picker through setCurrentVoucher. It passes null unless the
                    // status is 2; then it passes the cached voucher with the selected id, or null
                    // if that id is not cached.
                    if (voucherStatus != 2) {//没有选择代金券，voucher_id=null
                        PLog.logDebug(TAG, "not select ");
                        DriveVoucherManager.getInstance().setCurrentVoucher(DriveVoucherStatus.NOMAL, null);
                    } else {//已经选择了某一张代金券
                        PLog.logDebug(TAG, "select one mVoucherId:" + String.valueOf(selectedVoucherId));
                        if (mCachedVouchers != null && !mCachedVouchers.isEmpty()) {
                            for (DriveVoucherListResponse.VoucherDO vdo : mCachedVouchers) {
                                if ((vdo.getVoucherId().equals(selectedVoucherId))) {
                                    select_cupon = vdo;
                                    break;
                                }
                            }
                        }

                        DriveVoucherManager.getInstance().setCurrentVoucher(DriveVoucherStatus.NOMAL, select_cupon);
                    }
                    // Either choice shows a progress dialog and asks the server to change the
                    // order voucher, with 0 meaning none; the DriveVoucherChangeEvent handler
                    // closes the dialog.
                    DriveVoucherManager.getInstance().showVoucherPicker(getChildFragmentManager(), userId,
                            new DriveVoucherPickFragment.OnDriveVoucherChoosedListener() {
                                @Override
                                public void onVoucherChosen(DriveVoucherListResponse.VoucherDO voucher) {
                                    //根据用户选择优惠，请求优惠状态，返回成功后UI显示
                                    Long uVoucherId = voucher.getVoucherId();

                                    showProgressDialog(getString(R.string.drive_loading_currenttip));
                                    DriveVoucherManager.getInstance().changeOrderVoucher(orderId, uVoucherId);
                                }
                                @Override
                                public void onNoVoucherChosen() {
                                    showProgressDialog(getString(R.string.drive_loading_currenttip));
                                    DriveVoucherManager.getInstance().changeOrderVoucher(orderId, (long)0);

                                }
                            });
                }
                // Sent on every tap that passes the 800 ms check, whatever the status.
                KDUTManager.sendEvent("dic");
            }
        });
    }

    /*更新本地保留的优惠券状态*/
    private void updateVoucherLayout() {
        PLog.logDebug(TAG, "updateVoucherLayout mCachedVouchers size:" + mCachedVouchers.size());
        // Status 3 (not used) when any vouchers are cached; otherwise status 1, which disables the
        // row.
        if (mCachedVouchers != null && !mCachedVouchers.isEmpty()) {
            refreshVoucherLayout(null, 3);
        } else {
            refreshVoucherLayout(null, 1);
        }
    }

    /**
     * Wires the pay button and the channel view. The channel manager is built with cityName as it
     * stands when the view is created.
     */
    private void initChannelView(final View rootView) {
        paymentButton = (Button) rootView.findViewById(R.id.payment_button);
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PLog.logDebug(TAG, "mPaymentButton onclick");

                // Stays unclickable until onResume, or until a tagged order update with no order
                // reports that the fetch failed.
                paymentButton.setClickable(false);

                // A normal pay press is never a retry, so the bill handler's retry branch cannot
                // fire from the resulting flow.
                isPaymentRetry = false;

                DriveVoucherListResponse.VoucherDO select_cupon = null;
                double discount_fee = 0;
                if (mCachedVouchers != null && !mCachedVouchers.isEmpty()) {
                    for (DriveVoucherListResponse.VoucherDO vdo : mCachedVouchers) {
                        if ((vdo.getVoucherId().equals(selectedVoucherId))) {
                            select_cupon = vdo;
                            break;
                        }
                    }
                }
                if (select_cupon != null) {
                    discount_fee = select_cupon.getMoney();
                }

                // Payment starts only after the order is fetched again. The update is tagged with
                // TAG, and the OrderUpdateEvent handler pays only for that tag.
                refreshOrder();

                KDUTManager.sendEvent("dil");
            }
        });

        if (order != null) {
            cityName = order.getCity();
        }

        channelView = (DrivePaymentChannelView) rootView.findViewById(R.id.payment_channel_view);
        channelView.setChannelHint(getResources().getString(R.string.payment_hint));

        channelManager = new DrivePaymentChannelManager(getAttachedActivity(), cityName);

        channelView.setOnPaymentChannelChangeListener(new DrivePaymentChannelView.OnPaymentChannelChangeListener() {
            @Override
            public void onPaymentChannelChanged(KuadiPaymentChannelItem.PaymentChannelEntry entry) {
                selectedChannel = entry;
                updatePayButton(getDriveOrderVoucher());

                // Channel code 1 sends one pair of analytics events; every other code sends the
                // other pair.
                if (selectedChannel.channelCode == 1) {
                    KDUTManager.sendEvent("die");
                    KDUTManager.sendEvent("dih");
                } else {
                    KDUTManager.sendEvent("dif");
                    KDUTManager.sendEvent("dig");
                }
            }
        });
    }

    private void refreshOrder() {
        fetchOrderInfo();
    }

    /**
     * Compares voucher money with the total parsed from totalFeeText. Total 50 with voucher 10
     * takes the else branch, enables the button when channels exist and shows shouldPayAmount.
     * Total 20 with voucher 20 takes the first branch and shows the plain text when
     * shouldPayAmount is 0.
     */
    private void updatePayButton(DriveVoucherListResponse.VoucherDO mCurrVodo) {
        double realAmount = getTotalFeeValue();

        double discountAmount = 0;
        if (mCurrVodo != null)
            discountAmount = mCurrVodo.getMoney();
        if (discountAmount >= realAmount) {
            // A negative total shows the plain text and disables the button.
            if(realAmount<0)
            { paymentButton.setText(R.string.drive_payment);
                paymentButton.setEnabled(false);
            }else {
                if (shouldPayAmount > 0) {
                    String payTipsFormat = getString(R.string.drive_more_pay);

                    String feeStr = CommonFormater.formatDouble(shouldPayAmount);

                    String payTips = String.format(payTipsFormat, feeStr);

                    SpannableStringBuilder builder = new SpannableStringBuilder(payTips);

                    ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.drive_sportyellow));

                    // Colours the amount starting at character 4 of the formatted text; a
                    // five-character amount spans 4 to 9. The format string must place the amount
                    // at that offset.
                    builder.setSpan(greenSpan, 4, 4 + feeStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    paymentButton.setText(builder);
                } else {
                    paymentButton.setText(R.string.drive_payment);
                }
            }
        } else {
            // Of the total branches, only this one enables the button; a bill that brings payment
            // channels back enables it too. The branch above leaves the enabled state as it was
            // unless the total is negative.
            paymentButton.setEnabled(!noPaymentChannels);
            // Same text as the first branch builds, always printing shouldPayAmount rather than
            // total minus voucher.
            String payTipsFormat = getString(R.string.drive_more_pay);

            String feeStr = CommonFormater.formatDouble(shouldPayAmount);

            String payTips = String.format(payTipsFormat, feeStr);

            SpannableStringBuilder builder = new SpannableStringBuilder(payTips);

            ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.drive_sportyellow));

            builder.setSpan(greenSpan, 4, 4 + feeStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            paymentButton.setText(builder);
        }
    }

    /**
     * 按类型刷新优惠券栏的显示状态
     */
    private void refreshVoucherLayout(DriveVoucherListResponse.VoucherDO mCurrVodo, int type) {
        PLog.logDebug(TAG, " refreshCuponLayout type:" + type);
        // Records the type in voucherStatus, which the row click reads. An unknown type changes
        // only voucherStatus.
        voucherStatus=type;
        // Type 0 hides the status text but keeps the arrow and leaves the row enabled, so a tap
        // opens the picker.
        if (type == 0) {
            voucherStatusText.setVisibility(View.INVISIBLE);
            voucherMoreIcon.setVisibility(View.VISIBLE);
            voucherLoadingBar.setVisibility(View.GONE);
            voucherLayout.setEnabled(true);
            selectedVoucherId = null;
        } else if (type == 1) {
            voucherStatusText.setText(R.string.drive_cupon_no);
            voucherStatusText.setVisibility(View.VISIBLE);
            voucherMoreIcon.setVisibility(View.INVISIBLE);
            voucherLoadingBar.setVisibility(View.GONE);
            voucherLayout.setEnabled(false);
            selectedVoucherId = null;
        } else if (type == 2) {
            // Type 2 with a null voucher keeps the earlier text and selection and only restores
            // the arrow and the enabled state. A null money value shows as 0.
            if (mCurrVodo != null) {
                selectedVoucherId = mCurrVodo.getVoucherId();
                double voucherMoney = 0;
                if (mCurrVodo.getMoney() != null)
                    voucherMoney = mCurrVodo.getMoney();
                String cupon_str = String.format(getString(R.string.taxi_voucher_format), CommonFormater.formatDouble(voucherMoney));
                voucherStatusText.setText(cupon_str);
                voucherStatusText.setVisibility(View.VISIBLE);
            }
            voucherMoreIcon.setVisibility(View.VISIBLE);
            voucherLoadingBar.setVisibility(View.GONE);
            voucherLayout.setEnabled(true);
        } else if (type == 3) {//代金券没有使用
            voucherStatusText.setText(R.string.drive_cupon_not_use);
            voucherStatusText.setVisibility(View.VISIBLE);
            voucherMoreIcon.setVisibility(View.VISIBLE);
            voucherLoadingBar.setVisibility(View.GONE);
            voucherLayout.setEnabled(true);
            selectedVoucherId = null;

        } else if (type == 4) {//代金券加载状态
            voucherStatusText.setText(R.string.drive_cupon_loading);
            voucherStatusText.setVisibility(View.VISIBLE);
            voucherMoreIcon.setVisibility(View.INVISIBLE);
            voucherLoadingBar.setVisibility(View.VISIBLE);
            voucherLayout.setEnabled(false);
            selectedVoucherId = null;
        } else if (type ==5) {//暂不能使用代金券
            voucherStatusText.setText(R.string.drive_cupon_cannot_use);
            voucherStatusText.setVisibility(View.VISIBLE);
            voucherMoreIcon.setVisibility(View.INVISIBLE);
            voucherLoadingBar.setVisibility(View.GONE);
            voucherLayout.setEnabled(true);
            selectedVoucherId = null;
        } else if (type ==6) {//刷新优惠券列表失败
            voucherStatusText.setVisibility(View.VISIBLE);
            voucherStatusText.setText(R.string.drive_cupon_refresh_failed);
            voucherMoreIcon.setVisibility(View.INVISIBLE);
            voucherLoadingBar.setVisibility(View.GONE);
            voucherLayout.setEnabled(true);
            selectedVoucherId = null;
        }

    }

    /**
     * Reads the total back from the displayed text; empty or unparsable text gives 0.
     */
    private double getTotalFeeValue() {
        double totalAmount = 0;

        String valueStr = totalFeeText.getText().toString();

        if (!TextUtils.isEmpty(valueStr)) {
            try {
                totalAmount = Double.parseDouble(valueStr);
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
            }
        }
        return totalAmount;
    }

    /**
     * The TAG on this update is what lets the OrderUpdateEvent handler treat its answer as a pay
     * request.
     */
    private void fetchOrderInfo() {
        OrderInfoManager.getInstance().notifyOrderUpdateTagged(TAG, orderId);
    }

    /**
     * Opens order info with the return-home and from-pay flags set, then navigates back from this
     * page.
     */
    private void jumpToOrderInfo(Order order) {
        PLog.logDebug(TAG, "handPayFinishWithPolling 页面跳转！");

        FragmentIntent fragmentIntent = new FragmentIntent(DriveOrderInfoFragment.class);

        fragmentIntent.addFlag(50331648);

        Bundle bundle = new Bundle();

        bundle.putLong("order_id", order.orderId);
        bundle.putBoolean("extra_return_homepage", true);
        bundle.putBoolean("from_pay_fragment", true);

        fragmentIntent.setExtra(bundle);

        startFragment(fragmentIntent);

        navigateBackWithFlag(false);
    }

    /**
     * Receives order updates from any source. Paid and closed states navigate whatever the action,
     * but payment starts only for updates tagged with TAG.
     */
    @Override
    public void onEventMainThread(OrderUpdateEvent event) {
        Order order = event.order;

        PLog.logDebug(TAG,"OrderUpdateEvent : " + order);

        // A tagged update with no order means the fetch after a pay press failed, so the dialog
        // closes and the button becomes clickable again.
        if(event.action != null && event.action.equals(TAG) && order == null){
            dismissProgressDialog();
            paymentButton.setClickable(true);
        }

        if (order == null) {
            return;
        }

        // Pay state 2 navigates only for pay type 1 or 2; other pay types fall through to the tag
        // check.
        if(order.payState == 2){
            if(order.payType == 2 || order.payType == 1){
                jumpToOrderInfo(event.order);
                return;
            }
        }else if(order.payState == 3){
            ToastUtils.showToast(getActivity(),R.string.drive_order_colsed_toast);
            jumpToOrderInfo(event.order);
            return;
        }

        // Past this point only updates requested by fetchOrderInfo continue.
        if(TextUtils.isEmpty(event.action) || !event.action.equals(TAG) || order == null){
            return;
        }
        KuadiPaymentChannelItem.PaymentChannelEntry channel =   channelView.getCheckedPaymentChannel();

        // With no checked channel no payment starts, but risk control still starts below.
        if (channel != null) {
            DrivePayManager.OnlinePaymentAlogrithm<DrivePaySignResponse> alogrithm = null;
            int paymentType = 1;

            // Code 1 uses the Alipay flow with payment type 1 and code 2 the WeiXin flow with type
            // 2. Any other code passes a null flow with type 1.
            if (channel.channelCode == 1) {
                alogrithm = new DriveAlipayPaymentAlogrithm(getAttachedActivity());
            } else if (channel.channelCode == 2) {
                alogrithm = new DriveWeiXinPaymentAlogrithm(getAttachedActivity(), paymentButton);
                paymentType = 2;
            }

            DrivePayManager orderPayManager = new DrivePayManager(this, returnToHomepage, paymentButton);

            String spbillCreateIp = DriveUtils.getLocalIpAddress();

            if (spbillCreateIp == null) {
                spbillCreateIp = "0.0.0.0";
            }

            showProgressDialog(getString(R.string.drive_loading_currenttip));

            //定位不可用时使用订单中的位置
            double currentLongtitude = order.endLng;
            double currentLatitude = order.endLat;

            // The last AMap fix replaces the order's end point only when both the location service
            // and a fix exist.
            KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
            if(locationManager!=null){
                AMapLocation aMapLocation = locationManager.getLastAMapLocation();
                if(aMapLocation!=null){
                    currentLongtitude = aMapLocation.getLongitude();
                    currentLatitude = aMapLocation.getLatitude();
                }
            }
            // Passes totalFee, the bill total, together with the chosen flow and the coordinates.
            orderPayManager.pay(orderId, paymentType, totalFee,  spbillCreateIp, currentLongtitude, currentLatitude, alogrithm);
        }
        // Runs for every tagged update that carries an order, whether or not a channel was
        // checked.
        RiskControllerManager.getInstance().start(2);

    }

    /**
     * Builds the complaint URL with token, pid and oid query parameters. With no valid stored
     * user, token is empty and pid is 0.
     */
    private void getLoginInfoAndOpenComplaint(){
        KDPreferenceDrive.DdUser userInfo = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPreferenceDrive().getUserInfo();
        String token;
        long pid;
        if (userInfo != null && userInfo.isValid()) {
            token = userInfo.getToken();
            pid = userInfo.getPid();
        } else {
            token = "";
            pid = 0L;
        }
        startFragment(SimpleWebViewFragment.openUrl(H5URLCreator.getDriveComplaintURL() + "?token=" + token + "&pid=" + pid + "&oid=" + orderId));
    }

    private void initFeeDetailView() {
        feeDetailLayout = (LinearLayout) rootView.findViewById(R.id.fee_detail_layout);
        feeDetailList = (ListView) rootView.findViewById(R.id.fee_detail_list);

        feeRuleText = (TextView) rootView.findViewById(R.id.drive_fee_rule);
        feeRuleText.setOnClickListener(this);
    }

    /**
     * Expanding turns the arrow up, shows the list and hides the voucher divider; collapsing
     * reverses all three.
     */
    private void setFeeDetailExpanded(boolean expand) {
        if (expand) {
            feeDetailArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.address_arrow_up));
            feeDetailLayout.setVisibility(View.VISIBLE);
            voucherDivider.setVisibility(View.GONE);
        } else {
            feeDetailArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.address_arrow_down));
            feeDetailLayout.setVisibility(View.GONE);
            voucherDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches by view identity to the title button, complaint button, total row and fee rule
     * link.
     */
    @Override
    public void onClick(View view) {


        if (titleLeftButton == view) {
            // Same navigation as shouldBlockClick.
            if (returnToHomepage) {
                FragmentIntent fragmentIntent = new FragmentIntent(HomePageFragment.class);

                fragmentIntent.addFlag(50331648);

                startFragment(fragmentIntent);
            } else {
                navigateBack();
            }

            KDUTManager.sendEvent("dia");

        } else if (complainButton == view) {
            // Complaint and fee rule taps are ignored within 1000 ms of the last accepted one.
            if (com.mivalio.bridge.util.ViewUtils.isClickAllowed(view, 1000L)) {
                getLoginInfoAndOpenComplaint();
                KDUTManager.sendEvent("dim");
            }
        } else if (feeTotalLayout == view) {
            // Only a collapse sets feeDetailCollapsedByUser; expanding again does not clear it.
            if (feeDetailLayout.getVisibility() == View.VISIBLE) {
                setFeeDetailExpanded(false);
                feeDetailCollapsedByUser = true;
            } else {
                setFeeDetailExpanded(true);//展开
            }

            KDUTManager.sendEvent("dib");
        } else if (feeRuleText == view) {
            if (com.mivalio.bridge.util.ViewUtils.isClickAllowed(view, 1000L)) {

                // Loads the location from preferences once. Without it, the rule page opens with
                // no coordinates.
                if (mLastLatLng == null) {
                    KDPreferenceManager preferenceManager = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                    mLastLatLng = preferenceManager.getKDPreferenceDefault().getLastLatLng();
                }
                if (mLastLatLng != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(H5URLCreator.getDriveFeeRuleURL());
                    sb.append("?");
                    sb.append("daijia_lat=").append(mLastLatLng.getLat());
                    sb.append("&");
                    sb.append("daijia_lng=").append(mLastLatLng.getLng());
                    startFragment(SimpleWebViewFragment.openUrl(sb.toString()));
                }else{
                    startFragment(SimpleWebViewFragment.openUrl(H5URLCreator.getDriveFeeRuleURL()));
                }
                KDUTManager.sendEvent("did");
            }
        }
    }

    /**
     * Always returns true after navigating home or back, the same way the title button does.
     */
    @Override
    public boolean shouldBlockClick() {
        if (returnToHomepage) {
            FragmentIntent fragmentIntent = new FragmentIntent(HomePageFragment.class);

            fragmentIntent.addFlag(50331648);

            startFragment(fragmentIntent);
        } else {
            navigateBack();
        }

        return true;
    }

    /**
     * Sets the total and the due amount, then either leaves for order info when nothing is due or
     * rebuilds fee rows, voucher state and channels. A null event or response skips to the voucher
     * reload at the end unless a retry is pending.
     */
    public void onEventMainThread(DriveOrderBillEvent event) {
        if (event != null && event.response != null) {
            DriveOrderBillResponse response = event.response;

            totalFee = response.totalMoney;
            totalFeeText.setText(FeeUtils.normalizeFee("" + totalFee));
            shouldPayAmount = response.shouldPayFee;
            // This return also skips the voucher reload at the end.
            if (response.notNeedPay) {
                ToastUtils.showToast(getActivity(), R.string.replenish_bill_success_content);

                payFragmentManager.openOrderInfoPage(orderId, returnToHomepage);

                return;
            }
            ArrayList<PayOrderFeeItem> fees = (ArrayList<PayOrderFeeItem>) response.feeItems;

            if (feeItems == null) {
                feeItems = new ArrayList<DetailFeeItem>();
            }

            // The reused list is cleared so rows do not pile up across bills.
            feeItems.clear();

            //费用明细第一项是里程
            DetailFeeItem mileageItem = new DetailFeeItem();

            mileageItem.name = getString(R.string.drive_fee_detail_mileage);

            mileageItem.amount = DriveUtils.formatDistance(getActivity(), response.mileage);

            feeItems.add(mileageItem);

            hasDiscountFee = false;

            // A row is kept only when its money is above 0. A 0.0 item is logged but not shown,
            // and its type 5 does not count as a discount.
            for (PayOrderFeeItem item : fees) {
                DetailFeeItem feeDetailItem = new DetailFeeItem();

                if (!TextUtils.isEmpty(item.detail)) {
                    feeDetailItem.name = item.label + item.detail;
                } else {
                    feeDetailItem.name = item.label;
                }

                feeDetailItem.amount = FeeUtils.normalizeFee("" + item.money) + getString(R.string.yuan);

                if (item.money > 0) {
                    feeItems.add(feeDetailItem);
                    if (item.type == 5) {
                        hasDiscountFee = true;
                    }
                }

                PLog.logDebug(TAG, "label:" + item.label + " money:" + item.money);
            }

            feeDetailAdapter.setData(feeItems);


            if (hasDiscountFee && !feeDetailCollapsedByUser) {
                setFeeDetailExpanded(true);
            }

            // Sets the list height from its rows after the new data.
            DriveUtils.setListViewHeightBasedOnChildren(feeDetailList);


            // On a retry, mVouch is left as the previous bill set it.
            if (!isPaymentRetry) {
                if (response.voucherAmount == 0)//没有设置待定优惠券
                {
                    mVouch = null;
                    selectedVoucherId = null;
                    refreshVoucherLayout(null, 0);
                } else {
                    mVouch = new DriveVoucherListResponse.VoucherDO();
                    mVouch.setVoucherId(response.voucherId);
                    mVouch.setMoney(response.voucherAmount);
                    selectedVoucherId = response.voucherId;

                }
            }

            // Runs for retry and normal bills alike, with the pending voucher or null.
            updatePayButton(mVouch);

            // A retry ends here. Continue-pay fetches the order again to pay; not-pay only clears
            // skipRetryPay. Both return before the channels and the voucher reload.
            if (isPaymentRetry) {
                if (!skipRetryPay) {
                    //重新结算拉下单
                    refreshOrder();
                } else {
                    skipRetryPay = false;
                }

                isPaymentRetry = false;
                return;
            }
            List<PayChannelItem> payChannelItems = response.channelItems;
            if ((payChannelItems != null) && (payChannelItems.size() >= 1)) {//有可用的支付渠道
                cashTipsText.setText("");
                // Re-enables the button and shows the channel view only when the previous bill had
                // no channels.
                if (noPaymentChannels) {
                    noPaymentChannels = false;
                    paymentButton.setEnabled(true);
                    channelView.setVisibility(View.VISIBLE);
                }

                // Each channel item becomes an enabled config with its type and promotion text, in
                // response order.
                KuaidiPaymentConfigResponse.KuaidiPaymentConfig[] configArray = new KuaidiPaymentConfigResponse.KuaidiPaymentConfig[payChannelItems.size()];

                for (int i = 0; i < payChannelItems.size(); i++) {
                    KuaidiPaymentConfigResponse.KuaidiPaymentConfig config = new KuaidiPaymentConfigResponse.KuaidiPaymentConfig();
                    config.setChannel(payChannelItems.get(i).type);
                    config.setEnable(1);
                    config.setPromote(payChannelItems.get(i).text);
                    configArray[i] = config;
                }

                isNewChannels = response.isNew;
               List<KuadiPaymentChannelItem.PaymentChannelEntry>   channelEntries = channelManager.buildChannelEntries(configArray);
                channelView.setKuadiPaymentChannelView(channelEntries);
                // New channels, or a second entry with activity text, expand the list. With two
                // entries where the second has activityText, showMoreChannels runs even when isNew
                // is false.
                if (isNewChannels) { //有可用的新支付方式
                    channelView.showMoreChannels();
                } else {
                    if (channelEntries.size() > 1) {
                        if (!TextUtils.isEmpty(channelEntries.get(1).activityText)) { // 判定第二项是否为活动支付
                            channelView.showMoreChannels(); // 显示活动支付
                        }
                    }
                }
            } else {
                // With no channels, the button is disabled, the channel view hidden and the cash
                // tip shown.
                noPaymentChannels = true;
                paymentButton.setEnabled(false);
                channelView.setVisibility(View.GONE);
                cashTipsText.setText(R.string.drive_should_pay_cash);
            }
        }
        //账单回包后请求优惠券(重新结算时不请求)
        if (!isPaymentRetry) {
            //清空已有的优惠券信息，
            refreshVoucherLayout(null,4);
            // Also reached for a null event or response. Shows the loading status, then requests
            // the list, which returns as DriveVoucherRefreshEvent.
            DriveVoucherManager.getInstance().requestOrderVoucherList(this.userId, this.orderId);
        }
    }

    /**
     * Confirms the cash payment by querying the order under its own tag. The OrderUpdateEvent
     * handler navigates for a paid state but does not start payment for that tag.
     */
    public void onEventMainThread(PayCashEvent event) {
        PLog.logDebug(TAG, "PaymentEvent oid.o:" + event.orderId);
        ToastUtils.showToast(getActivity(), R.string.drive_pay_cash_success);
        OrderInfoManager.getInstance().queryOrderDetail("pay_with_cash_tag", event.orderId);
    }

    /**
     * Code 200081 marks vouchers unusable and opens the retry dialog; code 200039 reloads the
     * bill. Other codes are ignored.
     */
    public void onEventMainThread(DriveRequestSignFailedEvent event) {
        if (event != null && event.getdError() != null) {
            if (event.getdError().getCode() == 200081) {
                refreshVoucherLayout(null, 5);
                showPaymentErrorDialog(event.getdError());
            } else if (event.getdError().getCode() == 200039) {
                if (payFragmentManager != null){
                    payFragmentManager.requestOrderBill(orderId);
                }
            }
        }
    }

    /**
     * Ignores fee changes for other orders. For this order, the reloaded bill resets the voucher
     * state and reloads the list unless a retry is pending.
     */
    public void onEventMainThread(ChangeFeeEvent event) {
        if (event.getOrderId() == orderId) {
            ToastUtils.showToast(getActivity(), R.string.driver_fee_change);
            payFragmentManager.requestOrderBill(event.getOrderId());
        }
    }

    /**
     * Left empty: the picker receives the anonymous listener built in initVoucherView, so both
     * interface methods do nothing.
     */
    @Override
    public void onVoucherChosen(DriveVoucherListResponse.VoucherDO voucher) {

    }

    @Override
    public void onNoVoucherChosen() {

    }

    /**
     * Both buttons clear the selection and reload the bill as a retry. Positive also sets
     * skipRetryPay so that bill does not pay; negative lets the bill handler fetch the order again
     * and pay.
     */
    private void showPaymentErrorDialog(DriveError dError) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), new CustomAlertDialogDisplayTransListener() {
            @Override
            public void onShow(CustomAlertDialog dialog) {

            }

            @Override
            public void onDismiss(CustomAlertDialog dialog) {

            }
        });

        // Concatenating with an empty string turns a null message into the text null instead of
        // failing.
        builder.setMessage(dError.getMsg() + "");
        builder.setPositiveButtonRes(R.string.drive_orderpay_errdialog_notpay);
        builder.setNegativeButtonRes(R.string.drive_orderpay_errdialog_continuepay);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
                selectedVoucherId = null;
                isPaymentRetry = true; //再次支付
                skipRetryPay = true;
                payFragmentManager.requestOrderBill(orderId);
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                selectedVoucherId = null;
                isPaymentRetry = true;
                payFragmentManager.requestOrderBill(orderId);
            }
        });
        builder.show();
    }
}
