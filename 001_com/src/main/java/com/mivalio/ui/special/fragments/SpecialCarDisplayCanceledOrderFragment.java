/*
 * Shows a canceled special-car order. It loads the order row from the local database by the id
 * passed in the fragment arguments, then asks the server for the order's fee breakdown. Those fees
 * are written back into the stored order and shown as actual, paid and returned amounts. While the
 * paid amount is below the actual fee, a payment channel list and a pay button appear, and the
 * button label highlights the amount due. Paying goes through Alipay, WeiXin or credit card.
 * Results come back as event-bus events, handled directly or replayed in onStart from a registered
 * observer, and most of them trigger another fee load. Most fee and payment paths dereference the
 * order field, so they rely on the database lookup in onCreate having found a row.
 */
package com.mivalio.ui.special.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.managers.payment.PaymentConfigManager;
import com.mivalio.biz.special.common.SpecialCarCityConfigManager;
import com.mivalio.biz.special.managers.CreditCardReplenishBillManager;
import com.mivalio.biz.special.managers.DHFCreditCardStatusSyncManager;
import com.mivalio.biz.special.managers.SpecialCarOrderAlipayPaymentManager;
import com.mivalio.biz.special.managers.SpecialCarOrderPaymentManager;
import com.mivalio.biz.special.managers.SpecialCarOrderWeiXinPaymentManager;
import com.mivalio.biz.special.managers.SpecialCarPaymentConfigManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;
import com.mivalio.bridge.db.SqliteManager;
import com.mivalio.bridge.db.greengen.SpecialCarOrder;
import com.mivalio.bridge.db.greengen.SpecialCarOrderDao;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarFeeChangedEvent;
import com.mivalio.bridge.eventbus.specialcar.SpecialCarOrderPaymentDoneEvent;
import com.mivalio.bridge.eventbus.specialcar.payment.SpecialCarOrderPaymentEvent;
import com.mivalio.bridge.eventbus.taxi.payment.PaymentConfigEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.OrderFeeRequest;
import com.mivalio.bridge.http.specialcar.response.CityBean;
import com.mivalio.bridge.http.specialcar.response.ClientOrderFeeResponse;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.http.specialcar.response.OrderFeeResponse;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.bridge.util.PhoneCallUtils;
import com.mivalio.bridge.util.TimeUtils;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.KuadiPaymentChannelItem;
import com.mivalio.ui.common.widgets.KuaidiPaymentChannelView;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.setting.fragments.creditcard.CreditCardPaymentFragment;
import com.mivalio.ui.special.fragments.payment.SpecialCarOrderPaymentFragment;
import com.mivalio.ui.taxi.fragments.HomePageFragment;

import java.util.List;

/**
 * Acts as its own click listener for the title bar right view, the pay button and the error panel.
 * The onEventMainThread overloads receive events by their type.
 */
public class SpecialCarDisplayCanceledOrderFragment extends KDBasePublishFragment implements View.OnClickListener {

    private TextView titlebarRightView;
    private KuaidiPaymentChannelView paymentChannelView;
    private TextView useTimeView;
    private TextView outSetView;
    private TextView destinationView;
    private RelativeLayout actualFeePanel;
    private TextView actualFeeView;
    private ImageView feeHelpIcon;
    private RelativeLayout payedFeePanel;
    private RelativeLayout returnFeePanel;
    private TextView payedFeeView;
    private RelativeLayout loadErrorView;
    private TextView returnFeeView;
    private ScrollView detailView;
    private Button paymentButton;
    /**
     * Local database row for orderId, or null when no id was given or no row matched. Each
     * successful fee load updates it in place and writes it back.
     */
    private SpecialCarOrder order;
    private String orderId;
    /**
     * When true, going back first opens the home page and then leaves this fragment.
     */
    private boolean isFromCancelPage = false;
    /**
     * Latest successful server fee result. It is null until the first load with code 0, and every
     * amount shown or paid is read from it.
     */
    private OrderFeeResponse orderFee;
    /**
     * Registered in onCreate and unregistered in onDestroy. onStart reads its pending payment
     * event, fee-changed flag and payment-done event.
     */
    private SpecialCarOrderPaymentFragment.SpecialCarOnlinePaymentObserver onlinePaymentObserver;

