/*
 * Runs a simplified Alipay payment from an Activity. pay checks the amount, shows a progress
 * dialog the user cannot dismiss, and asks the server for signed order info; the reply comes back
 * to the inner PayHandler. The handler turns the server result code into toasts and one of two
 * callbacks. On success it either passes the order string to the Alipay PayTask or, when no string
 * is returned, treats the voucher as covering the whole fare. mPendingSign holds the order string
 * between the server reply and the PayTask result, and while it is non-empty a new pay is refused.
 * Paths that end in payment failure release any locked voucher with a second request routed back
 * to the same handler.
 */
package com.selnoren.taxi.passenger.alipay.minimalismpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.android.app.pay.PayTask;
import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.logs.FLog;
import com.mivalio.capabilities.log.LogMessage;
import com.selnoren.taxi.passenger.response.AlipayOrderInfoResponse;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.ToastUtils;
import com.selnoren.taxi.passenger.utils.ValidUtil;

/**
 * 支付宝简化版支付管理
 */
public class AlipayMinilismPayManager {

    /**
     * Sent to the server in payOrder as the payment type of this flow.
     */
    private static final int ALIPAY_MINILISMPAY_TYPE = 2;

    static final String ACTION_PAY_RESULT = "action_minilism_pay_result";
    static final String KEY_MINILISM_PAY_RESULTINFO = "key_minilism_resultinfo";
    static final String KEY_MINILISM_PAY_PARAMS = "key_minilism_payparams";


    /**
     * Needed as an Activity, not just a Context: it shows the dialogs and toasts, its isFinishing
     * state is checked, and it is handed to PayTask.
     */
    private Activity mContext;
    /**
     * Replaced by each pay call and by unLuckVoucher, so the handler always dismisses the dialog
     * that was shown most recently.
     */
    private ProgressDialog payProgressDialog;
    /**
     * Set only from a code-0 server reply and cleared by both PayTask listener outcomes; an empty
     * or null value means no payment is waiting on Alipay.
     */
    String mPendingSign;

    AlipayMinilismPayCallback mAlipayMinilismPayCallback;
    AlipayMinilismPayParamsListener mAlipayMinilismPayParamsListener;
    /**
     * Recreated on every accepted pay call; doIfFullCancellation and unLuckVoucher read the amount
     * and voucher value from it and reuse it to receive replies.
     */
    private PayHandler payHandler;

    /**
     * 支付管理类的初始化
     * */
    public AlipayMinilismPayManager(Activity ctx,AlipayMinilismPayCallback alipayMinilismPayCallback,
                               AlipayMinilismPayParamsListener alipayMinilismPayParamsListener){
        // Only stores the references; no dialog or request starts until pay is called.
        mContext = ctx;
        mAlipayMinilismPayCallback = alipayMinilismPayCallback;
        mAlipayMinilismPayParamsListener = alipayMinilismPayParamsListener;
    }

    /**
     * 支付开始
     * */
    public final void pay(String money,String oid,int vvalue){
        // An invalid amount stops the call before any dialog, request or log entry is created.
        if (ValidUtil.isValidMoney(money)) {
            // Refuses a second payment while an earlier order string is still waiting for its
            // PayTask result.
            if (TextUtils.isEmpty(mPendingSign)) {
                payProgressDialog = new ProgressDialog(mContext);
                payProgressDialog.setMessage(mContext.getString(R.string.alipay_payment_pay_notice));
                payProgressDialog.setIndeterminate(true);
                payProgressDialog.setCancelable(false);
                payProgressDialog.setCanceledOnTouchOutside(false);
                payProgressDialog.show();
                // The handler has no explicit Looper, so it is bound to the calling thread's
                // Looper and server replies are handled there.
                payHandler = new PayHandler(money,vvalue);
                // Identity values come from the params listener, and the oid argument passed to
                // pay is sent as well.
                HttpRequest.getInstance().payOrder(mAlipayMinilismPayParamsListener.getAlipayMinilismPayPid(),mAlipayMinilismPayParamsListener.getAlipayMinilismPayDid(),mAlipayMinilismPayParamsListener.getAlipayMinilismPayOid(), money, Version
                        .getVersionName(), Version.getBuildVersion(), ALIPAY_MINILISMPAY_TYPE, oid, payHandler);
                // Logs the request time, amount, oid and voucher value before the reply arrives.
                LogMessage message = LogMessage.New();
                message.wrap();
                message.put(112, TimeUtils.currentServerTime());
                message.put(109, money);
                message.put(110, oid);
                message.put(111, vvalue);
                message.put(111, vvalue);
                FLog.write(message);
            } else {
                // Reached when mPendingSign still holds an order string from a payment that has
                // not finished.
                ToastUtils.showToast(mContext, R.string.payment_processing);
            }
        } else {
            ToastUtils.showToast(mContext, R.string.money_is_error);
        }
    }

