/*
 * Runs an Alipay payment for a special-car order. A public entry point builds a
 * PassengerPayRequest and sends it to the order service, and the reply leads either to a
 * voucher-only settlement or to an Alipay PayTask. The two entry points differ only in the paytype
 * their request builder sets. mPendingSign is a busy flag shared by the entry path, the service
 * callback and the PayTask callbacks, so a second call made while one is in flight is rejected.
 * Results reach the caller only through the listener, and each callback skips the listener when it
 * is null.
 */
package com.selnoren.taxi.passenger.alipay.minimalismpay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.app.pay.PayTask;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.ValidUtil;
import com.lordedor.dfcar.web.bean.request.kd.ClientEnvInfo;
import com.mivalio.bridge.http.specialcar.request.PassengerPayReportRequest;
import com.lordedor.dfcar.web.bean.request.kd.PassengerPayRequest;
import com.lordedor.dfcar.web.bean.response.kd.PassengerPayResponse;

/**
 * 
 * @ClassName: SpecialCarOrderAlipayMinilismPayment 
 * @Description: 特车订单进行支付宝简洁版支付管理
 */
public class SpecialCarOrderAlipayMinilismPayment {

    /**
     * Tag used by every PLog call in this class except the order-string debug log.
     */
    static final String TAG = SpecialCarOrderAlipayMinilismPayment.class.getSimpleName();

    /** activity context */
    private Activity mHostActivity;

    /** 当前是否存在进行中的支付请求 */
    String mPendingSign;

    /** 支付结果监听 */
    OnSpecialCarMinilismPaymentListener mPaymentListener;

    /**
     * 構造方法
     *
     * @param context 容器上下文
     */
    public SpecialCarOrderAlipayMinilismPayment(Activity context) {
        // Holds the activity for string resources, TaxiHandler construction and as the PayTask
        // host.
        this.mHostActivity = context;
    }

    /**
     * 结束行程付款
     */
    public void payOrderBillInAlipayMinilismPayment(VoucherListResponse.Voucher voucher, String money, String oid, String uid, String did,
                                                    long timeStamp) {
        PLog.info(TAG, "payOrderBillInAlipayMinilismPayment() method called!");
        PLog.info(TAG, "bill order id = " + oid);
        PLog.info(TAG, "bill money = " + money);
        PLog.info(TAG, "bill userId = " + uid);
        PLog.info(TAG, "bill voucher id = " + (voucher != null ? voucher.getVid() : ""));

        // The request is built before payInAlipayMinilismPayment validates money, so invalid money
        // still yields a bean with money 0 that is then discarded.
        payInAlipayMinilismPayment(voucher, money, oid, uid,
                buildRequestBeanForBillPaymentSign(voucher, money, oid, uid, timeStamp));
    }

    /**
     * 先付後補
     */
    public void payOrderReplenishBillInAlipayMinilismPayment(VoucherListResponse.Voucher voucher, String money, String oid, String uid, String did,
                                                             long timeStamp) {
        // Same flow as the trip-end bill; only the request builder differs, setting paytype 2
        // instead of 1.
        PLog.info(TAG, "payOrderReplenishBillInAlipayMinilismPayment() method called!");
        PLog.info(TAG, "replenish bill order id = " + oid);
        PLog.info(TAG, "replenish bill money = " + money);
        PLog.info(TAG, "replenish bill user id = " + uid);
        PLog.info(TAG, "replenish bill voucher id = " + (voucher != null ? voucher.getVid() : ""));

        payInAlipayMinilismPayment(voucher, money, oid, uid,
                buildRequestBeanForReplenishBillPaymentSign(voucher, money, oid, uid, timeStamp));
    }

