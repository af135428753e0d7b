/*
 * Shows the fee details of a canceled special-car order and lets the passenger pay what is still
 * owed by Alipay, WeiXin or credit card. onCreate reads the order and user ids from the arguments,
 * loads the order from the local database and registers a payment observer. Fee details are
 * requested when the view is created, and they come back through the
 * SpecialCarOrderFeeDetailsEvent handler, which stores feeResponse and calls refreshViews to
 * choose what is shown. Payment, fee-change and credit-card results each fetch the fees again or
 * move on to the canceled-info page. onStart passes any events taken from the observer through the
 * same handlers.
 */
package com.mivalio.ui.special.fragments.payment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarFeeChangedEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderFeeDetailsEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderPaymentDoneEvent;
import com.mivalio.bridge.eventbus.specialcar.payment.SpecialCarOrderPaymentEvent;
import com.mivalio.bridge.eventbus.taxi.payment.PaymentConfigEvent;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.OrderFeeResponse;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.ut.KDUTManager;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.KuadiPaymentChannelItem;
import com.mivalio.ui.common.widgets.KuaidiPaymentChannelView;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardPaymentFragment;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;
import com.mivalio.ui.taxi.fragments.HomePageFragment;

import java.util.List;

/**
 * Acts as the click listener for the back button, the error view and the payment button, and
 * dispatches on the view id in onClick.
 */
public class SpecialCarOrderCanceledPaymentFragment extends KDBasePublishFragment implements View.OnClickListener {
    /**
     * Loaded from the database in onCreate. Its order state picks the charged amount everywhere:
     * state 8 uses the not-paid fee, and any other state uses the actual fee.
     */
    private SpecialCarOrder order;
    /**
     * Holds the latest fee details. It is null before the first response and after a failed one,
     * so most methods check it before use.
     */
    private OrderFeeResponse feeResponse;
    private RelativeLayout errorView;
    private KuaidiPaymentChannelView paymentChannelView;
    private SpecialCarOrderFeeDetailsManager feeDetailsManager;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives events for the whole
     * lifetime of the fragment.
     */
    private SpecialCarOrderPaymentFragment.SpecialCarOnlinePaymentObserver paymentObserver;

    private String orderId;
    private String userId;
    private String tag = SpecialCarOrderCanceledPaymentFragment.class.getSimpleName();
    //为true时, 支付完成之前不查询费用
    private boolean queryFeeAfterPay = false;
    /**
     * Set only by the payment-done event. Together with queryFeeAfterPay, it gates
     * requestFeeDetails.
     */
    private boolean paymentDone = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, navigateBack is requested but onCreate keeps running, so orderId and
        // userId stay null for the lines below.
        if (args != null) {
            this.orderId = args.getString("order_id");
            this.userId = args.getString("user_id");
        } else {
            navigateBack();
        }

        String action = getFragmentIntent().getAction();
        // The action "query_fee_after_pay_done" switches on deferred querying: no fee request is
        // sent until a payment-done event arrives.
        if (action != null && action.equals("query_fee_after_pay_done")) {
            queryFeeAfterPay = true;
        }

        feeDetailsManager = new SpecialCarOrderFeeDetailsManager(orderId, userId);

