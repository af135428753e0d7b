/*
 * Obtains a payment signature from the server for an order, then either settles the order by
 * voucher alone or hands the signature to a concrete payment channel, and reports every outcome as
 * events on the EventManager bus. pay and payAlternate differ only in the pay type placed in the
 * request, and both go through requestPayment. requestPayment checks the amount, refuses a second
 * request while one is in flight, and sends the request over HTTP. On a successful reply,
 * handleSignInfo asks the subclass through isOrderFullCounter whether no channel payment is
 * needed. Subclasses also supply the channel codes and start the channel payment.
 */
package com.mivalio.biz.special.managers;

import android.app.Activity;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.payment.SpecialCarAlipaySignEvent;
import com.mivalio.bridge.eventbus.specialcar.payment.SpecialCarOrderPaymentEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.specialcar.request.PassengerPayRequest;
import com.mivalio.bridge.http.taxi.response.PaymentSignInfoResponse;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.util.ValidUtil;

public abstract class SpecialCarOrderPaymentManager {

    /**
     * Order id of the sign request now in flight, or null. While it is non-empty, further pay
     * calls fail with the processing message until a callback clears it.
     */
    private String pendingSign;

    /**
     * Host activity, used here for string resources and passed on to channel SDKs by subclasses.
     */
    protected Activity activity;

    public SpecialCarOrderPaymentManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a request with pay type 1 and starts the sign request. The outcome arrives only as
     * events, never as a return value.
     */
    public void pay(final TaxiVoucherListResponse.Voucher voucher, final double money, final String orderId, final String uid, String tranid, long timestamp) {
        final PassengerPayRequest payrequest = buildPayRequest(voucher, money, orderId, uid, timestamp);
        requestPayment(voucher,money, orderId, uid, payrequest);
    }

    /**
     * Same as pay but with pay type 2 in the request.
     */
    public void payAlternate(final TaxiVoucherListResponse.Voucher voucher, final double money, final String orderId, final String uid, String tranid, long timestamp) {
        final PassengerPayRequest payrequest = buildAlternatePayRequest(voucher, money, orderId, uid, timestamp);
        requestPayment(voucher,money,orderId,uid, payrequest);
    }