    private void doIfFullCancellation(){
        // Reached when the server returns code 0 with no order string. For example, amount "20"
        // gives 20.0 here.
        float paySumNum = Float.parseFloat(payHandler.getMoney());
        // With amount 20, a voucher value of 25 or 20 counts as full coverage and reports success.
        // A value of 0 fails the first test even if the amount is 0.
        if (payHandler.getVvalue()>0&&payHandler.getVvalue() >= paySumNum){
            if (mAlipayMinilismPayCallback != null) {
                mAlipayMinilismPayCallback.onAlipayMinilismPayTransactionOK(true, payHandler.getMoney());
            }
        } else {
            ToastUtils.showToast(mContext, R.string.alipay_milismpay_voucher_full_cancellation_err);
            if (mAlipayMinilismPayCallback != null) {
                mAlipayMinilismPayCallback.onAlipayMinilismPayTransactionOK(false, payHandler.getMoney());
            }
            // The voucher did not cover the fare, so any voucher the server locked for this order
            // is released.
            unLuckVoucher();
        }
    }

    /**
     * PayHandler is an inner class, so it keeps references to the manager and its Activity. The
     * annotation only silences the lint warning about that.
     */
    @SuppressLint("HandlerLeak")
    class PayHandler extends Handler {
        String mTotalFee;
        String vid;
        /**
         * Voucher value passed to pay, compared against the amount in doIfFullCancellation.
         */
        int vvalue;

        public PayHandler(String money,int vvalue) {
            mTotalFee = money;
            this.vvalue = vvalue;
        }

        public String getMoney() {
            return mTotalFee;
        }