        // The loaded order is used in later state checks and by setupPaymentChannels for the city
        // id.
        order = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession().getSpecialCarOrderDao().load(orderId);
        paymentObserver = new SpecialCarOrderPaymentFragment.SpecialCarOnlinePaymentObserver();
        EventManager.register(paymentObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        SpecialCarOrderPaymentEvent event;
        // Events taken from the observer are handled in the same order as live events: the payment
        // result, then a fee change, then payment done.
        event = paymentObserver.takePaymentEvent();
        if (event != null) {
            onEventMainThread(event);
        }

        // A pending fee-change flag causes one extra fee request, without a progress dialog.
        if (paymentObserver.consumeFeeChanged()) {
            requestFeeDetails(false);
        }

        SpecialCarOrderPaymentDoneEvent paymentDoneEvent = paymentObserver.takePaymentDoneEvent();
        if (paymentDoneEvent != null) {
            onEventMainThread(paymentDoneEvent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment destroyed before onCreate created the observer.
        if (paymentObserver != null) {
            EventManager.unregister(paymentObserver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_special_car_order_canceled_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorView = (RelativeLayout) findViewById(R.id.load_order_detail_error);
        // A tap on the error view retries the fee request, this time with a progress dialog (see
        // onClick).
        errorView.setOnClickListener(this);

        setupTitleBar();
        setupPaymentChannelView();
        // This is the first fee request. Its result arrives through the
        // SpecialCarOrderFeeDetailsEvent handler, which calls refreshViews.
        requestFeeDetails(false);
    }

    public void onEventMainThread(PaymentConfigEvent event) {
        // setupPaymentChannels reads feeResponse, so a config change before the first fee response
        // is ignored.
        if (feeResponse != null) {
            setupPaymentChannels();
        }
    }

    public void onEventMainThread(CreditCardReplenishBillManager.CreditCardReplenishBillEvent event) {
        if (event.isSuccess()) { //订单已补缴成功
            requestFeeDetails(false);
        }
    }

    public void onEventMainThread(SpecialCarOrderPaymentEvent event) {
        // On success the fees are fetched again and the page moves to the canceled-order info. On
        // failure a toast is shown only when the event carries a non-empty message.
        if (event.isSuccess()) {
            requestFeeDetails(false);
            showCanceledInfo();
        } else {
            String errMsg = event.getErrorMsg();
            if (!TextUtils.isEmpty(errMsg)) {
                showToast(errMsg);
            }
        }
    }

    private void showCanceledInfo() {
        // Opens the info fragment with the same ids and check_show_gift_dialog set to true, then
        // removes this page with navigateBackWithFlag(false).
        FragmentIntent fragmentIntent = new FragmentIntent(SpecialCarOrderCanceledInfoFragment.class);
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        args.putString("user_id", userId);
        args.putBoolean("check_show_gift_dialog", true);
        fragmentIntent.setExtra(args);
        startFragment(fragmentIntent);

        navigateBackWithFlag(false);
    }

    public void onEventMainThread(DHFCreditCardStatusSyncManager.SpecialCarOrderLaunchCreditCardEvent event) {
        // 启动信用卡填写界面
        startCreditCardPayment();
    }

    public void onEventMainThread(SpecialCarFeeChangedEvent event) {
        requestFeeDetails(false);
    }

    public void onEventMainThread(SpecialCarOrderPaymentDoneEvent event) {
        paymentDone = true;
        requestFeeDetails(false);
    }

    /**
     * Starts the card page only when the amount owed is positive. Example: in state 8 with a
     * not-paid fee of 0, no fragment is started and nothing happens. Request code 1 matches the
     * check in onResult.
     */
    private void startCreditCardPayment() {
        FragmentIntent fragmentIntent = null;
        if (feeResponse != null) {
            Integer state = order.getOrderState();
            if (state.intValue() == 8) {
                if (feeResponse.getNotPayFee() > 0) {
                    fragmentIntent = CreditCardPaymentFragment.buildIntent(orderId,
                            feeResponse.getNotPayFee(), feeResponse.getCurrency());
                }
            } else {
                if (feeResponse.getActualFee() > 0) {
                    fragmentIntent = CreditCardPaymentFragment.buildIntent(orderId,
                            feeResponse.getActualFee(), feeResponse.getCurrency());
                }
            }
        }

        if (fragmentIntent != null) {
            String action = "com.selnoren.taxi.passenger.action.ACTION_CANCELED_ORDER_PAYMENT";
            fragmentIntent.setAction(action);
            int requestCode = 1;
            startFragmentForRequest(fragmentIntent, requestCode);
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent value) {
        super.onResult(requestCode, resultCode, value);
        // Only an OK result for request code 1, the credit-card page, leads to the canceled info.
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == 1) {
            // 补缴成功了
            showCanceledInfo();
        }
    }

    /**
     * Hides the payment controls once the paid fee reaches the actual fee. Example: paid 20 and
     * actual 20 hides the channel view and the button, while paid 10 and actual 20 shows them and
     * rebuilds the channels and the button text.
     */
    private void refreshViews() {
        boolean notPayEqualsZero;

        if (feeResponse != null) {
            errorView.setVisibility(View.GONE);
            findViewById(R.id.canceled_order_data_panel).setVisibility(View.VISIBLE);
            showFeeDetails();

            if (feeResponse != null
                    && feeResponse.getPaiedFee() >= feeResponse.getActualFee()) {
                notPayEqualsZero = true;
            } else {
                notPayEqualsZero = false;
            }

            if (notPayEqualsZero) { //费用全部支付完毕
                findViewById(R.id.payment_channel_view).setVisibility(View.GONE);
                findViewById(R.id.payment_button).setVisibility(View.GONE);
            } else {
                findViewById(R.id.payment_channel_view).setVisibility(View.VISIBLE);
                findViewById(R.id.payment_button).setVisibility(View.VISIBLE);
                setupPaymentChannels();
                showDeductionText();
            }
        } else {
            // Without fee data, the whole data panel and every payment control stay hidden. The
            // error view is shown by the event handler instead.
            findViewById(R.id.canceled_order_data_panel).setVisibility(View.GONE);
            findViewById(R.id.payment_channel_view).setVisibility(View.GONE);
            findViewById(R.id.payment_button).setVisibility(View.GONE);
        }
    }

    /**
     * 显示扣费的提示文字.
     */
    private void showDeductionText() {
        // Chooses the same amount as startPayment, clamped at 0. The payment button gets its text
        // and its click listener only when that amount is positive.
        int state = order.getOrderState();
        double deductionFee = 0;
        if (feeResponse != null) {
            //系统补缴账单存在，以该金额为准
            if (state == 8) {
                deductionFee = (feeResponse.getNotPayFee() > 0) ? feeResponse.getNotPayFee() : 0;
            } else {
                deductionFee = feeResponse.getActualFee() > 0 ? feeResponse.getActualFee() : 0;
            }
        }

        if (deductionFee > 0) {
            Resources res = getResources();
            String format = getString(R.string.special_car_cancel_order_deduction_format);
            String feeStr = CommonFormater.formatDouble(deductionFee);
            String text = String.format(format, feeStr);
            // The colour span covers the first place where the formatted fee appears in the final
            // text. Example: a fee of 12.5 is formatted once, and that substring is coloured
            // yellow.
            int start = text.indexOf(feeStr);
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(res.getColor(R.color.special_car_timely_order_confirm_yellow));
            spannableString.setSpan(span, start,
                    start + feeStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            Button confirm = (Button) findViewById(R.id.payment_button);
            confirm.setText(spannableString);
            confirm.setOnClickListener(this);
        }
    }

    /**
     * Writes the total fee into the extra-fee field. The paid row is shown only when the paid fee
     * is not 0.
     */
    private void showFeeDetails() {
        ((TextView) findViewById(R.id.extra_fee))
                .setText("" + GreenUtil.unboxDouble(feeResponse.getTotoalFee()));

        // 已缴费用
        double paidFee = GreenUtil.unboxDouble(feeResponse.getPaiedFee());
        if (paidFee == 0) {
            findViewById(R.id.item_paied).setVisibility(View.GONE);
        } else {
            findViewById(R.id.item_paied).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.paied_fee)).setText("" + paidFee);
        }
    }

    private void setupPaymentChannelView() {
        paymentChannelView = (KuaidiPaymentChannelView) findViewById(R.id.payment_channel_view);
        paymentChannelView.setOnPaymentChannelChangeListener(new KuaidiPaymentChannelView.OnPaymentChannelChangeListener() {
            @Override
            public void onPaymentChannelChanged(KuadiPaymentChannelItem.PaymentChannelEntry entry) {
                // Sends one tracking event for each channel change: code 1, code 2, or any other
                // code.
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

    private void setupPaymentChannels() {
        // Builds the city name for the config manager and appends "市" when it is missing. Example:
        // "北京" becomes "北京市". An unknown city leaves the name empty.
        CityBean cityBean = SpecialCarCityConfigManager.getInstance().findCityById(order.getOrderCityId());
        String cityName = "";
        if (cityBean != null) {
            cityName = cityBean.getName();
            if (!cityName.endsWith("市")) {
                cityName = cityName + "市";
            }
        }

        String cardNum = feeResponse.getCardNumber();
        // Keeps only the last four characters of the card number. Example: "6222001234" becomes
        // "1234". A null or empty number becomes null, so no card label is passed on.
        if (cardNum != null && cardNum.length() > 4) {
            cardNum = cardNum.substring(cardNum.length() - 4);
        }
        if (cardNum != null && !cardNum.equals("")) {
            cardNum = String.format(getResources().getString(R.string.specialcar_order_credit_card_num_v3_4), cardNum);
        } else {
            cardNum = null;
        }

        final SpecialCarPaymentConfigManager configManager = new SpecialCarPaymentConfigManager(getAttachedActivity(), cityName);
        // Alipay is offered only when getCanAlipay equals OrderFeeResponse.altCanAlipay.
        List<KuadiPaymentChannelItem.PaymentChannelEntry> itemList = configManager.getPaymentChannels(feeResponse.getCanAlipay() == OrderFeeResponse.altCanAlipay, cardNum);
        // With two or more channels the picker is shown. Null, empty or single-channel lists skip
        // the picker, and payment starts at once through feeDetailsManager.startPayment under the
        // SpecialCarOrderPaymentFragment tag.
        if (itemList != null && itemList.size() > 1) {
            paymentChannelView.setKuadiPaymentChannelView(itemList);
            if (itemList.size() >= 2) {
                KuadiPaymentChannelItem.PaymentChannelEntry entry = itemList.get(1);
                // When the second channel carries activity text, the extra channels are expanded
                // so that the text can be seen.
                if (entry != null && !TextUtils.isEmpty(entry.activityText)) {
                    paymentChannelView.expandMoreChannels();
                }
            }

            paymentChannelView.setVisibility(View.GONE);
            // The final visibility comes from isFeeFullyPaid, which uses a state-dependent rule
            // rather than the paid-versus-actual test in refreshViews.
            if (isFeeFullyPaid(feeResponse, order)) {
                paymentChannelView.setVisibility(View.GONE);
            } else {
                paymentChannelView.setVisibility(View.VISIBLE);
            }
        } else {
            feeDetailsManager.startPayment(SpecialCarOrderPaymentFragment.class.getSimpleName(), cityName);
        }
    }

    /**
     * 判断费用是否已付清:
     * 系统补缴时比较已付与实收, 否则比较优惠与总额
     */
    private boolean isFeeFullyPaid(OrderFeeResponse fee, SpecialCarOrder order) {
        // In state 8, compares the paid fee with the actual fee. Otherwise, compares the coupon
        // fee with the total. Example: coupon 30 and total 30 count as fully paid, and the channel
        // view is hidden.
        int state = order.getOrderState();
        boolean paidFully = true;
        if (state == 8) {
            double actualFee = fee.getActualFee();
            paidFully = (fee.getPaiedFee() >= actualFee ? true : false);
        } else {
            double totalFee = fee.getTotoalFee();
            paidFully = (fee.getCuponFee() >= totalFee ? true : false);
        }
        return paidFully;
    }

    public void onEventMainThread(SpecialCarOrderFeeDetailsEvent event) {
        // Dismisses any progress dialog before the result is handled, whether it succeeded or
        // failed.
        dismissProgressDialog();

        if (event.isSuccess()) {
            feeResponse = event.getOrderFeeDetails();
            double notPayFee = feeResponse.getNotPayFee();
            // Only an exact 0.0 not-paid fee moves on to the canceled info. refreshViews still
            // runs afterwards on the stored response.
            if (notPayFee == 0.0) {
                showCanceledInfo();
            }
        } else {
            // On failure, clearing feeResponse makes refreshViews hide the data panel, and the
            // visible error view offers a retry.
            feeResponse = null;
            errorView.setVisibility(View.VISIBLE);
        }

        refreshViews();
    }

    private void requestFeeDetails(boolean progress) {
        // While queryFeeAfterPay is set, every request is dropped until paymentDone becomes true.
        if (queryFeeAfterPay && !paymentDone) return;

        // Only the retry from the error view passes true here.
        if (progress) {
            showProgressDialog(getString(R.string.specialcar_order_fee_details_requesting));
        }
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo userInfo = session.getUser();
        String countryCode = null;
        String mob = null;
        if (userInfo != null) {
            countryCode = userInfo.getPassengerInfo().getCountryCode();
            mob = userInfo.getPassengerInfo().getMob();
        }

        // Each request uses a new manager tagged with this class's simple name. The result comes
        // back as a SpecialCarOrderFeeDetailsEvent.
        new SpecialCarOrderFeeDetailsManager(orderId, userId).fetchOrderFee(getClass().getSimpleName());
    }

    private void setupTitleBar() {
        String title = getResources().
                getString(R.string.taxi_order_payment_done_replenish);
        TextView titleTv = (TextView) findViewById(R.id.title_text);
        titleTv.setText(title);

        // The complaint button is always hidden on this page.
        findViewById(R.id.complaint_button).setVisibility(View.GONE);

        TextView backButton = (TextView) findViewById(R.id.back_button);
        // When the process entrance is 2, the back button has no text. Otherwise it is labelled as
        // the home page, which matches where goBack leads.
        if (OrderProcessControlManager.getProcessEntrance() == 2) {
            backButton.setText(null);
        } else {
            backButton.setText(getResources().getString(R.string.home_page));
        }
        backButton.setOnClickListener(this);
    }

    @Override
    public boolean shouldBlockClick() {
        // Runs goBack first, then returns whatever the base class decides.
        goBack();
        return super.shouldBlockClick();
    }

    private void goBack() {
        hideSoftInput();
        // When the process entrance is not 2, goes to HomePageFragment with a flag and alpha fade
        // animations. When it is 2, simply navigates back.
        if (OrderProcessControlManager.getProcessEntrance() != 2) {
            FragmentIntent fragmentIntent = new FragmentIntent(HomePageFragment.class);
            fragmentIntent.addFlag(16777216);
            fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
            startFragment(fragmentIntent);
        } else {
            navigateBack();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_button:
                goBack();
                break;
            case R.id.load_order_detail_error:
                requestFeeDetails(true);
                break;
            case R.id.payment_button:
                // Channel codes 1, 2 and 3 map to Alipay, WeiXin and credit card, and any other
                // code does nothing. When no channel is checked, Alipay is used.
                KuadiPaymentChannelItem.PaymentChannelEntry entry = paymentChannelView.getCheckedPaymentChannel();
                if (entry != null) {
                    if (entry.channelCode == 1) {
                        payByAlipay();
                    } else if (entry.channelCode == 2) {
                        payByWeiXin();
                    } else if (entry.channelCode == 3) {
                        payByCreditCard();
                    }
                } else {
                    payByAlipay();
                }
                break;
            default:
                break;
        }
    }

    private void payByCreditCard() {
        OrderFeeResponse response = feeResponse;

        response.getActualFee();

        //扣费账单用实收金额, 系统补扣用未付金额
        Integer state = order.getOrderState();
        // An order with no state cannot choose an amount, so the method returns without any
        // action.
        if (state == null) {
            return;
        }

        // Example: in state 8 with a not-paid fee of 15, 15 is charged. In other states the actual
        // fee is charged.
        Double notPaidFee;
        if (state.intValue() == 8) {
            notPaidFee = response.getNotPayFee();
        } else {
            notPaidFee = response.getActualFee();
        }

        // A stored card number means a card is already bound, so the passenger only confirms the
        // charge against its last four digits.
        boolean hasCards = response.getCardNumber() != null && !response.getCardNumber().equals("") ? true : false;
        if (hasCards) {
            String cardNum = response.getCardNumber();
            if (cardNum != null && cardNum.length() > 4) {
                cardNum = cardNum.substring(cardNum.length() - 4);
            }
            showReplenishDialog(notPaidFee, cardNum);
        } else {
            // Without a bound card, state 8 first queries the card-binding status through
            // DHFCreditCardStatusSyncManager. Other states open the card page directly.
            if (state.intValue() == 8) {
                String mob = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getMob();
                new DHFCreditCardStatusSyncManager(userId, mob, orderId, notPaidFee, this).queryBindingStatus(getAttachedActivity());
            } else {
                // 是扣费账单, 跳过绑定网关
                startCreditCardPayment();
            }
        }
    }

    /**
     * 系统补缴需要弹出确认信息
     */
    private void showReplenishDialog(Double notPaidFee, String cardNum) {
        // The message is filled with the card digits and the formatted amount, in that order.
        String message = String.format(
                getString(R.string.specialcar_order_replenish_bill_content),
                cardNum,
                CommonFormater.formatDouble(notPaidFee.doubleValue()));
        final String pid = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid();
        // Copied into final locals so that the dialog listener can use them after this method
        // returns.
        final double amount = notPaidFee;

        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        builder.setMessage(message);
        builder.setTitleRes(R.string.specialcar_order_replenish_bill_title);
        builder.setPositiveButtonRes(R.string.specialcar_order_replenish_bill_cancel);
        builder.setNegativeButtonRes(R.string.specialcar_order_replenish_bill_confirm);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {

            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                // The negative button, labelled confirm, submits the bill. A successful
                // CreditCardReplenishBillEvent then triggers a new fee request in its handler.
                CreditCardReplenishBillManager manager = new CreditCardReplenishBillManager();
                manager.submitReplenishBill(pid, orderId, amount, feeResponse.getCurrency());
            }
        });
        builder.create().show();
    }

    private void payByWeiXin() {
        startPayment(new SpecialCarOrderWeiXinPaymentManager(getAttachedActivity()));
    }

    private void payByAlipay() {
        startPayment(new SpecialCarOrderAlipayPaymentManager(getAttachedActivity()));
    }

    /**
     * In state 8 calls payAlternate with the not-paid fee, otherwise pay with the actual fee. Both
     * pass the passenger id, the driver id and the current GMT+8 time. Nothing happens while
     * feeResponse is null.
     */
    private void startPayment(SpecialCarOrderPaymentManager payManager) {
        int state = order.getOrderState();
        if (feeResponse != null) {
            if (state == 8) {
                payManager.payAlternate(null, feeResponse.getNotPayFee(),
                        orderId, order.getPassengerId(), order.getDriverId(), TimeUtils.getNowGmt8Millis());
            } else {
                payManager.pay(null, feeResponse.getActualFee(),
                        orderId, order.getPassengerId(), order.getDriverId(), TimeUtils.getNowGmt8Millis());
            }
        }
    }

}
