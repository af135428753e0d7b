/*
 * Drives the payment screen for a special-car order: it loads the order's fee breakdown, shows it
 * as a list of fee rows, offers payment channels, starts a payment and then hands off to the order
 * info page. The flow starts in onViewCreated, which asks SpecialCarOrderFeeDetailsManager for the
 * fee. The resulting SpecialCarOrderFeeDetailsEvent stores the order and fee response in fields.
 * The fee list, pay button, channel list and payment calls all read those fields, so they only
 * work after one successful fee event. Payment results, fee changes and card-related events come
 * back as onEventMainThread calls, and a nested observer keeps events that arrive while the
 * fragment is stopped so onStart can replay them.
 */
package com.mivalio.ui.special.fragments.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.common.OrderProcessControlManager;
import com.mivalio.biz.special.common.SpecialCarCityConfigManager;
import com.mivalio.biz.special.managers.CreditCardReplenishBillManager;
import com.mivalio.biz.special.managers.DHFCreditCardStatusSyncManager;
import com.mivalio.biz.special.managers.SpecialCarOrderAlipayPaymentManager;
import com.mivalio.biz.special.managers.SpecialCarOrderFeeDetailsManager;
import com.mivalio.biz.special.managers.SpecialCarOrderPaymentManager;
import com.mivalio.biz.special.managers.SpecialCarOrderWeiXinPaymentManager;
import com.mivalio.biz.special.managers.SpecialCarPaymentConfigManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.db.GreenUtil;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarFeeChangedEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderFeeDetailsEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderPaymentDoneEvent;
import com.mivalio.bridge.eventbus.specialcar.payment.SpecialCarAlipaySignEvent;
import com.mivalio.bridge.eventbus.specialcar.payment.SpecialCarOrderPaymentEvent;
import com.mivalio.bridge.eventbus.taxi.payment.PaymentConfigEvent;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.DeductionsDoneResponse;
import com.mivalio.bridge.http.specialcar.response.OrderFeeResponse;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.KDFragmentRunnable;
import com.mivalio.bridge.util.PhoneCallUtils;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.KuadiPaymentChannelItem;
import com.mivalio.ui.common.widgets.KuaidiPaymentChannelView;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardPaymentFragment;
import com.mivalio.ui.special.fragments.cupon.SpecialCarOrderCuponSelectionFragment;
import com.mivalio.ui.special.fragments.evaluation.SpecialCarDisagreementFragment;
import com.mivalio.ui.special.widgets.LinearVerticalView;
import com.mivalio.ui.special.widgets.SpecialCarOrderTopLevelAdapter;
import com.mivalio.ui.special.widgets.SpecialCarOrderTopLevelAdapter.SpecialCarTopLevelItem;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.HomePageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fee rows from SpecialCarOrderTopLevelAdapter call back here for the coupon row, the doubt action
 * and the help icon; each rebuild of the fee list registers this fragment again on the new
 * adapter.
 */
public class SpecialCarOrderPaymentFragment extends KDBasePublishFragment implements SpecialCarOrderTopLevelAdapter.OnSpecialCarOrderFeeItemClickListener {

    /**
     * Used as the request tag for every fee fetch made from this fragment.
     */
    private static final String logTag = SpecialCarOrderPaymentFragment.class.getSimpleName();

    /**
     * Holds, per event type, only the newest event delivered since the last take; a later event of
     * the same type replaces the earlier one, and fee changes collapse into one flag however many
     * arrive. It is registered in onCreate and unregistered in onDestroy, so it sees events for
     * the whole fragment life, and onStop clears it so only events arriving while stopped survive
     * until onStart.
     */
    public static class SpecialCarOnlinePaymentObserver {

        private SpecialCarOrderPaymentEvent paymentEvent;

        private SpecialCarOrderPaymentDoneEvent paymentDoneEvent;

        private boolean feeChanged;

        private SpecialCarOrderFeeDetailsEvent feeDetailsEvent;

        public void onEventMainThread(SpecialCarOrderPaymentEvent event) {
            paymentEvent = event;
        }

        public void onEventMainThread(SpecialCarFeeChangedEvent event) {
            feeChanged = true;
        }

        public void onEventMainThread(SpecialCarOrderPaymentDoneEvent event) {
            paymentDoneEvent = event;
        }

        public void onEventMainThread(SpecialCarOrderFeeDetailsEvent event) {
            feeDetailsEvent = event;
        }

        /**
         * Returns the stored event and clears it, so each kept event is replayed at most once;
         * null means nothing arrived since the last take.
         */
        public SpecialCarOrderPaymentEvent takePaymentEvent() {
            SpecialCarOrderPaymentEvent event = paymentEvent;
            paymentEvent = null;
            return event;
        }

        /**
         * Reads and resets the flag, so two fee changes in a row yield one true followed by false.
         */
        public boolean consumeFeeChanged() {
            boolean ret = feeChanged;
            feeChanged = false;
            return ret;
        }

        public SpecialCarOrderPaymentDoneEvent takePaymentDoneEvent() {
            SpecialCarOrderPaymentDoneEvent event = paymentDoneEvent;
            paymentDoneEvent = null;
            return event;
        }

        public SpecialCarOrderFeeDetailsEvent takeFeeDetailsEvent() {
            SpecialCarOrderFeeDetailsEvent event = feeDetailsEvent;
            feeDetailsEvent = null;
            return event;
        }
    }

    /**
     * Set from the "order_id" argument and passed to every page and manager opened from here.
     */
    private String orderId;

    private String userId;

    private boolean fromFeeDetailPage = false;

    private SpecialCarOnlinePaymentObserver paymentObserver;

    /**
     * Created only when both ids are non-empty; otherwise it stays null, which is why the fetch
     * calls check it first.
     */
    private SpecialCarOrderFeeDetailsManager feeDetailsManager;

    /**
     * Filled from each successful fee details event and written back to the local database by
     * markOrderPaid; most helpers read its state instead of taking the order as a parameter.
     */
    private SpecialCarOrder specialCarOrder;

    /**
     * Latest fee response, replaced on each successful fee event and read by the channel, button
     * and payment helpers.
     */
    private OrderFeeResponse feeResponse;

    /**
     * Reset to null on each fee event and then set to the voucher whose id matches the response's
     * coupon id, so the selection follows the server's response rather than the coupon dialog.
     */
    private TaxiVoucherListResponse.Voucher selectedVoucher;

    private Button payButton;

    private LinearVerticalView feeListView;

    private KuaidiPaymentChannelView paymentChannelView;

    /**
     * Rebuilt by every fee list build; refreshFeeItemsAfterPayment reuses the last one.
     */
    private SpecialCarOrderTopLevelAdapter topLevelAdapter;

    /**
     * Shown only after a failed fee fetch; tapping it fetches again.
     */
    private LinearLayout reloadLayout;