    private TextView creditCardNumberView;
    private TextView titlebarTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments carry the order id under order_id and an optional is_from_cancel_page
        // flag.
        Bundle arg = getArguments();
        if (arg != null) {
            orderId = arg.getString("order_id");
            // If the key is absent, the flag keeps its default of false.
            if (arg.containsKey("is_from_cancel_page")) {
                isFromCancelPage = arg.getBoolean("is_from_cancel_page");
            }
        } else {
            // Without arguments the fragment navigates back. orderId stays null, so the database
            // lookup below is skipped.
            navigateBack();
        }

        if (!TextUtils.isEmpty(orderId)) {
            // Looks the order up in the local database by its id.
            order = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession()
                    .getSpecialCarOrderDao().load(orderId);
        }
        // The fee request starts here, before any view exists. Its result reaches the screen
        // through showOrderFeeDetails.
        loadOrderFee(false);

        // onStart reads this observer without a null check, so it has to be created here, before
        // the fragment first starts.
        onlinePaymentObserver = new SpecialCarOrderPaymentFragment.SpecialCarOnlinePaymentObserver();
        EventManager.register(onlinePaymentObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same observer instance registered in onCreate, so the bus drops it
        // together with the fragment.
        if (onlinePaymentObserver != null) {
            EventManager.unregister(onlinePaymentObserver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replays a pending payment event through the same handler used for live events, so a
        // successful payment reloads the fees.
        SpecialCarOrderPaymentEvent paymentEvent = onlinePaymentObserver.takePaymentEvent();
        if (paymentEvent != null) {
            onEventMainThread(paymentEvent);
        }
        // A true result from consumeFeeChanged triggers a silent fee reload without a progress
        // dialog.
        if (onlinePaymentObserver.consumeFeeChanged()) {
            loadOrderFee(false);
        }
        // refresh the fee once a payment has been reported done
        if (onlinePaymentObserver.takePaymentDoneEvent() != null) {
            loadOrderFee(false);
        }
    }

    /**
     * Requests the fee breakdown of orderId for the signed-in passenger. isRetryAction true shows
     * a progress dialog first; it is used when the user taps the error panel, while other callers
     * reload silently. With no signed-in user, no request is sent.
     */
    private void loadOrderFee(boolean isRetryAction) {
        if (isRetryAction) {
            showProgressDialog(getString(R.string.specialcar_order_fee_details_requesting));
        }
        // The request carries the order id plus the passenger id, country code and mobile number
        // from the session.
        OrderFeeRequest orderFeeRequest = new OrderFeeRequest();
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        if (userSession.getUser() != null) {
            orderFeeRequest.setOid(orderId);
            orderFeeRequest.setUid(userSession.getUser().getPid());
            orderFeeRequest.setCountryCode(userSession.getUser().getPassengerInfo().getCountryCode());
            orderFeeRequest.setUmob(userSession.getUser().getPassengerInfo().getMob());
            ((KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP")).send(SpecialCarDisplayCanceledOrderFragment.class.getName(),
                    orderFeeRequest,
                    new KDHttpManager.KDHttpListener<ClientOrderFeeResponse>() {
                        @Override
                        public void onResult(ClientOrderFeeResponse orderFeeResponse) {
                            // Dismissed before the isAdded check, so the dialog is cleared even
                            // when the fragment has already left its activity.
                            dismissProgressDialog();
                            // Skips all view and database work once the fragment is no longer
                            // attached.
                            if (!isAdded()) {
                                return;
                            }
                            // Code 0 marks success. A null response or any other code shows the
                            // error panel instead of the details.
                            if (orderFeeResponse != null && orderFeeResponse.getCode() == 0) {
                                orderFee = orderFeeResponse.getResult();
                                SpecialCarOrderDao specialCarOrderDao = ((SqliteManager) BridgeFactory.get("com.selnoren.taxi.passenger.DATABASE")).getDaoSession().getSpecialCarOrderDao();
                                // A successful response whose result is null leaves the screen
                                // unchanged.
                                if (orderFee != null) {
                                    // Copies the server amounts into the stored order and writes
                                    // it back, so later reads of the row see the same voucher,
                                    // total, actual and paid fees.
                                    order.setVoucheId(orderFee.getCuponId());
                                    order.setVoucheValue(orderFee.getCuponFee());//优惠券价格
                                    order.setTotalFee(orderFee.getTotoalFee());//应付金额
                                    order.setFeeActual(orderFee.getActualFee());//将要支付金额
                                    order.setFeePayed(orderFee.getPaiedFee());//已支付金额
                                    specialCarOrderDao.update(order);
                                    showOrderFeeDetails();
                                }
                            } else {
                                // Swaps the details for the error panel, whose click retries with
                                // a progress dialog.
                                loadErrorView.setVisibility(View.VISIBLE);
                                detailView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            dismissProgressDialog();
                            // Transport failures get the same error panel as a response with a
                            // failing code.
                            loadErrorView.setVisibility(View.VISIBLE);
                            detailView.setVisibility(View.GONE);
                        }
                    },
                    ClientOrderFeeResponse.class);
        }
    }

    /**
     * Rebuilds the channel list. loadPaymentChannels requests payment config when the city has no
     * channels.
     */
    public void onEventMainThread(PaymentConfigEvent paymentConfigEvent) {
        loadPaymentChannels();
    }

    /**
     * Only a successful credit card replenish reloads the fees; a failure leaves the screen as it
     * is.
     */
    public void onEventMainThread(CreditCardReplenishBillManager.CreditCardReplenishBillEvent event) {
        if (event.isSuccess()) {
            loadOrderFee(false);
        }
    }

    /**
     * Only a successful payment reloads the fees.
     */
    public void onEventMainThread(SpecialCarOrderPaymentEvent event) {
        if (event.isSuccess()) {
            loadOrderFee(false);
        }
    }

    /**
     * Opens the credit card payment screen when the card status sync manager posts this event.
     */
    public void onEventMainThread(DHFCreditCardStatusSyncManager.SpecialCarOrderLaunchCreditCardEvent event) {
        launchCreditCardPayment();
    }

    /**
     * Fee changes and finished payments always reload, with no success check.
     */
    public void onEventMainThread(SpecialCarFeeChangedEvent event) {
        loadOrderFee(false);
    }

    public void onEventMainThread(SpecialCarOrderPaymentDoneEvent event) {
        loadOrderFee(false);
    }

    /**
     * Rebuilds the fee area from orderFee and order. The actual and returned panels show for any
     * nonzero amount, and the paid panel only for a positive one. Example: actual 30, paid 10,
     * returned 0 shows the actual and paid panels and hides the returned one. Because 10 is below
     * 30, it also shows the channels and the pay button.
     */
    private void showOrderFeeDetails() {
        loadErrorView.setVisibility(View.GONE);
        detailView.setVisibility(View.VISIBLE);

        if (orderFee != null && orderFee.getActualFee() != 0) {
            actualFeePanel.setVisibility(View.VISIBLE);

            actualFeeView.setText(CommonFormater.formatDouble(orderFee.getActualFee()) + getString(R.string.yuan));
        } else {
            actualFeePanel.setVisibility(View.GONE);
        }

        if (orderFee != null && orderFee.getPaiedFee() > 0) {
            payedFeePanel.setVisibility(View.VISIBLE);

            payedFeeView.setText(CommonFormater.formatDouble(orderFee.getPaiedFee()) + getString(R.string.yuan));
        } else {
            payedFeePanel.setVisibility(View.GONE);
        }
        // 退款
        if (orderFee != null && orderFee.getReturnedFee() != 0) {
            returnFeePanel.setVisibility(View.VISIBLE);

            returnFeeView.setText(CommonFormater.formatDouble(orderFee.getReturnedFee()) + getString(R.string.yuan));
        } else {
            returnFeePanel.setVisibility(View.GONE);
        }
        // Payment controls appear only while the paid fee is below the actual fee, whatever value
        // needPayAgain holds.
        if (orderFee != null && orderFee.getPaiedFee() < orderFee.getActualFee()) {
            if (orderFee.getNeedPayAgain() == 1) {
                paymentChannelView.setVisibility(View.VISIBLE);
                paymentButton.setVisibility(View.VISIBLE);
            } else {
                paymentChannelView.setVisibility(View.VISIBLE);
                paymentButton.setVisibility(View.VISIBLE);
            }
        } else {
            paymentChannelView.setVisibility(View.GONE);
            paymentButton.setVisibility(View.GONE);
        }
        // order must be non-null here. State 8 bills the not-yet-paid fee and every other state
        // bills the actual fee, each only when positive.
        int orderStatus = order.getOrderState();
        double fee = 0;
        if (null != orderFee) {
            if (orderStatus == 8) {
                if (orderFee.getNotPayFee() > 0) {
                    fee = orderFee.getNotPayFee();
                }

            } else {
                if (orderFee.getActualFee() > 0) {
                    fee = orderFee.getActualFee();
                }
            }

            // The button label is set only for a positive fee. With fee 0 it keeps its previous
            // text.
            if (fee > 0) {
                Resources resources = getResources();
                String feeFormatter = getString(R.string.special_car_cancel_order_deduction_format);
                String currentFee = CommonFormater.formatDouble(fee);
                String formatFee = String.format(feeFormatter, currentFee);
                // Finds the formatted amount inside the formatted label and colors only that
                // range. Example: if the amount formats as 12.5, the span covers the first
                // occurrence of 12.5 in the label.
                int start = formatFee.indexOf(currentFee);
                SpannableString content = new SpannableString(formatFee);
                content.setSpan(new ForegroundColorSpan(resources
                        .getColor(R.color.special_car_timely_order_confirm_yellow)), start, start + currentFee.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                paymentButton.setText(content);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.display_canceled_order, container, false);
    }

    /**
     * Builds the channel list for the order's city, doing nothing for an unknown city or an empty
     * name. The city name gets a trailing 市 if it lacks one, and that name keys the payment config
     * lookup.
     */
    private void loadPaymentChannels() {
        // Dereferences order, so it needs a loaded order row.
        CityBean cityBean = SpecialCarCityConfigManager.getInstance().findCityById(order.getCityId());
        if (null != cityBean && !TextUtils.isEmpty(cityBean.getName())) {
            StringBuilder cityName = new StringBuilder(cityBean.getName());
            if (!cityBean.getName().endsWith("市")) {
                cityName.append("市");
            }
            SpecialCarPaymentConfigManager configManager = new SpecialCarPaymentConfigManager(getAttachedActivity(), cityName.toString());
            List<KuadiPaymentChannelItem.PaymentChannelEntry> channels = configManager.getKuaidiPaymentChannels();
            // With no configured channels, it asks PaymentConfigManager to load config for the
            // city. The PaymentConfigEvent handler then calls this method again.
            if (channels == null || channels.size() < 1) {
                PaymentConfigManager paymentConfigManager = new PaymentConfigManager();
                paymentConfigManager.loadPaymentConfig(getClass().getSimpleName(), cityName.toString());
            } else {
                paymentChannelView.setKuadiPaymentChannelView(configManager.getKuaidiPaymentChannels());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titlebarRightView = (TextView) findViewById(R.id.titlebarRightTextView);
        titlebarTitleView = (TextView) findViewById(R.id.titlebarTV);
        paymentChannelView = (KuaidiPaymentChannelView) findViewById(R.id.payment_channel_view);
        useTimeView = (TextView) findViewById(R.id.use_time);
        outSetView = (TextView) findViewById(R.id.out_set);
        destinationView = (TextView) findViewById(R.id.destination);
        actualFeePanel = (RelativeLayout) findViewById(R.id.actual_fee_pannel);
        actualFeeView = (TextView) findViewById(R.id.actual_fee_tv);
        feeHelpIcon = (ImageView) findViewById(R.id.fee_help);
        // Help dialog about the cancellation deduction. The positive button's listener is empty,
        // and the negative button calls customer service.
        feeHelpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), SpecialCarDisplayCanceledOrderFragment.this);
                builder.setTitleRes(R.string.special_car_cancel_order_deduction_title);
                builder.setMessageResWithGravity(R.string.special_car_cancel_order_deduction_msg, 1);
                builder.setPositiveButtonRes(R.string.special_car_cancel_order_deduction_negative);
                builder.setNegativeButtonRes(R.string.special_car_cancel_order_deduction_positive);
                builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                    @Override
                    public void onPositiveClick(CustomAlertDialog tag) {

                    }

                    @Override
                    public void onNegativeClick(CustomAlertDialog tag) {
                        callCustomerService();
                    }
                });
                builder.create().show();
            }
        });
        payedFeePanel = (RelativeLayout) findViewById(R.id.payed_fee_pannel);
        payedFeeView = (TextView) findViewById(R.id.payed_fee_tv);
        returnFeePanel = (RelativeLayout) findViewById(R.id.return_fee_pannel);
        returnFeeView = (TextView) findViewById(R.id.return_fee_tv);
        creditCardNumberView = (TextView) findViewById(R.id.credit_card_number);
        paymentButton = (Button) findViewById(R.id.payment_button);
        // The title is set here and again in initTitleBar.
        titlebarTitleView.setText(R.string.display_order_canceled);

        paymentButton.setOnClickListener(this);

        titlebarRightView.setOnClickListener(this);
        // An unset car use time is formatted as 0.
        if (order != null) {
            useTimeView.setText(TimeUtils.formatLocalDateTime(order.getCarUseTime() == null ? 0 : order.getCarUseTime()));
            outSetView.setText(order.getFromLoc());
            destinationView.setText(order.getToLoc());
        }
        // Builds the channel list from the order's city; this needs order to be non-null.
        loadPaymentChannels();
        if (order != null) {
            long dateTime = order.getCarUseTime() == null ? 0 : order.getCarUseTime();
            useTimeView.setText(TimeUtils.formatLocalDateTime(dateTime));
            outSetView.setText(order.getFromLoc());
            destinationView.setText(order.getToLoc());
        }

        // Fee results toggle between these two views, so both must be bound before
        // showOrderFeeDetails runs.
        detailView = (ScrollView) findViewById(R.id.detail_view);
        loadErrorView = (RelativeLayout) findViewById(R.id.load_order_detail_error);
        loadErrorView.setOnClickListener(this);
        initTitleBar();
    }

    /**
     * Routes the back arrow through goBack, the same path that shouldBlockClick uses.
     */
    private void initTitleBar() {
        TextView titleTv = (TextView) findViewById(R.id.titlebarTV);
        titleTv.setText(R.string.display_order_canceled);
        ImageView titleBackImg = (ImageView) findViewById(R.id.titlebarLeftButton);
        titleBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Coming from the cancel page, it starts the home page with flag 16777216 and then pops this
     * fragment. Otherwise it only pops.
     */
    private void goBack() {
        if (isFromCancelPage) {
            FragmentIntent fragmentIntent = new FragmentIntent(HomePageFragment.class);
            fragmentIntent.addFlag(16777216);
            startFragment(fragmentIntent);
            navigateBack();
        } else {
            navigateBack();
        }
    }

    /**
     * Every request handled here goes through goBack, and true is returned in each case.
     */
    @Override
    public boolean shouldBlockClick() {
        goBack();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == titlebarRightView) {
            callCustomerService();

        } else if (v == paymentButton) {
            KuadiPaymentChannelItem.PaymentChannelEntry channel = paymentChannelView.getCheckedPaymentChannel();
            if (null != channel) {
                if (channel.channelCode == 1) {
                    payWithAlipay();

                } else if (channel.channelCode == 2) {
                    payWithWeiXin();

                } else if (channel.channelCode == 3) {
                    payWithCreditCard();
                }
            } else {
                payWithAlipay();
            }
        } else if (v == loadErrorView) {
            // Tapping the error panel retries the fee load with a progress dialog.
            loadOrderFee(true);
        }
    }

    /**
     * Passes the signed-in user's country code twice to the dialer helper along with a fixed
     * number. It needs a signed-in user with passenger info.
     */
    public void callCustomerService() {
        String mcc = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPassengerInfo().getCountryCode();
        PhoneCallUtils.callPhoneByMcc(getAttachedActivity(), mcc, mcc, "4000000000");
    }

    private void payWithAlipay() {
        SpecialCarOrderAlipayPaymentManager paymentManager = new SpecialCarOrderAlipayPaymentManager(getAttachedActivity());
        startPayment(paymentManager);
    }

    private void payWithWeiXin() {
        SpecialCarOrderWeiXinPaymentManager paymentManager = new SpecialCarOrderWeiXinPaymentManager(getAttachedActivity());
        startPayment(paymentManager);
    }

    /**
     * 开始支付,统一包装这块逻辑
     */
    private void startPayment(SpecialCarOrderPaymentManager paymentManager) {
        // State 8 pays the not-yet-paid fee through payAlternate, and other states pay the actual
        // fee through pay. Both pass the current GMT+8 time in milliseconds. Without fee data,
        // nothing happens.
        int orderStatus = order.getOrderState();
        if (null != orderFee) {
            if ((orderStatus == 8)) {
                paymentManager.payAlternate(null, orderFee.getNotPayFee(),
                        orderId, order.getPassengerId(), order.getDriverId(), TimeUtils.getNowGmt8Millis());
            } else {
                paymentManager.pay(null, orderFee.getActualFee(),
                        orderId, order.getPassengerId(), order.getDriverId(), TimeUtils.getNowGmt8Millis());
            }
        }
    }

    /**
     * Picks the amount by the same rule as the button label, or 0 otherwise. Example: state 8 with
     * a not-paid fee of 15 gives 15, while state 3 with an actual fee of 0 gives 0.
     */
    private void payWithCreditCard() {
        double fee = 0;
        if (null != orderFee) {
            int orderStatus = order.getOrderState();
            if (orderStatus == 8) {
                if (orderFee.getNotPayFee() > 0) {
                    fee = orderFee.getNotPayFee();
                }
            } else {
                if (orderFee.getActualFee() > 0) {
                    fee = orderFee.getActualFee();
                }
            }
        }
        KDPreferenceSpecialCar kdPereferenceSpecialCar = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")).getKDPereferenceSpecialCar();
        // A stored card status of 1 with a saved card number goes straight to the replenish
        // dialog. Status 1 without a card number does nothing.
        if (kdPereferenceSpecialCar.getCreditCardStatus() == 1) {
            KdCreditCardBean cardBindingStatus = kdPereferenceSpecialCar.getCardBindStatusResponse();
            if (cardBindingStatus != null && !TextUtils.isEmpty(cardBindingStatus.getCardNumber())) {
                showReplenishBillDialog(fee, cardBindingStatus);
            }
        } else {
            // Any other status queries the binding status online. The query gets the user id,
            // mobile, order id, amount and this fragment.
            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            String umob = userSession.getMob();
            DHFCreditCardStatusSyncManager dhfCreditCardStatusSyncManager = new DHFCreditCardStatusSyncManager(userSession.getUser().getPid(), umob, orderId, fee, this);
            dhfCreditCardStatusSyncManager.queryBindingStatus(getAttachedActivity());
        }
    }

    /**
     * Uses the same amount rule; when there is no positive amount, no screen is opened. The card
     * payment screen starts with request code 1.
     */
    private void launchCreditCardPayment() {
        FragmentIntent intent = null;
        if (null != orderFee) {
            int orderStatus = order.getOrderState();
            if (orderStatus == 8) {
                if (orderFee.getNotPayFee() > 0) {
                    intent = CreditCardPaymentFragment.buildIntent(orderId, orderFee.getNotPayFee(), orderFee.getCurrency());
                }
            } else {
                if (orderFee.getActualFee() > 0) {
                    intent = CreditCardPaymentFragment.buildIntent(orderId, orderFee.getActualFee(), orderFee.getCurrency());
                }
            }
        }
        if (null != intent) {
            startFragmentForRequest(intent, 1);
        }
    }

    /**
     * Shows the card's last four digits and the formatted fee. Confirming submits a replenish bill
     * for that amount in the fee's currency, and the CreditCardReplenishBillEvent handler reloads
     * the fees on success.
     */
    private void showReplenishBillDialog(final Double fee, final KdCreditCardBean cardBindingStatus) {
        String cardNumber = cardBindingStatus.getCardNumber();
        // Needs a card number of at least four characters, because substring throws on a shorter
        // one.
        String tailNumber = cardNumber.substring(cardNumber.length() - 4);
        String originalContent = getString(R.string.specialcar_order_replenish_bill_content);
        String amountFormat = CommonFormater.formatDouble(fee);
        String content = String.format(originalContent, tailNumber, amountFormat);

        final String userId = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).getUser().getPid();
        final double amount = fee;
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(), this);
        builder.setMessage(content);
        builder.setTitleRes(R.string.specialcar_order_replenish_bill_title);
        builder.setPositiveButtonRes(R.string.specialcar_order_replenish_bill_cancel);
        // The confirm label sits on the negative button, so the submit code lives in
        // onNegativeClick.
        builder.setNegativeButtonRes(R.string.specialcar_order_replenish_bill_confirm);

        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog tag) {

            }

            @Override
            public void onNegativeClick(CustomAlertDialog tag) {
                CreditCardReplenishBillManager replenishBillManager = new CreditCardReplenishBillManager();
                // The currency is read from orderFee at click time, not when the dialog opened.
                replenishBillManager.submitReplenishBill(userId, orderId, amount, orderFee.getCurrency());
            }
        });
        builder.create().show();

    }


}
