/*
 * Shows a canceled ride order's trip summary and fee breakdown, and lets the passenger pay
 * whatever is still owed. initLayout registers this activity for fee-detail callbacks, fills time
 * and addresses from the locally stored history order, and requests the fee detail. onFeeDetail
 * copies the fees into fields and calls refreshFeeDisplay, which decides which rows and payment
 * controls are visible. The payment button sends the amount to the channel 1 helper or to one of
 * the card flows. Each path that finishes a payment ends in onPaymentCompleted, which marks the
 * order fully paid, saves it and redraws; onDestroy removes the callback added in initLayout.
 */
package com.selnoren.taxi.passenger.activity.specialcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelor.platform.PLog;
import com.normelor.platform.share.business.gift.DHFCreditCardSyncManager;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.action.GetFeeDetailAction;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.alipay.minimalismpay.SpecialCarOrderAlipayMinilismPayment;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.utils.common.PhoneCallUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.specialcar.PaymentChannelView;
import com.mivalio.bridge.http.specialcar.response.HistoryOrderBean;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.http.specialcar.request.ReplenishBillRequest;
import com.lordedor.dfcar.web.bean.response.kd.OrderFeeResponse;

/**
 * 订单取消之后 , 数据展示页面
 */

public class SpecialCarDisplayCanceledOrderActivity extends BaseFragmentActivity implements View.OnClickListener,
        GetFeeDetailAction.GetFeeDetailActionCallback,
        SpecialCarOrderAlipayMinilismPayment.OnSpecialCarMinilismPaymentListener {

    /**
     * Request code for the card payment screen; onActivityResult acts only on this code and only
     * when the result is RESULT_OK.
     */
    private final static int PAYMENT_REQUEST_CODE = 0x01;

    private TextView useTimeView;
    private TextView outSetView;
    private TextView destinationView;
    /**
     * Last response delivered to onFeeDetail; onPaymentCompleted writes the paid fee into it and
     * saves it, so it must be set before any payment completes.
     */
    private OrderFeeResponse orderFee;
    /**
     * These fee fields stay 0 until onFeeDetail receives a response with a nonzero actual fee;
     * onPaymentCompleted later overwrites payedFee and unpayedFee.
     */
    private double actualFee;
    private double payedFee;
    private double unpayedFee;
    private double returnFee;
    private double couponFee;
    /**
     * Server time captured once in initLayout and reused by every channel 1 payment call from this
     * screen.
     */
    private long paymentTime;
    private String couponId;
    /**
     * The value 1 is treated as a replenish case: it shows the paid row and the payment controls,
     * and selects the replenish call for channel 1.
     */
    private int  needPayAgain;

    private RelativeLayout actualFeePanel;
    private TextView actualFeeView;

    private RelativeLayout payedFeePanel;
    private TextView payedFeeView;

    private RelativeLayout unpayedFeePanel;
    private TextView unpayedFeeView;

    private RelativeLayout returnFeePanel;
    private TextView returnFeeView;

    private LinearLayout payedMarkPanel;

    private LinearLayout creditCardPanel;
    private TextView creditCardNumberView;

    private PaymentChannelView paymentChannelView;
    private Button paymentButton;

    /**
     * Created in initLayout with this activity as listener; results come back through the
     * onMinilismPayment methods below.
     */
    private SpecialCarOrderAlipayMinilismPayment minilismPayment;

    private ImageView feeHelpIcon;

    /**
     * Created lazily on first use and shared by the title bar button and cancelDialogCallback.
     */
    PhoneCallUtils phoneCallUtils;

    /**
     * Read from the "oid" extra; it may be null or empty and is still passed to requestFeeDetail.
     */
    String orderId;

    @Override
    public int getLayoutResId() {
        return R.layout.older_display_canceled_order;
    }

    @Override
    public TitleBar createTitleBar() {
        // The left button closes the screen; the right button calls a fixed number, passing the
        // current server time and the passenger's country code for both code arguments.
        return TitlebarFactory.createTitleBarWithTextButtonPair(this,
                getString(R.string.display_order_canceled),
                getString(R.string.display_order_canceled_kefu),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(phoneCallUtils == null){
                            phoneCallUtils = new PhoneCallUtils(SpecialCarDisplayCanceledOrderActivity.this);
                        }
                        String countryCode = App.getInstance().getUserInfo().getPassengerInfo().getCountryCode();
                        phoneCallUtils.placeCall("4000000000",TimeUtils.currentServerTime(), countryCode, countryCode);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, such as a cancel, leaves the fees and the display unchanged.
        if(requestCode == PAYMENT_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK) {
                onPaymentCompleted();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fee action is reached through the App instance, so this activity must unregister
        // here or later responses would still be delivered to it after destruction.
        App.getInstance().getActionManager().getGetFeeDetailAction().removeCallback(this);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        // Registered before the request at the end of this method so the response can reach this
        // activity, and initViews runs before any callback touches the views.
        App.getInstance().getActionManager().getGetFeeDetailAction().addCallback(this);
        initViews();
        orderId = getIntent().getStringExtra("oid");
        // If the extra is missing or no history order is stored, the summary views keep their
        // layout defaults, but the fee request is still sent.
        HistoryOrderBean orderBean = null;
        if (!TextUtils.isEmpty(orderId))
            orderBean = DAOFactory.getSpecialCarOrderDAO(this).getHistoryOrder(orderId);
        if (orderBean != null) {
            // The stored order time is parsed to a long and shown only as hour and minute.
            useTimeView.setText(TimeUtils.formatHourMinute(TimeUtils.parseToLong(orderBean.getOrderTime())));
            outSetView.setText(orderBean.getStartLoc().getAddr());
            destinationView.setText(orderBean.getEndLoc().getAddr());
        }
        App.getInstance().getActionManager().getGetFeeDetailAction().requestFeeDetail(orderId);

        minilismPayment = new SpecialCarOrderAlipayMinilismPayment(this);
        minilismPayment.setOnSpecialCarOrderMinilismPaymentListener(this);
        // The same timestamp is reused for every later payment attempt made while this screen is
        // open.
        paymentTime = TimeUtils.currentServerTime();
    }

    private void initViews() {
        useTimeView = findView(R.id.use_time);
        outSetView = findView(R.id.out_set);
        destinationView = findView(R.id.destination);

        actualFeePanel = findView(R.id.actual_fee_pannel);
        actualFeeView = findView(R.id.actual_fee_tv);

        feeHelpIcon = findView(R.id.fee_help);

        payedFeePanel = findView(R.id.payed_fee_pannel);
        payedFeeView = findView(R.id.payed_fee_tv);

        unpayedFeePanel = findView(R.id.unpayed_fee_pannel);
        unpayedFeeView = findView(R.id.unpayed_fee_tv);

        returnFeePanel = findView(R.id.return_fee_pannel);
        returnFeeView = findView(R.id.return_fee_tv);

        payedMarkPanel = findView(R.id.payed_mark_pannel);

        creditCardNumberView = findView(R.id.credit_card_number);
        creditCardPanel = findView(R.id.credit_card_pannel);

        paymentChannelView = findView(R.id.payment_channel_view);
        paymentButton = findView(R.id.payment_button);
        paymentButton.setOnClickListener(this);

        feeHelpIcon.setOnClickListener(this);
    }

    /**
     * Each row is shown only when its condition holds. Example: actual 30, paid 20, unpaid 10,
     * return 0 shows the actual, paid and unpaid rows and hides the return row and the paid mark.
     * Called from onFeeDetail and onPaymentCompleted.
     */
    private void refreshFeeDisplay() {
        // 实际费用
        if(actualFee != 0.0) {
            actualFeePanel.setVisibility(View.VISIBLE);
            actualFeeView.setText(CommonFormater.formatDouble(actualFee) + getString(R.string.yuan));
        } else
            actualFeePanel.setVisibility(View.GONE);

        // 已支付费用
        if(needPayAgain == 1 || payedFee > 0.0) {
            payedFeePanel.setVisibility(View.VISIBLE);
            payedFeeView.setText(CommonFormater.formatDouble(payedFee) + getString(R.string.yuan));
        } else
            payedFeePanel.setVisibility(View.GONE);

        // 未支付费用
        if(unpayedFee > 0.0) {
            unpayedFeePanel.setVisibility(View.VISIBLE);
            unpayedFeeView.setText(CommonFormater.formatDouble(unpayedFee) + getString(R.string.yuan));
        } else
            unpayedFeePanel.setVisibility(View.GONE);

        // 待返金额
        if(returnFee != 0.0) {
            returnFeePanel.setVisibility(View.VISIBLE);
            returnFeeView.setText(CommonFormater.formatDouble(returnFee) + getString(R.string.yuan));
        } else
            returnFeePanel.setVisibility(View.GONE);

        // 已支付标记
        if(payedFee == actualFee) {
            payedMarkPanel.setVisibility(View.VISIBLE);

        } else
            payedMarkPanel.setVisibility(View.GONE);
            
        // 支付方式
        if(payedFee != actualFee) {
           if(needPayAgain == 1){
               paymentChannelView.setVisibility(View.VISIBLE);
               paymentButton.setVisibility(View.VISIBLE);
        } else {
            KdCreditCardBean cardBean = KDPreferenceManager.getSpecialCarPreference().getCreditCardBind();
            byte bindStatus = cardBean.getStatus();
            String cardNumber = cardBean.getCardNumber();
            // only the last digits of the card number go to the log
            String maskedCardNumber = cardNumber == null ? null
                    : (cardNumber.length() > 4 ? "****" + cardNumber.substring(cardNumber.length() - 4) : "****");
            PLog.debug("devlog", "bindStatus is ===" + bindStatus + "card number is ===" + maskedCardNumber);
            if (bindStatus == 0) {
                paymentChannelView.setVisibility(View.VISIBLE);
                paymentButton.setVisibility(View.VISIBLE);
            }
        }
    } else {
        // When the order is fully paid, all payment controls are hidden.
        paymentChannelView.setVisibility(View.GONE);
        creditCardPanel.setVisibility(View.GONE);
        paymentButton.setVisibility(View.GONE);
    }

    }

    @Override
    public void onClick(View v) {
        if(v == feeHelpIcon) {
            // The dialog's confirm button goes through cancelDialogCallback, which places the same
            // call as the title bar button.
            getAlertDialogUtils().showCancelableCommonDialog(
                    this,
                    getString(R.string.waitfordriver_activity_expire_tittle),
                    getString(R.string.display_canceled_order_charge_fee_content),
                    getString(R.string.display_canceled_order_charge_fee_know),
                    getString(R.string.Cancel),
                    cancelDialogCallback,
                    false
            );
        } else if(v == paymentButton) {
            // Reads which payment channel is currently selected in the channel view.
            int channelChecked = paymentChannelView.getChannelChecked();
            // 1: Alipay, 2: credit card
            if(channelChecked == 1) {
                String orderAmout;
                // Uses the unpaid fee when it is nonzero, otherwise the difference. Example:
                // actual 30.0, paid 20.0, unpaid 0 gives "10.0"; unpaid 12.5 gives "12.5".
                if(unpayedFee != 0.0)
                  orderAmout = String.valueOf(unpayedFee);
                else
                  orderAmout = String.valueOf(actualFee - payedFee);
                // A voucher is always passed, and it is left empty unless a coupon id exists; the
                // int cast drops the fraction, so a coupon fee of 3.5 becomes 3.
                VoucherListResponse.Voucher voucher = new VoucherListResponse.Voucher();
                if(!TextUtils.isEmpty(couponId)) {
                    voucher.setVid(couponId);
                    voucher.setValue((int)couponFee);
                }

                // Both calls pass the passenger id, an empty string and paymentTime; the outcome
                // arrives through the listener methods.
                if(needPayAgain == 1){
                    minilismPayment.payOrderReplenishBillInAlipayMinilismPayment(voucher,
                            orderAmout, orderId, App.getInstance().getUserInfo().getPid(), "", paymentTime);
                } else {
                    minilismPayment.payOrderBillInAlipayMinilismPayment(voucher, orderAmout, orderId,
                            App.getInstance().getUserInfo().getPid(), "", paymentTime);
                }
            } else if(channelChecked == 2) {
                // Same amount rule as channel 1, but kept as a double.
                double orderAmout;
                if(unpayedFee != 0.0) {
                    orderAmout = unpayedFee;

                } else {
                    orderAmout = actualFee - payedFee;
                }

                // With bind status 1 the bound card is charged through a confirm dialog and a
                // replenish request instead of opening the card screen.
                if(KDPreferenceManager.getSpecialCarPreference().getCreditCardBindStatus() == 1) {
                    confirmReplenishBill(orderAmout);
                } else {
                    // An unbound card with an outstanding unpaid fee goes through the sync
                    // manager, using the session user id and mobile; without a session the tap
                    // does nothing.
                    if(unpayedFee > 0.0) {
                        UserSession session = App.getInstance().getUserSession();
                        if (session != null) {
                            String userId = session.getUserId();
                            String passcode = session.getMobile();
                            DHFCreditCardSyncManager creditCardMgr = new DHFCreditCardSyncManager(userId, passcode, orderId, orderAmout, this);
                            // onCardNotBound does nothing, both the succeeded and the failed
                            // callbacks open the card screen with the reported amount, and
                            // onPaymentStarted marks the order paid locally.
                            creditCardMgr.setListener(new DHFCreditCardSyncManager.OnCreditCardSyncEventListener() {
                                @Override
                                public void onCardNotBound() {
                                }

                                @Override
                                public void onPaymentSucceeded(double amount) {
                                    startCreditCardPayment(amount);
                                }

                                @Override
                                public void onPaymentFailed(double amount) {
                                    startCreditCardPayment(amount);
                                }

                                @Override
                                public void onPaymentStarted(double orderAmount) {
                                    onPaymentCompleted();
                                }
                            });
                            creditCardMgr.checkBindingStatus(this);
                        }
                    } else {
                        // With no unpaid fee the card screen opens directly with actual minus
                        // paid.
                        startCreditCardPayment(orderAmout);
                    }
                }
            }
        }

    }

    /**
     * Opens the card payment screen through an implicit action carrying the order id and amount;
     * its result returns to onActivityResult under PAYMENT_REQUEST_CODE.
     */
    private void startCreditCardPayment(double amount) {
        Intent intent = new Intent("com.selnoren.taxi.passenger.action.PAYMENT_CREDIT_CARD");
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_amount", amount);
        startActivityForResult(intent, PAYMENT_REQUEST_CODE);
    }

    /**
     * Nothing is shown unless the stored card has a number. On confirm it sends a replenish
     * request with passenger id, order id and amount; result code 0 shows a success dialog, and
     * any other code shows a failure dialog.
     */
    private void confirmReplenishBill(final double orderAmout) {
        KdCreditCardBean cardBean = KDPreferenceManager.getSpecialCarPreference().getCreditCardBind();
        if(cardBean != null && !TextUtils.isEmpty(cardBean.getCardNumber())) {
            String cardNo = cardBean.getCardNumber();
            // Keeps only the last four digits, which go into the message together with the
            // formatted amount.
            cardNo = cardNo.substring(cardNo.length() - 4);
            String content = String.format(getString(R.string.specialcar_order_replenish_bill_content),
                    cardNo, CommonFormater.formatDouble(orderAmout));
            getAlertDialogUtils().showCommonDialog(this, getString(R.string.specialcar_order_replenish_bill_title),
                    content, getString(R.string.specialcar_order_replenish_bill_confirm),
                    getString(R.string.specialcar_order_replenish_bill_cancel),
                    new AlertDialogUtils.OnconfirmOrcancelCallback() {
                        @Override
                        public void onConfirm() {
                            ReplenishBillRequest replenishRequest = new ReplenishBillRequest();
                            replenishRequest.setUid(App.getInstance().getUserInfo().getPid());
                            replenishRequest.setOid(orderId);
                            replenishRequest.setAmount(orderAmout);
                            SpecialCarServiceFactory.getInstance().getSpecialCarOrderService().replenishBill(new TaxiHandler(SpecialCarDisplayCanceledOrderActivity.this) {
                                @Override
                                public void handleResponse(int requestId, int resultCode, String msg, Object obj) {
                                    // onPaymentCompleted runs from the success dialog's confirm
                                    // button, not directly when the response arrives.
                                    if (resultCode == 0) {
                                        getAlertDialogUtils().showSingleButtonDialogByRes(SpecialCarDisplayCanceledOrderActivity.this,
                                                R.string.specialcar_order_replenish_bill_title,
                                                R.string.specialcar_order_replenish_bill_success,
                                                R.string.specialcar_order_replenish_bill_sucdess_confirm,
                                                new AlertDialogUtils.OnconfirmCallback() {
                                                    @Override
                                                    public void onConfirm() {
                                                        onPaymentCompleted();
                                                    }
                                                });
                                    } else
                                        getAlertDialogUtils().showSingleButtonDialogByRes(SpecialCarDisplayCanceledOrderActivity.this,
                                                R.string.specialcar_order_replenish_bill_failure_title,
                                                R.string.specialcar_order_replenish_bill_failure_content,
                                                R.string.specialcar_order_replenish_bill_faliure_confirm, null);
                                }
                            }, replenishRequest);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * Used by the fee help dialog: confirm places the same call as the title bar button, and
     * cancel does nothing.
     */
    AlertDialogUtils.OnconfirmOrcancelCallback cancelDialogCallback = new AlertDialogUtils.OnconfirmOrcancelCallback() {
        @Override
        public void onConfirm() {
            if(phoneCallUtils == null) {
                phoneCallUtils = new PhoneCallUtils(SpecialCarDisplayCanceledOrderActivity.this);
            }

            String countryCode = App.getInstance().getUserInfo().getPassengerInfo().getCountryCode();
            phoneCallUtils.placeCall("4000000000", TimeUtils.currentServerTime(), countryCode, countryCode);
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onMinilismPaymentSuccess(String orderNo, double orderAmout) {
        onPaymentCompleted();
    }

    /**
     * Called from the channel 1 success callback, a RESULT_OK from the card screen, the replenish
     * success confirm and the sync manager's onPaymentStarted. Saving locally means the next load
     * of this order shows it as paid, and the redraw hides the payment controls because the paid
     * fee now equals the actual fee.
     */
    final void onPaymentCompleted() {
        payedFee = actualFee;

        unpayedFee = 0.0;
        orderFee.setPaiedFee(payedFee);

        // 更新本地
        DAOFactory.getSpecialCarOrderDAO(this).saveOrderFee(orderId, orderFee);
        refreshFeeDisplay();
    }

    @Override
    public void onMinilismPaymentFailure(String orderNo, double orderAmout, String errorMsg) {
        if(!TextUtils.isEmpty(errorMsg)) {
            showToast(errorMsg);
        }
    }

    @Override
    public void onMinilismPaymentMoneyDismatch(String orderNo, String msg) {

    }

    @Override
    public void onFeeDetail(OrderFeeResponse orderFee) {
        this.orderFee = orderFee;
        if(orderFee != null && !(orderFee.getActualFee() == 0.0)) {
            actualFee = orderFee.getActualFee();
            payedFee = orderFee.getPaiedFee();
            returnFee = orderFee.getReturnedFee();
            unpayedFee = orderFee.getNotPayFee();
            couponId = orderFee.getCuponId();
            couponFee = orderFee.getCuponFee();
            // This value drives the paid row, the payment controls and which channel 1 call is
            // used.
            needPayAgain = orderFee.getNeedPayAgain();
            PLog.error("devlog" , "-->notifySpecialCarHttpResponse mActualFee is ==" + actualFee + "mPayedFee is ==" + payedFee
                    + "mReturnFee is ==" + returnFee + "mUnPayedFee is ==" + unpayedFee);
            refreshFeeDisplay();
        }

    }
}