    /**{@inheritDoc}**/
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Arguments are optional; if either id is missing or empty no fee manager exists and the
        // page never loads fees. The observer is registered even without arguments so events are
        // kept from creation on.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            if(arguments.containsKey("order_id")) {
                orderId = arguments.getString("order_id");
            }
            if (arguments.containsKey("user_id")) {
                userId = arguments.getString("user_id");
            }
            if (arguments.containsKey("from_fee_detail_page")){
                fromFeeDetailPage = arguments.getBoolean("from_fee_detail_page");
            }
            if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(orderId)) {
                feeDetailsManager = new SpecialCarOrderFeeDetailsManager(orderId, userId);
            }
        }
        paymentObserver = new SpecialCarOnlinePaymentObserver();
        EventManager.register(paymentObserver);
    }

    /**{@inheritDoc}**/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.special_car_payment_layout, container, false);
    }

    /**{@inheritDoc}**/
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The views are looked up before the first fetch because the fee details handler writes to
        // payButton, reloadLayout and the channel view directly. The progress dialog is dismissed
        // by the fee details event that comes back.
        super.onViewCreated(view, savedInstanceState);
        initBackView(view);
        initReloadLayout(view);
        initFeeListView(view);
        initPaymentChannelView(view);
        initPayButton(view);
        if (feeDetailsManager != null ) {
            showProgressDialog(getString(R.string.default_load_text));
            feeDetailsManager.fetchOrderFee(logTag);
        }
    }

    /**{@inheritDoc}**/
    @Override
    public void onItemClick(View v) {

        // Ignored until the first successful fee response. A supportCoupon value of 0 opens the
        // coupon picker and any other value shows the coupon-unsupported dialog. For an order in
        // state 8, the state markOrderPaid writes, the picker is not opened.
        if (feeResponse != null) {
            if (feeResponse.getSupportCoupon() == 0) {
                if (specialCarOrder.getOrderState().intValue() != 8) {
                    // The picker gets the currently matched voucher id, or an empty id when none
                    // is matched, plus a list built from the response vouchers.
                    String selectedCoupeId=selectedVoucher != null ? selectedVoucher.getVid() : ""; //获取当前选中的优惠券id
                    ArrayList<TaxiVoucherListResponse.Voucher> voucherArrayList=new ArrayList<>();
                    TaxiVoucherListResponse.Voucher[] vouchers=feeResponse.getVouchers();
                    if (vouchers != null && vouchers.length > 0 ) {
                        for (TaxiVoucherListResponse.Voucher voucher : vouchers) {
                            voucherArrayList.add(voucher);
                        }
                    }
                    SpecialCarOrderCuponSelectionFragment fragment= SpecialCarOrderCuponSelectionFragment.newInstance(userId,
                            specialCarOrder.getTotalFee(),selectedCoupeId,orderId,voucherArrayList);
                    // Shown through the child fragment manager, so the dialog belongs to this
                    // fragment.
                    fragment.show(getChildFragmentManager(),"VoucherDialogFragment");
                    //设置请求优惠券返回事件
                    fragment.setOnSpecialCarCuponChangedListener(new SpecialCarOrderCuponSelectionFragment.OnSpecialCarCuponChangedListener() {
                        // Both outcomes only refetch the fee; the voucher passed here is not
                        // stored, because the next fee details event rebuilds selectedVoucher from
                        // the response's coupon id.
                        @Override
                        public void onCuponSelected(TaxiVoucherListResponse.Voucher voucher) {
                            reloadFeeDetails();
                        }

                        @Override
                        public void onNoCuponSelected() {
                            reloadFeeDetails();
                        }

                        private void reloadFeeDetails() {
                            if (feeDetailsManager != null ) {
                                feeDetailsManager.fetchOrderFee(logTag);
                            }
                        }
                    });
                }
            } else {
                CustomAlertDialog.Builder alertDialogBuilder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
                alertDialogBuilder.setTitleRes(R.string.special_car_payment_coupon_unsupported_alert_title);
                alertDialogBuilder.setMessageRes(R.string.special_car_payment_coupon_unsupported_alert_msg);
                alertDialogBuilder.setNegativeButtonRes(R.string.special_car_payment_coupon_unsupported_alert_button);
                alertDialogBuilder.show();
            }
        }
    }

    /**{@inheritDoc}**/
    @Override
    public void onStart() {

        // Replays what the observer kept while the fragment was stopped: the payment event is
        // handled at once, and a pending fee change triggers a refetch when a fee manager exists.
        super.onStart();
        SpecialCarOrderPaymentEvent paymentEvent = paymentObserver.takePaymentEvent();
        if (paymentEvent != null) {
            onEventMainThread(paymentEvent);
        }
        if (paymentObserver.consumeFeeChanged() && feeDetailsManager != null) {
            feeDetailsManager.fetchOrderFee(logTag);
        }
        // Payment-done and fee-details events are replayed 500 ms later through
        // KDFragmentRunnable, whose onFragmentReady runs the replay; both handlers may navigate
        // away or touch views.
        new Handler(Looper.getMainLooper()).postDelayed(new KDFragmentRunnable(this) {
            @Override
            public void onFragmentReady() {
                SpecialCarOrderPaymentDoneEvent paymentDoneEvent = paymentObserver.takePaymentDoneEvent();
                if (paymentDoneEvent != null) {
                    onEventMainThread(paymentDoneEvent);
                }
                SpecialCarOrderFeeDetailsEvent feeDetailsEvent = paymentObserver.takeFeeDetailsEvent();
                if (feeDetailsEvent != null) {
                    onEventMainThread(feeDetailsEvent);
                }
            }
        }, 500);
    }

    /**{@inheritDoc}**/
    @Override
    public void onStop() {

        super.onStop();
        // Events seen while started were already handled directly, so drop what the observer
        // stored and keep only those that arrive while the fragment is stopped.
        paymentObserver.takePaymentEvent();
        paymentObserver.consumeFeeChanged();
        paymentObserver.takePaymentDoneEvent();
        paymentObserver.takeFeeDetailsEvent();
    }

    /**{@inheritDoc}**/
    @Override
    public void onDoubtClick(View v) {

        // Opens the disagreement page with request code 2, which onResult checks to refresh the
        // fee rows when that page returns RESULT_OK.
        FragmentIntent intent = new FragmentIntent(SpecialCarDisagreementFragment.class);
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        args.putString("user_id", userId);
        intent.setExtra(args);
        startFragmentForRequest(intent, 2);
    }

    /**{@inheritDoc}**/
    @Override
    public void onDestroy() {

        // Unregisters the observer registered in onCreate so it stops receiving events once the
        // fragment is destroyed.
        super.onDestroy();
        if (paymentObserver != null) {
            EventManager.unregister(paymentObserver);
        }
    }

    /**{@inheritDoc}**/
    @Override
    public void onHelpClick(SpecialCarTopLevelItem item) {

        // The dialog's negative button places a support call through PhoneCallUtils using the
        // passenger's country code; the call is skipped when there is no user or the country code
        // is empty. The positive button only closes the dialog.
        CustomAlertDialog.Builder alertDialogBuilder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        alertDialogBuilder.setTitleRes(R.string.special_car_additional_fee_help_title);
        alertDialogBuilder.setMessageRes(R.string.special_car_additional_fee_content);
        alertDialogBuilder.setPositiveButtonRes(R.string.special_car_additional_fee_cancel);
        alertDialogBuilder.setNegativeButtonRes(R.string.special_car_additional_fee_confirm);
        alertDialogBuilder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {

            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {

                UserInfo userInfo = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser();
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getPassengerInfo().getCountryCode())) {
                    PhoneCallUtils.callPhoneByMcc(getActivity(), userInfo.getPassengerInfo().getCountryCode(), "", "4000000000");
                }
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Routes a fee details result to one of three outcomes. Success with state 8 and nothing left
     * to pay goes to order info. Otherwise, because && binds tighter than ||, the payment view is
     * shown when the state is not 6, 7 or 9, or when the actual fee is nonzero: state 7 with
     * actual fee 12 shows the page, state 7 with fee 0 goes to order info, and state 8 with 5
     * unpaid shows the page.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SpecialCarOrderFeeDetailsEvent feeDetailsEvent) {

        dismissProgressDialog();
        if (feeDetailsEvent.isSuccess()) {
            OrderFeeResponse response = feeDetailsEvent.getOrderFeeDetails();
            SpecialCarOrder order = feeDetailsEvent.getOrderInfo();
            if (order.getOrderState().intValue() == 8 && response.getNotPayFee() == 0.0) {
                openOrderInfo();
            } else if (order.getOrderState().intValue() != 6
                    && order.getOrderState().intValue() != 7
                    && order.getOrderState().intValue() != 9
                    || response.getActualFee() != 0.0) {
                payButton.setEnabled(true);
                reloadLayout.setVisibility(View.GONE);

                // The fields are stored before the helpers below run because bindPaymentChannels,
                // updatePayButton and addFeeItems read feeResponse, specialCarOrder and
                // selectedVoucher rather than only their arguments.
                specialCarOrder = feeDetailsEvent.getOrderInfo();
                feeResponse = feeDetailsEvent.getOrderFeeDetails();
                selectedVoucher = null;
                String couponId = feeDetailsEvent.getOrderFeeDetails().getCuponId();
                // A coupon id with no matching voucher leaves selectedVoucher null, and the coupon
                // row then shows the idle or empty text.
                if (!TextUtils.isEmpty(couponId)) {
                    TaxiVoucherListResponse.Voucher[] vouchers = feeDetailsEvent.getOrderFeeDetails().getVouchers();
                    if (vouchers != null && vouchers.length > 0) {
                        for (TaxiVoucherListResponse.Voucher voucher : vouchers) {
                            if (voucher != null && couponId.equals(voucher.getVid())) {
                                selectedVoucher = voucher;
                                break;
                            }

                        }
                    }
                }
                paymentChannelView.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.VISIBLE);

                // bindPaymentChannels may start a payment at once when fewer than two channels
                // come back, before the button and fee list are built.
                bindPaymentChannels();
                updatePayButton(feeDetailsEvent.getOrderFeeDetails(), specialCarOrder);
                buildFeeList(feeDetailsEvent.getOrderFeeDetails(), specialCarOrder);
                updatePaymentChannelVisibility(feeDetailsEvent.getOrderFeeDetails(), specialCarOrder);
            } else {
                openOrderInfo();
            }
        } else {
            // Without a fee response the payment controls are hidden and the reload layout is
            // offered instead.
            payButton.setVisibility(View.GONE);
            paymentChannelView.setVisibility(View.GONE);
            reloadLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the card page with the same amount rules as a direct tap, so it needs a loaded order
     * and fee response.
     */
    public void onEventMainThread(final DHFCreditCardStatusSyncManager.SpecialCarOrderLaunchCreditCardEvent launchCreditCardEvent) {

        openCreditCardPage();
    }

    public void onEventMainThread(final SpecialCarAlipaySignEvent signEvent) {

        dismissProgressDialog();
        if (!signEvent.isSuccess()) {
            // Only failures are reported. A failure without a response shows the event's message,
            // code -300 gets a fixed message, and any other code shows the server message.
            if (signEvent.getPaymentResponse() == null) {
                showToast(signEvent.getMsg());
            } else if (signEvent.getPaymentResponse().getCode() == -300) {
                showToast(getString(R.string.get_sp_pay_sign_failure));
            } else {
                showToast(signEvent.getPaymentResponse().getMsg());
            }
        }
    }

    /**
     * On success the local order is marked paid before order info opens; a failure with an empty
     * message shows nothing.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SpecialCarOrderPaymentEvent paymentEvent) {

        dismissProgressDialog();
        if (paymentEvent.isSuccess()) {
            markOrderPaid();
            openOrderInfo();
        } else {
            String errorMessage = paymentEvent.getErrorMsg();
            if (!TextUtils.isEmpty(errorMessage)) {
                showToast(errorMessage);
            }
        }
    }

    /**
     * Refetches at once while the fragment receives events; when stopped, the observer's flag
     * leads to the same fetch in onStart.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SpecialCarFeeChangedEvent feeChangedEvent) {

        if (feeDetailsManager != null ) {
            feeDetailsManager.fetchOrderFee(logTag);
        }
    }

    /**
     * Compares the fee needed with the fee paid in the deductions result, both unboxed through
     * GreenUtil.unboxDouble. Equal values, such as 30 and 30, open order info; different values,
     * such as 30 needed and 20 paid, refetch the fee so the page shows what is still owed.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SpecialCarOrderPaymentDoneEvent paymentDoneEvent) {

        DeductionsDoneResponse doneResponse = paymentDoneEvent.getResponse();
        if (GreenUtil.unboxDouble(doneResponse.getNeed_fee()) != GreenUtil.unboxDouble(doneResponse.getPfee())) {
            if (feeDetailsManager != null ) {
                feeDetailsManager.fetchOrderFee(logTag);
            }
        } else {
            openOrderInfo();
        }
    }

    /**
     * Result of the bill submitted from showReplenishBillDialog: success offers a way on to order
     * info, failure only informs.
     */
    public void onEventMainThread(CreditCardReplenishBillManager.CreditCardReplenishBillEvent event) {
        if (event.isSuccess()) {
            showReplenishSuccessDialog();
        } else {
            showReplenishFailureDialog();
        }
    }

    /**
     * Payment configuration changes rebuild the channel list; this reads specialCarOrder and
     * feeResponse, so it expects a fee response to have been loaded.
     */
    public void onEventMainThread(PaymentConfigEvent paymentConfigEvent) {

        updatePaymentChannels();
    }

    /**{@inheritDoc}**/
    @Override
    public void onIntentUpdate(FragmentIntent intent) {

        // Any intent delivered back to this fragment is treated as a finished payment: the order
        // is marked paid locally and order info opens.
        super.onIntentUpdate(intent);
        markOrderPaid();
        openOrderInfo();
    }

    /**{@inheritDoc}**/
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

        // Only request code 2, the disagreement page from onDoubtClick, is handled; the card
        // page's request code 1 is not acted on here.
        super.onResult(requestCode, resultCode, data);
        if (2 == requestCode && resultCode == Activity.RESULT_OK) {
            refreshFeeItemsAfterPayment();
        }
    }

    /**{@inheritDoc}**/
    @Override
    public boolean shouldBlockClick() {

        // Uses the same choice as the back view: entrance 1 goes to the home page, any other
        // entrance pops back. The base class still decides the return value.
        if (OrderProcessControlManager.getProcessEntrance() == 1) {
            openHomePage();
        } else {
            navigateBack();
        }
        return super.shouldBlockClick();
    }

    /**
     * 打开订单详情
     */
    private void openOrderInfo() {

        // Passes both ids and two flags to the order info page, then navigateBackWithFlag(false)
        // is called to leave this page.
        FragmentIntent intent = new FragmentIntent(SpecialCarOrderInfoFragment.class);
        Bundle data = new Bundle();
        data.putString("order_id", orderId);
        data.putString("user_id", userId);
        data.putBoolean("frompay", true);
        data.putBoolean("check_show_gift_dialog", true);
        intent.setExtra(data);
        intent.addFlag(16777216);
        startFragment(intent);
        navigateBackWithFlag(false);
    }

    /**
     * 打开首页
     */
    private void openHomePage() {

        // Uses the same flag value as openOrderInfo, with a fade transition.
        FragmentIntent localfragmentintent = new FragmentIntent(HomePageFragment.class);
        localfragmentintent.addFlag(16777216);
        localfragmentintent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
        startFragment(localfragmentintent);
    }

    private void initBackView(View view) {

        TextView backView = (TextView) view.findViewById(R.id.back_view);
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Entrance 1 takes the user home instead of back, and only in that case does the
                // back view show a label.
                if (OrderProcessControlManager.getProcessEntrance() == 1) {
                    openHomePage();
                } else {
                    navigateBack();
                }
            }
        });
        if (OrderProcessControlManager.getProcessEntrance() == 1) {
            backView.setText(R.string.special_car_payment_back);
        } else {
            backView.setText(null);
        }
    }

    private void initReloadLayout(View view) {

        // The click refetches and shows a loading dialog that the next fee event dismisses.
        reloadLayout = (LinearLayout) view.findViewById(R.id.reload_layout);
        reloadLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                feeDetailsManager.fetchOrderFee(logTag);
                showProgressDialog(SpecialCarOrderPaymentFragment.this.getString(R.string.special_car_payment_loading));
            }
        });
    }

    private void initFeeListView(View view) {

        feeListView = (LinearVerticalView)view.findViewById(R.id.specialcar_order_fee_listview);
    }

    /**
     * 初始化Payment 通道
     * @param view
     */
    private void initPaymentChannelView(View view) {

        paymentChannelView = (KuaidiPaymentChannelView)view.findViewById(R.id.payment_channel_view);
        paymentChannelView.setOnPaymentChannelChangeListener(new KuaidiPaymentChannelView.OnPaymentChannelChangeListener() {

            @Override
            public void onPaymentChannelChanged(KuadiPaymentChannelItem.PaymentChannelEntry entry) {
                // Reports a tracking event for the chosen channel code: 1 and 2 each have their
                // own key, and every other code shares one.
                switch (entry.channelCode) {
                    case 1:
                        KDUTManager.sendEvent("BIh");
                        break;
                    case 2:
                        KDUTManager.sendEvent("BIp");
                        break;
                    default:
                        KDUTManager.sendEvent("BIi");
                        break;
                }
            }
        });
    }

    /**
     * 设置付款方式
     * @param response
     * @param specialCarOrder
     */
    private void updatePaymentChannelVisibility(OrderFeeResponse response, SpecialCarOrder specialCarOrder) {

        // Applies only to orders not in state 8; for state 8 the channel view keeps what
        // bindPaymentChannels set. A total of 30 with a 30 coupon counts as covered and hides the
        // channels.
        if (specialCarOrder.getOrderState().intValue() != 8) {
            if (isFeeCovered(response, specialCarOrder)) {
                paymentChannelView.setVisibility(View.GONE);
            } else {
                paymentChannelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定支付通道
     */
    private void bindPaymentChannels() {

        // The city name gets a trailing 市 when it lacks one, and an unknown city id leaves an
        // empty name; this name selects the city's channel configuration.
        CityBean cityBean= SpecialCarCityConfigManager.getInstance().findCityById(specialCarOrder.getOrderCityId());
        //判断是否为null,null不进行处理
        String currentCity = "";
        if (cityBean != null){
            currentCity = cityBean.getName();
            if (!currentCity.endsWith("市")) {
                currentCity = currentCity + "市";
            }
        }
        // Only the last four characters of the stored card number are shown: "1234567812345678"
        // gives "5678", while four or fewer characters are used as they are. An empty or absent
        // number leaves cardNoStr null.
        String cardNoStr = null;
        String cardNo = feeResponse.getCardNumber();
        if (cardNo!= null && cardNo.length() > 4){
            cardNo = cardNo.substring(cardNo.length() - 4);
        }
        if (cardNo != null && !cardNo.equals("")){
            cardNoStr = String.format(getResources().getString(R.string.specialcar_order_credit_card_num_v3_4), cardNo );
        }
        SpecialCarPaymentConfigManager specialCarPaymentConfigManager = new SpecialCarPaymentConfigManager(getAttachedActivity(), currentCity);
        // Alipay is offered when getCanAlipay equals OrderFeeResponse.altCanAlipay.
        List<KuadiPaymentChannelItem.PaymentChannelEntry> channelList = specialCarPaymentConfigManager.getPaymentChannels(feeResponse.getCanAlipay() == OrderFeeResponse.altCanAlipay, cardNoStr);
        // Two or more channels are shown for the user to choose; with one or none, the fee
        // manager's startPayment is called for the city right away and no channel view is built.
        if (channelList != null && channelList.size() > 1) {
            paymentChannelView.setKuadiPaymentChannelView(channelList);
            // The list is expanded when the second channel carries activity text, so that entry
            // shows without a tap.
            if (channelList != null && channelList.size() >= 2) {
                KuadiPaymentChannelItem.PaymentChannelEntry entry = channelList.get(1);
                if (entry != null && !TextUtils.isEmpty(entry.activityText)) {
                    paymentChannelView.expandMoreChannels();
                }
            }
            // The view is hidden first and shown again only when the fee is not fully covered.
            paymentChannelView.setVisibility(View.GONE);
            if (isFeeCovered(feeResponse, specialCarOrder)) {
                paymentChannelView.setVisibility(View.GONE);
            } else {
                paymentChannelView.setVisibility(View.VISIBLE);
            }
        } else {
            feeDetailsManager.startPayment(SpecialCarOrderPaymentFragment.class.getSimpleName(),currentCity);
        }
    }

    /**
     * 初始化支付按钮
     * @param view
     */
    private void initPayButton(View view) {

        // Disabled until a successful fee event enables it.
        payButton = (Button)view.findViewById(R.id.payment_button);
        payButton.setEnabled(false);
        payButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // With the channel view shown, codes 1, 2 and 3 map to Alipay, WeiXin and credit
                // card, any other code does nothing, and no checked entry falls back to Alipay.
                // With the view hidden, as when the fee is covered, Alipay is used.
                if (paymentChannelView.getVisibility() == View.VISIBLE) {
                    KuadiPaymentChannelItem.PaymentChannelEntry entry = paymentChannelView.getCheckedPaymentChannel();
                    if (entry != null) {
                        if (entry.channelCode == 1) {
                            payByAlipay();
                        } else if (entry.channelCode == 2){
                            payByWeixin();
                        }else if (entry.channelCode == 3) {
                            payByCreditCard();
                        }
                    } else {
                        payByAlipay();
                    }
                } else {
                    payByAlipay();
                }
            }
        });
    }

    /**
     * 建立费用列表
     * @param response
     * @param order
     */
    private void buildFeeList(OrderFeeResponse response, SpecialCarOrder order) {

        // State 8 orders get the breakdown of what was paid; any other state gets only the fee and
        // coupon rows.
        if (order.getOrderState().intValue() == 8) {
            buildFeeListForPaidOrder(response, order);
        } else {
            buildFeeListForUnpaidOrder(response, order);
        }
    }

    /**
     * 订单需要支付列表
     * @param response
     * @param order
     */
    private void buildFeeListForPaidOrder(OrderFeeResponse response, SpecialCarOrder order) {

        // Fully paid means the paid fee is at least the actual fee: paid 30 against actual 30 is
        // full, paid 20 against 30 is partial.
        double actualFee = response.getActualFee();
        if (response.getPaiedFee() >= actualFee) {
            buildFeeListFullyPaid(response, order);
        } else {
            buildFeeListPartiallyPaid(response, order);
        }
    }

    /**
     * 订单全部已经支付
     * @param response
     * @param order
     */
    private void buildFeeListFullyPaid(OrderFeeResponse response, SpecialCarOrder order) {

        // For a state 8 order addFeeItems always adds the total row and a coupon row, so the list
        // starts as total, coupon, then the paid fee when it is positive.
        ArrayList<SpecialCarTopLevelItem> feeItems = new ArrayList<SpecialCarTopLevelItem>();
        addFeeItems(response, feeItems, false, true, order);
        if (response.getPaiedFee() > 0) {
            SpecialCarTopLevelItem paidFeeItem = new SpecialCarTopLevelItem();
            paidFeeItem.title = getString(R.string.specialcar_order_paid_fee);
            paidFeeItem.value = formatFeeText(String.valueOf(CommonFormater.formatDouble(response.getPaiedFee())));
            paidFeeItem.textColor = getResources().getColor(R.color.black_text);
            feeItems.add(paidFeeItem);
        }

        double addedCarFee = response.getAddedCarFee();
        if (addedCarFee > 0) {
            SpecialCarTopLevelItem addedFeeItem = new SpecialCarTopLevelItem();
            addedFeeItem.title = getString(R.string.specialcar_order_addtional_fee_title);
            addedFeeItem.value = formatFeeText(String.valueOf(CommonFormater.formatDouble(addedCarFee)));
            addedFeeItem.textColor = getResources().getColor(R.color.black_text);
            addedFeeItem.showHelp = true;
            // Inserted at index 1 to sit directly after the total row, giving total, added fee,
            // coupon, paid fee.
            feeItems.add(1,addedFeeItem);
        }

        // Any nonzero reduction is shown by its absolute value, so -5 appears as 5. It goes right
        // after the added-fee row when that exists, otherwise right after the total row.
        double reducedCarFee = response.getReducedCarFee();
        if (reducedCarFee != 0) {
            SpecialCarTopLevelItem reducedItem = new SpecialCarTopLevelItem();
            reducedItem.title = getString(R.string.specialcar_order_reduced_fee_title);
            reducedItem.value = formatFeeText(CommonFormater.formatDouble(Math.abs(reducedCarFee)));
            reducedItem.textColor = getResources().getColor(R.color.black_text);
            reducedItem.showHelp = true;
            if (addedCarFee > 0) {
                feeItems.add(2, reducedItem);
            } else {
                feeItems.add(1, reducedItem);
            }
        }
        // The returned fee appears only on fully paid orders and always as the last row.
        if (response.getReturnedFee() != null && response.getReturnedFee() > 0) {
            SpecialCarTopLevelItem returnedFeeItem = new SpecialCarTopLevelItem();
            returnedFeeItem.title = getString(R.string.specialcar_order_refund_fee_title);
            returnedFeeItem.value = formatFeeText(CommonFormater.formatDouble(response.getReturnedFee()));
            returnedFeeItem.textColor = getResources().getColor(R.color.black_text);
            feeItems.add(returnedFeeItem);
        }
        topLevelAdapter = new SpecialCarOrderTopLevelAdapter(getAttachedActivity(), feeItems);
        feeListView.setAdapter(topLevelAdapter);
        topLevelAdapter.setSpecialcarOrderFeeItemClickListener(SpecialCarOrderPaymentFragment.this);
    }

    /**
     * 部分费用已经支付
     * @param response
     * @param order
     */
    private void buildFeeListPartiallyPaid(OrderFeeResponse response, SpecialCarOrder order) {

        // Same rows in the same order as the fully paid list, without the returned fee row.
        ArrayList<SpecialCarTopLevelItem> feeItems = new ArrayList<SpecialCarTopLevelItem>();
        addFeeItems(response, feeItems, false, true, order);
        if (response.getPaiedFee() > 0) {
            SpecialCarTopLevelItem paidFeeItem = new SpecialCarTopLevelItem();
            paidFeeItem.title = getString(R.string.specialcar_order_paid_fee);
            paidFeeItem.value = formatFeeText(String.valueOf(CommonFormater.formatDouble(response.getPaiedFee())));
            paidFeeItem.textColor = getResources().getColor(R.color.black_text);
            feeItems.add(paidFeeItem);
        }

        double addedCarFee = response.getAddedCarFee();
        if (addedCarFee > 0) {
            SpecialCarTopLevelItem addedFeeItem = new SpecialCarTopLevelItem();
            addedFeeItem.title = getString(R.string.specialcar_order_addtional_fee_title);
            addedFeeItem.value = formatFeeText(String.valueOf(CommonFormater.formatDouble(addedCarFee)));
            addedFeeItem.textColor = getResources().getColor(R.color.black_text);
            addedFeeItem.showHelp = true;
            feeItems.add(1, addedFeeItem);
        }

        double reducedCarFee = response.getReducedCarFee();
        if (reducedCarFee != 0) {
            SpecialCarTopLevelItem reducedItem = new SpecialCarTopLevelItem();
            reducedItem.title = getString(R.string.specialcar_order_reduced_fee_title);
            reducedItem.value = formatFeeText(CommonFormater.formatDouble(Math.abs(reducedCarFee)));
            reducedItem.textColor = getResources().getColor(R.color.black_text);
            reducedItem.showHelp = true;
            if (addedCarFee > 0) {
                feeItems.add(2, reducedItem);
            } else {
                feeItems.add(1, reducedItem);
            }
        }
        topLevelAdapter = new SpecialCarOrderTopLevelAdapter(getAttachedActivity(), feeItems);
        feeListView.setAdapter(topLevelAdapter);
        topLevelAdapter.setSpecialcarOrderFeeItemClickListener(SpecialCarOrderPaymentFragment.this);
    }
    private void buildFeeListForUnpaidOrder(OrderFeeResponse response, SpecialCarOrder order) {

        // With isUnPaidOrder true and showActualFeeWhenPartiallyPaid false, addFeeItems always
        // keeps the coupon row, so the list holds the total and coupon rows.
        ArrayList<SpecialCarTopLevelItem> feeItems = new ArrayList<SpecialCarTopLevelItem>(3);
        addFeeItems(response, feeItems, true, false, order);
        topLevelAdapter = new SpecialCarOrderTopLevelAdapter(getAttachedActivity(), feeItems);
        feeListView.setAdapter(topLevelAdapter);
        topLevelAdapter.setSpecialcarOrderFeeItemClickListener(SpecialCarOrderPaymentFragment.this);
    }

    /**
     * 添加服务费
     * @param response
     * @param feeItems
     * @param isUnPaidOrder
     * @param showActualFeeWhenPartiallyPaid
     * @param order
     */
    private void addFeeItems(OrderFeeResponse response, ArrayList<SpecialCarTopLevelItem> feeItems,
                             boolean isUnPaidOrder, boolean showActualFeeWhenPartiallyPaid, SpecialCarOrder order) {

        // The top row shows the total fee; its doubt action is enabled only in state 7 and it is
        // clickable in every state except 8.
        SpecialCarTopLevelItem topItem = new SpecialCarTopLevelItem();
        topItem.title = getString(R.string.specialcar_order_actual_fee_v3_4);
        topItem.value = String.valueOf(CommonFormater.formatDouble(response.getTotoalFee()));
        topItem.textColor = getResources().getColor(R.color.black_text);
        topItem.distanceText = "";
        topItem.durationText = "";
        topItem.doubtEnabled = order.getOrderState().intValue() == 7;
        topItem.clickable = order.getOrderState().intValue() != 8;
        // A minimum fee order replaces the detail lines with a single minimum fee line carrying
        // the actual fee.
        topItem.isMinFee = response.getIsMinFee() == OrderFeeResponse.unusedFlagOne;
        topItem.minFee = topItem.isMinFee ? response.getActualFee() : 0;
        topItem.details = buildKeyValueList(response.getFeedItems(), topItem.isMinFee, topItem.minFee);
        Double time = response.getFeeTimeUsage();
        if (time != null) {
            // The duration is rounded up to a whole number, so 12.1 becomes 13; the distance goes
            // through String.valueOf, so 8.5 stays "8.5". Missing values leave both texts empty.
            Integer timeInteger = (int)Math.ceil(time);
            if (timeInteger != null) {
                topItem.durationText = String.format(getString(R.string.specialcar_order_review_duration_format_v_3_4), timeInteger);
            }
        }
        Double distance = response.getFeeDistance();
        if (distance != null) {
            topItem.distanceText = String.format(getString(R.string.specialcar_order_review_distance_format_v_3_4), String.valueOf(distance));
        }

        feeItems.add(topItem);

        SpecialCarTopLevelItem couponItem = new SpecialCarTopLevelItem();
        couponItem.title = getString(R.string.specialcar_order_coupon_title);
        couponItem.textColor = getResources().getColor(R.color.text_light_gray);
        // For state 8 the coupon row is not selectable: a positive coupon fee shows as an amount,
        // and zero or no coupon fee shows the none-after-payment text. The coupon fee and vouchers
        // come from the feeResponse field, which the fee handler sets to the same response before
        // building the list.
        if (order.getOrderState().intValue() == 8) {
            Double cuponFee = feeResponse.getCuponFee();
            if (cuponFee != null) {
                couponItem.selectable = false;
                if (cuponFee > 0.0) {
                    couponItem.value = formatFeeText(String.valueOf(CommonFormater.formatDouble(Math.abs(cuponFee))));
                    couponItem.textColor = getResources().getColor(R.color.text_black);
                } else {
                    couponItem.value = getString(R.string.special_car_cupon_none_after_payment);
                }
            } else {
                couponItem.selectable = false;
                couponItem.value = getString(R.string.special_car_cupon_none_after_payment);
            }
        } else if (response.getSupportCoupon() == 0) {
            couponItem.selectable = true;
            if (selectedVoucher != null && selectedVoucher.getValue() > 0) {
                couponItem.value = formatFeeText(String.valueOf(CommonFormater.formatDouble(selectedVoucher.getValue())));
                couponItem.textColor = getResources().getColor(R.color.text_black);
            } else {
                TaxiVoucherListResponse.Voucher[] vouchers = feeResponse.getVouchers();
                if (vouchers != null && vouchers.length > 0) {
                    couponItem.value = getString(R.string.special_car_cupon_idle_before_payment);
                } else {
                    couponItem.selectable = false;
                    couponItem.value = getString(R.string.special_car_cupon_empty);
                }
                couponItem = showActualFeeWhenPartiallyPaid ? null : couponItem;
            }
        } else {
            couponItem.selectable = false;
            couponItem.value = getString(R.string.special_car_coupon_unsupported);
            couponItem = showActualFeeWhenPartiallyPaid ? null : couponItem;
        }
        // A remaining coupon row gets the same text color as the others and is clickable unless
        // the order is in state 8.
        if (couponItem != null) {
            couponItem.textColor = getResources().getColor(R.color.black_text);
            couponItem.clickable = order.getOrderState().intValue() != 8;
            feeItems.add(couponItem);
        }
    }

    /**
     * 更新确认支付按钮
     * @param response
     * @param order
     */
    private void updatePayButton(OrderFeeResponse response, SpecialCarOrder order) {

        // The amount inside the button text is colored: if the format gives "Pay 25.00" for amount
        // 25.00, indexOf finds 4 and the span covers 4 to 9. State 8 uses the unpaid fee, other
        // states the actual fee, and a covered order outside state 8 shows the full deduction text
        // colored from start to end.
        String payFormat = getString(R.string.special_car_payment_format);
        String confirmText;
        int payAmountStart = 0;
        int payAmountEnd = 0;
        SpannableString spannableText = null;
        if (order.getOrderState().intValue() == 8) {
            String payAmount = CommonFormater.formatDouble(response.getNotPayFee());
            confirmText = String.format(payFormat, payAmount);
            payAmountStart = confirmText.indexOf(payAmount);
            payAmountEnd = payAmountStart + payAmount.length();
            spannableText = new SpannableString(confirmText);
        } else {
            if (isFeeCovered(response, order)) {
                confirmText = getString(R.string.special_car_payment_confirm_full_deduction);
                payAmountStart = 0;
                payAmountEnd = confirmText.length();
                spannableText = new SpannableString(confirmText);
            } else {
                String payAmount = CommonFormater.formatDouble(response.getActualFee());
                confirmText = String.format(payFormat, payAmount);
                payAmountStart = confirmText.indexOf(payAmount);
                payAmountEnd = payAmountStart + payAmount.length();
                spannableText = new SpannableString(confirmText);
            }
        }

        if (spannableText != null) {
            spannableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.special_car_timely_order_confirm_yellow)), payAmountStart, payAmountEnd,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            payButton.setText(spannableText);
        } else {
            payButton.setText(confirmText);
        }
        // Hidden only for a state 8 order that is fully paid; a covered order in another state
        // keeps the button, which then carries the full deduction text.
        if ((order.getOrderState().intValue() == 8 && isFeeCovered(feeResponse, specialCarOrder))) {
            payButton.setVisibility(View.GONE);
        } else {
            payButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay() {

        // Alipay and WeiXin share startPayment; only the manager passed in differs.
        startPayment(new SpecialCarOrderAlipayPaymentManager(getAttachedActivity()));
    }

    /**
     * 微信支付
     */
    private void payByWeixin() {
        startPayment(new SpecialCarOrderWeiXinPaymentManager(getAttachedActivity()));
    }

    /**
     * 初始化形成支付
     * @param paymentManager
     */
    private void startPayment(SpecialCarOrderPaymentManager paymentManager) {

        // The dialog stays up until a payment event or an Alipay sign event dismisses it. State 8
        // orders pay the unpaid part through payAlternate and other states pay the actual fee
        // through pay, both with the selected voucher, which may be null, and the time from
        // TimeUtils.getNowGmt8Millis.
        showProgressDialog(getString(R.string.special_car_fee_paying));
        if (specialCarOrder != null) {
            if (specialCarOrder.getOrderState().intValue() == 8) {
                double payAmount = feeResponse.getNotPayFee();
                paymentManager.payAlternate(selectedVoucher, payAmount, orderId, userId, specialCarOrder.getDriverId(), TimeUtils.getNowGmt8Millis());
            } else {
                double payAmount = feeResponse.getActualFee();
                paymentManager.pay(selectedVoucher, payAmount, orderId, userId, specialCarOrder.getDriverId(), TimeUtils.getNowGmt8Millis());
            }
        }
    }

    private void refreshFeeItemsAfterPayment() {
        // Runs after the disagreement page returns OK. The top row's flags are recomputed from the
        // current order state, the adapter is set again to redraw, and expandFeeItem is posted so
        // it runs after the list has laid out the new rows.
        List<SpecialCarTopLevelItem> items = topLevelAdapter.getFeeItems();
        if (items != null && !items.isEmpty()) {
            SpecialCarTopLevelItem item = items.get(0);
            item.doubtEnabled = specialCarOrder.getOrderState().intValue() == 7;
            item.clickable = specialCarOrder.getOrderState().intValue() != 8;
            feeListView.setAdapter(topLevelAdapter);
            feeListView.post(new Runnable() {
                @Override
                public void run() {
                    topLevelAdapter.expandFeeItem();
                }
            });
        }
    }

    private void payByCreditCard() {

        feeResponse.getActualFee();
        // The amount follows the same rule as the other channels: unpaid fee for state 8, actual
        // fee otherwise.
        Integer orderState = specialCarOrder.getOrderState();
        if (orderState != null) {
            Double actualFee;
            if (orderState.intValue() == 8) {
                actualFee = feeResponse.getNotPayFee();
            } else {
                actualFee = feeResponse.getActualFee();
            }
            // A card on file leads to a confirmation dialog with its last four characters. Without
            // one, a state 8 order queries the binding status through
            // DHFCreditCardStatusSyncManager, given this fragment, while other states open the
            // card page directly; the launch event handler also opens that page.
            boolean hasChargeCard = feeResponse.getCardNumber() != null && !feeResponse.getCardNumber().equals("");
            if (hasChargeCard) {
                String cardNum = feeResponse.getCardNumber();
                if (cardNum != null && cardNum.length() > 4){
                    cardNum = cardNum.substring(cardNum.length() - 4);
                }
                showReplenishBillDialog(actualFee, cardNum);
            } else {
                if (orderState.intValue() == 8) {
                    UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
                    String mobile = userSession.getMob();
                    DHFCreditCardStatusSyncManager creditCardStatusSyncManager = new DHFCreditCardStatusSyncManager(
                            userId, mobile, orderId, actualFee, this);
                    creditCardStatusSyncManager.queryBindingStatus(getAttachedActivity());
                } else {
                    openCreditCardPage();
                }
            }
        }
    }

    /**
     * 展示账单弹框
     * @param payAmount
     * @param cardNum
     */
    private void showReplenishBillDialog(Double payAmount, String cardNum) {
        // The content shows the last four card characters and the formatted amount, and the amount
        // is copied into a final local for the listener. Only the negative button submits the
        // bill; the positive one just closes the dialog.
        String contentFormat = getString(R.string.specialcar_order_replenish_bill_content);
        String content = String.format(contentFormat, cardNum, CommonFormater.formatDouble(payAmount));
        final double amount = payAmount;
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        builder.setMessage(content);
        builder.setTitleRes(R.string.specialcar_order_replenish_bill_title);
        builder.setPositiveButtonRes(R.string.specialcar_order_replenish_bill_cancel);
        builder.setNegativeButtonRes(R.string.specialcar_order_replenish_bill_confirm);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {

            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                CreditCardReplenishBillManager cardReplenishBillManager = new CreditCardReplenishBillManager();
                // The bill is submitted for the amount shown in the dialog, in the currency of the
                // current fee response; its result returns as a CreditCardReplenishBillEvent.
                cardReplenishBillManager.submitReplenishBill(userId, orderId, amount, feeResponse.getCurrency());
            }
        });
        builder.create().show();
    }

    /**
     * 打开信用卡支付页面
     */
    private void openCreditCardPage() {

        FragmentIntent intent = null;
        // The card page opens only for a positive amount, the unpaid fee for state 8 and the
        // actual fee otherwise, so a zero or null amount does nothing. It is started with request
        // code 1 and the order payment action.
        if (specialCarOrder.getOrderState().intValue() == 8) {
            Double notPayFee = feeResponse.getNotPayFee();
            if (notPayFee != null && notPayFee > 0) {
                intent = CreditCardPaymentFragment.buildIntent(orderId, notPayFee, feeResponse.getCurrency());
            }
        } else {
            Double actualFee = feeResponse.getActualFee();
            if (actualFee != null && actualFee > 0) {
                intent = CreditCardPaymentFragment.buildIntent(orderId, actualFee, feeResponse.getCurrency());
            }
        }
        if (intent != null) {
            intent.setAction("com.selnoren.taxi.passenger.action.ACTION_ORDER_PAYMENT");
            startFragmentForRequest(intent, 1);
        }
    }

    /**
     * 标记订单已经支付
     */
    private void markOrderPaid() {

        // Writes the current time and state 8 to the local order row; every caller runs this
        // before openOrderInfo.
        SqliteManager sqliteManager = (SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE");
        SpecialCarOrderDao specialCarOrderDao = sqliteManager.getDaoSession().getSpecialCarOrderDao();
        specialCarOrder.setOrderPayedTime(TimeUtils.getNowGmt8Millis());
        specialCarOrder.setOrderState(8);
        specialCarOrderDao.update(specialCarOrder);
    }

    /**
     * 更新支付平台
     */
    private void updatePaymentChannels() {

        // Takes the same inputs as bindPaymentChannels, but a single channel is enough to show the
        // view, and a short list never starts a payment by itself.
        CityBean cityBean= SpecialCarCityConfigManager.getInstance().findCityById(specialCarOrder.getOrderCityId());
        //判断是否为null,null不进行处理
        String currentCity = "";
        if (cityBean != null){
            currentCity = cityBean.getName();
            if (!currentCity.endsWith("市")) {
                currentCity = currentCity + "市";
            }
        }
        String cardNoStr = null;
        String cardNo = feeResponse.getCardNumber();
        if (cardNo!= null && cardNo.length() > 4){
            cardNo = cardNo.substring(cardNo.length() - 4);
        }
        if (cardNo != null && !cardNo.equals("")){
            cardNoStr = String.format(getResources().getString(R.string.specialcar_order_credit_card_num_v3_4), cardNo );
        }
        SpecialCarPaymentConfigManager specialCarPaymentConfigManager = new SpecialCarPaymentConfigManager(getAttachedActivity(), currentCity);
        List<KuadiPaymentChannelItem.PaymentChannelEntry> channelList = specialCarPaymentConfigManager.getPaymentChannels(feeResponse.getCanAlipay() == OrderFeeResponse.altCanAlipay, cardNoStr);
        if (channelList != null && channelList.size() >= 1) {
            paymentChannelView.setKuadiPaymentChannelView(channelList);
            if (channelList != null && channelList.size() >= 2) {
                KuadiPaymentChannelItem.PaymentChannelEntry entry = channelList.get(1);
                if (entry != null && !TextUtils.isEmpty(entry.activityText)) {
                    paymentChannelView.expandMoreChannels();
                }
            }
            paymentChannelView.setVisibility(View.GONE);
            if (isFeeCovered(feeResponse, specialCarOrder)) {
                paymentChannelView.setVisibility(View.GONE);
            } else {
                paymentChannelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the fee format resource with an amount that is already formatted.
     */
    private String formatFeeText(String feeText) {

        return String.format(getString(R.string.special_car_fee_format), feeText);
    }

    /**
     * 费用明细
     * @param feeItems
     * @param isMinFee
     * @param minFee
     * @return
     */
    private List<SpecialCarOrderTopLevelAdapter.KeyValuebean> buildKeyValueList(List<String> feeItems,
                                                                                boolean isMinFee, double minFee) {

        // A minimum fee order yields one row, the minimum fee followed by the fee unit. Otherwise
        // each entry must contain the #/# separator: "Base#/#¥12.5" gives key "Base" and value
        // "12.5" plus the yuan text, since the ¥ sign is cut off and the yuan text is appended
        // when missing. A null list gives an empty result.
        ArrayList<SpecialCarOrderTopLevelAdapter.KeyValuebean> keyValueList = new ArrayList<SpecialCarOrderTopLevelAdapter.KeyValuebean>();
        if (isMinFee) {
            SpecialCarOrderTopLevelAdapter.KeyValuebean item = new SpecialCarOrderTopLevelAdapter.KeyValuebean();
            item.setKey(getString(R.string.min_fee));
            item.setValue(minFee + getString(R.string.special_car__order_fee_unit));
            keyValueList.add(item);
        } else {
            if (feeItems != null) {
                for (String feeItem : feeItems) {
                    int seperatorIndex = feeItem.indexOf("#/#");
                    String price = feeItem.substring(seperatorIndex + 3);
                    if (price.contains("¥")) {
                        int indexSign = price.indexOf("¥");//有些接口返回的规则，还有人民币符号，过滤掉
                        price = price.substring(indexSign + "¥".length());
                    }
                    String yuan = getString(R.string.chatwaitactivity_yuan);
                    if (!price.endsWith(yuan)) {
                        price = price + yuan;
                    }
                    SpecialCarOrderTopLevelAdapter.KeyValuebean item = new SpecialCarOrderTopLevelAdapter.KeyValuebean();
                    item.setKey(feeItem.substring(0, seperatorIndex));
                    item.setValue(price);
                    keyValueList.add(item);
                }
            }
        }
        return keyValueList;
    }

    private boolean isFeeCovered(OrderFeeResponse response, SpecialCarOrder order) {

        // For state 8, covered means the paid fee is at least the actual fee; otherwise it means
        // the coupon fee is at least the total, so a total of 30 is covered by a 30 coupon and not
        // by a 20 coupon.
        boolean isCovered = true;
        if (order.getOrderState().intValue() == 8) {
            double actualFee = response.getActualFee();
            isCovered = response.getPaiedFee() >= actualFee;
        } else {
            double totalFee = response.getTotoalFee();
            isCovered = response.getCuponFee() >= totalFee;
        }
        return isCovered;
    }

    private void showReplenishSuccessDialog() {
        // Confirming this dialog goes on to order info.
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        builder.setTitleRes(R.string.specialcar_order_replenish_bill_title);
        builder.setMessageResWithGravity(R.string.specialcar_order_replenish_bill_success, Gravity.CENTER);
        builder.setNegativeButtonRes(R.string.specialcar_order_replenish_bill_sucdess_confirm);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {

            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                openOrderInfo();
            }
        });
        builder.create().show();
    }

    private void showReplenishFailureDialog() {
        // No click listener is set, so closing it leaves the user on this page to try again.
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        builder.setTitleRes(R.string.specialcar_order_replenish_bill_failure_title);
        builder.setMessageRes(R.string.specialcar_order_replenish_bill_failure_content);
        builder.setNegativeButtonRes(R.string.specialcar_order_replenish_bill_faliure_confirm);
        builder.create().show();
    }
}