        public int getVvalue(){
            return vvalue;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the two cases below are handled; any other message is ignored.
            switch (msg.what) {
                case 50300:
                    // When the Activity is closing, the reply is dropped with no dialog dismissal,
                    // toast or callback.
                    if (mContext.isFinishing()) {
                        return;
                    }
                    payProgressDialog.dismiss();
                    // msg.obj is expected to be the raw JSON reply string for this case.
                    AlipayOrderInfoResponse response = JsonUtil.fromJson(
                            (String) msg.obj, AlipayOrderInfoResponse.class);
                    // A reply that cannot be parsed returns before the log entry is written.
                    if (response == null) {
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                        Toast.makeText(mContext, R.string.remote_call_failed, Toast.LENGTH_LONG).show();
                        return;
                    }
                    int code = response.getCode();
                    LogMessage message = LogMessage.New();
                    message.wrap();
                    message.put(113, code);
                    if (code == 0) {
                        // A missing result object is treated like an empty order string.
                        final String orderInfo = response.getResult() == null ? null : response.getResult().getOs();
                        // Stored even when empty, so an empty result does not block the next pay
                        // call.
                        mPendingSign = orderInfo;
                        message.put(114, TextUtils.isEmpty(mPendingSign));
                        if (TextUtils.isEmpty(orderInfo)) {
                            doIfFullCancellation();
                            
                        } else {
                            PLog.debug("com_selnoren_taxi", "---Result--" + orderInfo);
                            // Both outcomes clear mPendingSign first so the user can pay again.
                            PayTask.OnPayListener listener = new PayTask.OnPayListener() {
                                @Override
                                public void onPaySuccess(Context context, String resultStatus, String memo, String tradeId) {
                                    mPendingSign = null;
                                    // 支付成功异步通知到服务器
                                    HttpRequest.getInstance().reportOrderComplaint(mAlipayMinilismPayParamsListener.getAlipayMinilismPayPid(), mAlipayMinilismPayParamsListener.getAlipayMinilismPayDid(),
                                            orderInfo, tradeId, Version.getVersionName(), Version.getBuildVersion());
                                    // The success report is only sent; its reply is not awaited
                                    // before the caller is told of success.
                                    if (mAlipayMinilismPayCallback != null) {
                                        mAlipayMinilismPayCallback.onAlipayMinilismPayTransactionOK(true, mTotalFee);
                                    }
                                }

                                @Override
                                public void onPayFailed(Context context, String resultStatus, String memo, String tradeId) {
                                    mPendingSign = null;
                                    if (mAlipayMinilismPayCallback != null) {
                                        mAlipayMinilismPayCallback.onAlipayMinilismPayTransactionOK(false, mTotalFee);
                                    }
                                    // A failed Alipay payment releases the locked voucher,
                                    // matching the partial-voucher failure path.
                                    unLuckVoucher();
                                }
                            };
                            // Control passes to the Alipay SDK here, and the result arrives later
                            // through the listener.
                            PayTask payTask = new PayTask(mContext, listener);
                            payTask.pay(orderInfo);
                        }
                    } else if (code == 7012) {
                        // Shows the server's own message for this code, not a local string.
                        Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_LONG).show();
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                    } else if (code == 7217) {
                        // Unlike the other non-zero codes, this one reports a failed transaction
                        // instead of a verification error.
                        Toast.makeText(mContext, R.string.order_has_payed, Toast.LENGTH_LONG).show();
                        if (mAlipayMinilismPayCallback != null) {
                            mAlipayMinilismPayCallback.onAlipayMinilismPayTransactionOK(false, mTotalFee);
                        }
                    } else if (code == 7218) {
                        Toast.makeText(mContext, R.string.payed_to_driver_one_week,
                                Toast.LENGTH_LONG).show();
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                    } else if (code == 7220) {
                        Toast.makeText(mContext, R.string.alipay_exceed_maximun,
                                Toast.LENGTH_LONG).show();
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                    } else if (code == 7019) { // 不允许在当前城市使用
                        Toast.makeText(mContext, R.string.choose_voucher_not_permit_in_this_city, Toast.LENGTH_LONG).show();
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                    } else if (code == 7017) { // 使用过的券
                        Toast.makeText(mContext, R.string.choose_voucher_used_voucher, Toast.LENGTH_LONG).show();
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                    } else if (code == 7018) { // 过期的券
                        Toast.makeText(mContext, R.string.choose_voucher_voucher_timeout, Toast.LENGTH_LONG).show();
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                    } else if (code == 7020) { // 已冻结的券
                        Toast.makeText(mContext, R.string.choose_voucher_voucher_frooze, Toast.LENGTH_LONG).show();
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                    } else if (code == 7021) { // 为pid下张优惠券
                        Toast.makeText(mContext, R.string.choose_voucher_voucher_not_existed, Toast.LENGTH_LONG).show();
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                    } else if (code == 7022) { // 用户正在使用红包支付。。。
                        Toast.makeText(mContext, R.string.choose_voucher_voucher_using, Toast.LENGTH_LONG).show();
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                    } else if (code == 7023) { // /type错误, 非有效的红包类型
                        Toast.makeText(mContext, R.string.choose_voucher_voucher_wrong_type, Toast.LENGTH_LONG).show();
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                    } else if (code == 7223) { // 传入的订单信息不存在
                        Toast.makeText(mContext, R.string.choose_voucher_order_not_existed, Toast.LENGTH_LONG).show();
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                    } else {
                        // Unlisted codes fall back to the server message, or to a generic failure
                        // string when that is empty.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            Toast.makeText(mContext, response.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, R.string.alipay_failure, Toast.LENGTH_LONG).show();
                        }
                        mAlipayMinilismPayCallback.onAlipayMinilismPaymentVerifyError();
                    }
                    // Wrapped again so the result code and order-string flag are written as one
                    // entry.
                    message.wrap();
                    FLog.write(message);
                    break;
                // Only dismisses the dialog; no callback runs for this message.
                case 50439:
                    if (mContext.isFinishing()) {
                        return;
                    }
                    payProgressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 支付失败后调用函数，将优惠券解锁
     */
    final void unLuckVoucher() {
        // With no locked voucher, nothing is requested and no dialog is shown.
        VoucherListResponse.Voucher luckVoucher = App.getInstance().getVoucherManager().getLockedVoucher();
        if (luckVoucher != null) {
            // The check comes after the voucher lookup so no dialog is created on a closing
            // Activity.
            if (mContext.isFinishing()) {
                return;
            }
            // Replaces the payment dialog reference; the handler's next dismissal closes this
            // unlock dialog.
            payProgressDialog = new ProgressDialog(mContext);
            payProgressDialog.setMessage(mContext.getString(R.string.alipay_unlock_voucher));
            payProgressDialog.setIndeterminate(true);
            payProgressDialog.setCancelable(false);
            payProgressDialog.setCanceledOnTouchOutside(false);
            payProgressDialog.show();
            // The pid comes from the app's stored user info rather than the params listener, and
            // the reply goes to the current payHandler.
            HttpRequest.getInstance().requestVehicleInfo(App.getInstance().getUserInfo().getPid(),mAlipayMinilismPayParamsListener.getAlipayMinilismPayOid(),luckVoucher.getVid(),payHandler);
        }
    }
}