    private void requestPayment(final TaxiVoucherListResponse.Voucher voucher,final double money, final String orderId, final String uid, PassengerPayRequest payrequest){
        // The amount must pass ValidUtil.isMoney on its String.valueOf text (12.5 becomes "12.5")
        // and must be non-negative. Otherwise a failure sign event carries the money_is_error text
        // and nothing is sent.
        if (ValidUtil.isMoney(String.valueOf(money)) && money >= 0) {
            if (TextUtils.isEmpty(this.pendingSign)) {
                final KDHttpManager.KDHttpListener<PaymentSignInfoResponse> listener = new KDHttpManager.KDHttpListener<PaymentSignInfoResponse>() {
                    @Override
                    public void onResult(PaymentSignInfoResponse response) {
                        // Cleared first in both callbacks, so a new pay call is allowed again
                        // whatever the outcome.
                        pendingSign = null;
                        if (response != null) {
                            if (response.getCode() == 0) {
                                // Runs before postSignSuccess, so on the voucher-only path the
                                // payment event is posted ahead of the sign success event.
                                handleSignInfo(voucher, money,orderId,uid, response);
                                postSignSuccess();
                            } else {
                                // A non-zero code sends the response and its own message out with
                                // the failure event.
                                postSignFailure(response, response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        pendingSign = null;
                        postSignFailure(null, activity.getString(R.string.get_sp_pay_sign_failure));
                    }
                };
                // Set before send, so even a callback that runs before send returns finds the
                // value and clears it.
                this.pendingSign = orderId;
                KDHttpManager http = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                http.send("", payrequest, listener, PaymentSignInfoResponse.class);
            } else {
                // A sign request is already pending, so this call sends nothing and reports the
                // processing message.
                postSignFailure(null, activity.getString(R.string.payment_processing));
            }
        }else{
            postSignFailure(null, activity.getString(R.string.money_is_error));
        }
    }


    private PassengerPayRequest buildPayRequest(TaxiVoucherListResponse.Voucher voucher, double money, String orderId, String uid, long timeStamp) {
        return buildPayRequestOfType(voucher, money, orderId, uid, timeStamp, 1);
    }

    private PassengerPayRequest buildAlternatePayRequest(TaxiVoucherListResponse.Voucher voucher, double money, String orderId, String uid, long timeStamp) {
        return buildPayRequestOfType(voucher, money, orderId, uid, timeStamp, 2);
    }

    /**
     * Fills the request shared by both pay variants. A null voucher leaves the voucher id null,
     * and the channel and chantype come from the subclass.
     */
    private PassengerPayRequest buildPayRequestOfType(TaxiVoucherListResponse.Voucher voucher, double money, String orderId, String uid, long timeStamp, int paytype) {
        PassengerPayRequest payrequest = new PassengerPayRequest();
        payrequest.setUid(uid);
        payrequest.setVid(voucher != null ? voucher.getVid() : null);
        payrequest.setPchannel(getChannel());
        payrequest.setPaytype(paytype);
        payrequest.setOid(orderId);
        payrequest.setMoney(money);
        payrequest.setChantype(getChantype());
        payrequest.setTimestamp(timeStamp);
        return payrequest;
    }

    /**
     * True only when the voucher value is positive and at least the amount: a value of 10 covers
     * 8.5 or 10, and a value of 0 covers nothing. The voucher must be non-null.
     */
    protected boolean isVoucherCovering(TaxiVoucherListResponse.Voucher voucher, double money) {
        int vaule = voucher.getValue();
        return vaule > 0 && vaule >= money;

    }

    /**
     * The subclass decides from the sign info whether the order needs no channel payment. If so,
     * the voucher alone settles it; otherwise the channel payment starts with the same uid, order
     * and amount.
     */
    private void handleSignInfo(TaxiVoucherListResponse.Voucher voucher, double money, String orderId, String uid, PaymentSignInfoResponse response) {
        if (isOrderFullCounter(response.getSignInfo())) {
            payWithVoucher(orderId, money, voucher);
        } else {
            startChannelPayment(response.getSignInfo(), uid, orderId, money);
        }
    }

    protected abstract void startChannelPayment(PaymentSignInfoResponse.PaymentSignInfo signInfo, String uid, String orderId, double paidFee);

    protected abstract boolean isOrderFullCounter(PaymentSignInfoResponse.PaymentSignInfo signInfo);

    protected abstract Integer getChantype();

    protected abstract int getChannel();

    /**
     * Posts success only when the voucher covers the amount, and otherwise failure with the
     * cancellation error text. Both events report the voucher's value as the voucher amount.
     */
    private void payWithVoucher(String orderId, double money, TaxiVoucherListResponse.Voucher voucher) {
        if (isVoucherCovering(voucher, money)) {
            postPaymentEvent(true, orderId, money, voucher.getValue(), null);
        } else {
            String errorMsg = activity.getString(R.string.alipay_milismpay_voucher_full_cancellation_err);
            postPaymentEvent(false, orderId, money, voucher.getValue(), errorMsg);
        }
    }

    /**
     * Failure sign event. signInfoResponse is null for local and network failures and set when the
     * server refuses.
     */
    private void postSignFailure(PaymentSignInfoResponse signInfoResponse, String msg) {
        SpecialCarAlipaySignEvent event = new SpecialCarAlipaySignEvent();
        event.setSuccess(false);
        event.setMsg(msg);
        event.setPaymentResponse(signInfoResponse);
        EventManager.getDefault().post(event);
    }

    private void postSignSuccess() {
        SpecialCarAlipaySignEvent event = new SpecialCarAlipaySignEvent();
        event.setSuccess(true);
        EventManager.getDefault().post(event);
    }

    /**
     * Payment result event shared with subclasses. The channel comes from getChannel, so listeners
     * can tell channels apart.
     */
    protected void postPaymentEvent(boolean success, String orderId, double paidFee, double voucherVal, String errorMsg) {
        SpecialCarOrderPaymentEvent event = new SpecialCarOrderPaymentEvent();
        event.setChannel(getChannel());
        event.setSuccess(success);
        event.setOrderId(orderId);
        event.setPaidFee(paidFee);
        event.setErrorMsg(errorMsg);
        event.setVoucherValue(voucherVal);
        EventManager.getDefault().post(event);
    }
}