    /***
     * Alipay minilism payment
     */
    private void payInAlipayMinilismPayment(final VoucherListResponse.Voucher voucher, final String money, final String oid,
                                            final String uid, final PassengerPayRequest sign) {
        // message stays null when a request is sent; any non-empty value set below is reported as
        // an immediate failure at the end of the method.
        String message = null;
        // Example: money "abc" sends no request and reports a failure with amount 0 and the
        // money_is_error text.
        if (ValidUtil.isValidMoney(money)) {
            // A non-empty mPendingSign means an earlier request or Alipay payment has not
            // finished, so this call fails with the processing text instead of sending a second
            // request.
            if (!TextUtils.isEmpty(mPendingSign)) {
                message = mHostActivity.getString(R.string.payment_processing);
            } else {
                // Set before the asynchronous call so that calls arriving before the reply are
                // rejected; only its emptiness is ever tested.
                mPendingSign = String.valueOf(sign);
                SpecialCarServiceFactory.getInstance().getSpecialCarOrderService()
                        .passengerPay(new TaxiHandler(mHostActivity) {
                            @Override
                            public void handleResponse(int messageType, int code, String message, Object resultBean) {
                                this.hideProgressDialog();
                                // The busy flag is cleared on every reply except message type
                                // 76833 with code 0, where payment continues and the flag is
                                // cleared later by handlePaymentSignResponse or a PayTask
                                // callback.
                                if (76833 != messageType || 0 != code) {
                                    mPendingSign = null;
                                }
                                // Replies with any other message type only clear the flag and
                                // reach no listener.
                                if (76833 == messageType) {
                                    switch (code) {
                                        case 0:
                                            // The reply object is passed on and cast to
                                            // PassengerPayResponse there.
                                            handlePaymentSignResponse(voucher, money, oid, resultBean);
                                            break;
                                        case -300:
                                            // Code -300 only shows a toast; the listener gets no
                                            // callback.
                                            ToastUtils.showToast(getContext(), R.string.get_sp_pay_sign_failure);
                                            break;
                                        case 11803:
                                            if (mPaymentListener != null) {
                                                // Code 11803 goes to the money-mismatch callback
                                                // with the server's message.
                                                mPaymentListener.onMinilismPaymentMoneyDismatch(oid, message);
                                            }
                                            break;
                                        default:
                                            // Any other code reports a failure with the server's
                                            // message and the parsed amount.
                                            if (mPaymentListener != null) {
                                                mPaymentListener.onMinilismPaymentFailure(oid, Double.parseDouble(money), message);
                                            }
                                            break;
                                    }
                                }
                            }
                        }, sign);
            }
        } else {
            message = mHostActivity.getString(R.string.money_is_error);
        }
        // Reached for the two local rejections only; asynchronous outcomes report through the
        // callbacks above. Invalid money is reported as 0 rather than parsed.
        if (mPaymentListener != null && !TextUtils.isEmpty(message)) {
            mPaymentListener.onMinilismPaymentFailure(oid, ValidUtil.isValidMoney(money) ? Double.parseDouble(money) : 0d, message);
        }
    }

    /**
     * 构造 结束行程付款 签名请求数据
     */
    private static PassengerPayRequest buildRequestBeanForBillPaymentSign(VoucherListResponse.Voucher voucher, String money, String oid, String uid
            , long timeStamp) {
        // money is parsed only when it passes isValidMoney; payInAlipayMinilismPayment rejects
        // invalid money before sending. A voucher of null sends a null vid.
        PassengerPayRequest requestBean = new PassengerPayRequest();
        requestBean.setUid(uid);
        requestBean.setVid(voucher != null ? voucher.getVid() : null);
        // pchannel 1 and chantype 2 are fixed here and in the replenish builder; paytype 1 is what
        // distinguishes this trip-end request.
        requestBean.setPchannel(1);
        requestBean.setPaytype(1);
        requestBean.setOid(oid);
        // Money that fails isValidMoney is sent as 0.
        requestBean.setMoney(ValidUtil.isValidMoney(money) ? Double.valueOf(money) : 0d);
        requestBean.setChantype(2);
        requestBean.setTimestamp(timeStamp);
        ClientEnvInfo clientEnvInfo = new ClientEnvInfo();
        // A fresh ClientEnvInfo is filled by Utils for each request.
        Utils.fillClientEnvInfo(clientEnvInfo);
        requestBean.setClientEnvInfo(clientEnvInfo);
        return requestBean;
    }

    /**
     * 构造 先付后补 签名请求数据
     */
    private static PassengerPayRequest buildRequestBeanForReplenishBillPaymentSign(VoucherListResponse.Voucher voucher, String money, String oid, String uid
            , long timeStamp) {
        // Identical to the trip-end builder except for paytype.
        PassengerPayRequest requestBean = new PassengerPayRequest();
        requestBean.setUid(uid);
        requestBean.setVid(voucher != null ? voucher.getVid() : null);
        requestBean.setPchannel(1);
        // The only field that differs from the trip-end request.
        requestBean.setPaytype(2);
        requestBean.setOid(oid);
        requestBean.setMoney(ValidUtil.isValidMoney(money) ? Double.valueOf(money) : 0d);
        requestBean.setChantype(2);
        requestBean.setTimestamp(timeStamp);
        ClientEnvInfo clientEnvInfo = new ClientEnvInfo();
        Utils.fillClientEnvInfo(clientEnvInfo);
        requestBean.setClientEnvInfo(clientEnvInfo);
        return requestBean;
    }

    /***
     * 从响应中取出支付订单信息
     */
    protected String pickupSign(PassengerPayResponse response) {
        // Returns the order string handed to PayTask; a null response yields null, which
        // handlePaymentSignResponse treats as no Alipay step needed.
        return response != null ? response.getResult().getOs() : null;
    }

    /**
     * 是否支持完全抵消
     */
    protected boolean invalidVoucherFullCounteract(VoucherListResponse.Voucher voucher, double money) {
        // Requires a non-null voucher. The int value is compared to the double bill; for example,
        // value 20 covers 18.5 but not 20.5, and a value of 0 never counts.
        int value = voucher.getValue();
        return value > 0 && value >= money ? true : false;
    }

    /****
     * 处理支付签名响应
     */
    final void handlePaymentSignResponse(final VoucherListResponse.Voucher voucher, final String money, final String oid, Object resultBean) {
        // A null or empty order string means the server asked for no Alipay step.
        String orderInfo = pickupSign((PassengerPayResponse) resultBean);
        final double curMoney = Double.parseDouble(money);
        // Example: bill 30 with a voucher worth 30 reports success for 30; a voucher worth 25
        // reports failure with the full-cancellation error text.
        if (TextUtils.isEmpty(orderInfo)) { // 已经完全抵消无需进行第三方支付
            // Cleared here because no PayTask will run to clear it.
            mPendingSign = null;
            boolean isFullCancel = invalidVoucherFullCounteract(voucher, curMoney);
            if (isFullCancel) {
                if (mPaymentListener != null) {
                    mPaymentListener.onMinilismPaymentSuccess(oid, curMoney);
                }
            } else {
                String message = mHostActivity.getString(R.string.alipay_milismpay_voucher_full_cancellation_err);
                if (mPaymentListener != null) {
                    mPaymentListener.onMinilismPaymentFailure(oid, curMoney, message);
                }
            }
        } else { // 继续进行第三方支付宝支付流程
            // Logs the order string under a fixed tag rather than TAG.
            PLog.debug("com_selnoren_taxi", "---Result--" + orderInfo);
            // Starts the Alipay flow with the server-provided order string; the busy flag stays
            // set until one of the two callbacks runs.
            new com.alipay.android.app.pay.PayTask(mHostActivity, new PayTask.OnPayListener() {

                @Override
                public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
                    PLog.info(TAG, "PayTask-->onPaySuccess() method called!");
                    // Cleared before reporting and notifying, so a listener may start another
                    // payment.
                    mPendingSign = null;
                    // The report uses the logged-in uid from the user info, not a uid passed
                    // by the caller.
                    String uid = App.getInstance().getUserInfo().getUserId();
                    // The server report is sent before the listener is told; its reply is only
                    // logged.
                    reportAlipayMinilismPaymentStatus(oid, uid, result);
                    if (mPaymentListener != null) {
                        mPaymentListener.onMinilismPaymentSuccess(oid, curMoney);
                    }
                }

                @Override
                public void onPayFailed(Context context, String resultStatus, String memo, String result) {
                    PLog.info(TAG, "PayTask-->onPayFailed() method called!");
                    // Cleared on failure too, so the user can retry.
                    mPendingSign = null;
                    if (mPaymentListener != null) {
                        // Passes an empty message; resultStatus, memo and result are not
                        // forwarded.
                        mPaymentListener.onMinilismPaymentFailure(oid, curMoney, "");
                    }
                }
            }).pay(orderInfo);
        }
    }

    /**
     * 上报支付结果
     */
    final void reportAlipayMinilismPaymentStatus(final String orderId, final String uid, final String result) {
        // Carries the order id, uid and the raw PayTask result string.
        PassengerPayReportRequest requestBean = new PassengerPayReportRequest();
        requestBean.setOid(orderId);
        requestBean.setUid(uid);
        requestBean.setPres(result);
        SpecialCarServiceFactory.getInstance().getSpecialCarOrderService()
                .reportPassengerPay(new TaxiHandler(mHostActivity) {
                    @Override
                    public void handleResponse(int messageType, int code, String message, Object resultBean) {
                        // Whatever the code, the report outcome is only logged; nothing is retried
                        // and no listener is called.
                        PLog.info(TAG, "Report alipayment result code = " + code);
                    }
                }, requestBean);
    }

    /**
     * 简洁版支付结果监听
     */
    public interface OnSpecialCarMinilismPaymentListener {

        /**
         * 支付宝简洁版支付成功
         *
         * @param money 支付金额
         */
        void onMinilismPaymentSuccess(String oid, double money);

        /**
         * 支付金额与账单不一致
         *
         * @param message 错误描述
         */
        void onMinilismPaymentMoneyDismatch(String oid, String message);

        /**
         * 支付宝简洁版支付失败
         *
         * @param money   支付金额
         * @param message 错误描述
         */
        void onMinilismPaymentFailure(String oid, double money, String message);
    }

    /**
     * 设置支付宝简洁支付宝支付结果监听
     *
     * @param listener
     */
    public void setOnSpecialCarOrderMinilismPaymentListener(OnSpecialCarMinilismPaymentListener listener) {
        // Replaces any earlier listener; with null, every outcome is dropped.
        mPaymentListener = listener;
    }
}
