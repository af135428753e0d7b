/*
 * Guides a passenger through syncing a credit card's binding status and then paying the
 * outstanding amount of one order. The user, phone, order and amount are fixed at construction and
 * reused by every request. Each step either sends a request through the credit card or order
 * service with a handler object that receives this manager, or shows a dialog whose listener
 * receives it. Those handler and listener classes reach the private steps through the static
 * access methods. Dialogs come from the KDAlertDialogTransListener's dialog utilities, and events
 * are meant for the optional OnCreditCardSyncEventListener.
 */
package com.normelor.platform.share.business.gift;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.manager.specialcar.CreditCardService;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.http.specialcar.request.DHFCreditCardBindingStatusRequest;
import com.mivalio.bridge.http.specialcar.request.DHFCreditCardSyncRequest;
import com.mivalio.bridge.http.specialcar.request.ReplenishBillRequest;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardSyncResultResponse;

import unnamed.CreditCardBindingHandler;
import unnamed.CreditCardBindDialogListener;
import unnamed.CreditCardSyncResultHandler;
import unnamed.CreditCardSyncDialogListener;
import unnamed.CreditCardSyncResponseHandler;
import unnamed.CreditCardSyncConfirmListener;
import unnamed.CreditCardSyncStartListener;

/**
 * 同步信用卡状态之后，补缴订单账单
 * 
 * 
 */

public class DHFCreditCardSyncManager {

    /*
     * 支付过程中的一些用户状态（账目相关）
     */
    private String userId; // 乘客用户id
    private String userMobile; // 乘客用户手机号
    private String orderId; // 订单ID
    /**
     * Sent unchanged as the replenish amount in doPayment and exposed through getAmount.
     */
    private double amount; // 需要支付多少金额

    private KDAlertDialogTransListener dialogListener;
    /**
     * May stay null; only setListener assigns it, and getListener hands it out as is.
     */
    private OnCreditCardSyncEventListener listener; // 同步及支付事件的回调

    /**
     * Static accessors like this one let the handler and listener classes read private state
     * without getters on the instance.
     */
    public static double getAmount(DHFCreditCardSyncManager manager) {
        return manager.amount;
    }

    public static OnCreditCardSyncEventListener getListener(DHFCreditCardSyncManager manager) {
        return manager.listener;
    }

    public DHFCreditCardSyncManager(String aUserId, String aUserPhone, String aOrderId,
            double aAmount, KDAlertDialogTransListener aDialogListener) {
        userId = aUserId;
        userMobile = aUserPhone;
        orderId = aOrderId;
        amount = aAmount;
        dialogListener = aDialogListener;
    }

    /**
     * 查询信用卡绑定状态
     */
    public void checkBindingStatus(Activity activity) {
        CreditCardService creditCardService = SpecialCarServiceFactory.getInstance()
                .getCreditCardService();
        DHFCreditCardBindingStatusRequest request = new DHFCreditCardBindingStatusRequest();
        request.setUserId(userId);
        request.setUserMobile(userMobile);
        // The activity is passed twice to the handler; the binding status arrives asynchronously
        // through it, not as a return value.
        creditCardService.queryDhfBindingStatus(new CreditCardBindingHandler(this, activity, activity),
                request);
    }

    public static void accessShowSyncPrompt(DHFCreditCardSyncManager manager, Activity activity,
            String cardID) {
        manager.showSyncPrompt(activity, cardID);
    }

    /**
     * 显示同步信用卡的提示框（内容中带卡号后四位）
     */
    private void showSyncPrompt(Activity activity, String cardID) {
        String title = activity
                .getString(R.string.dhf_credit_card_status_sync_for_payment_title);
        // Takes the last four characters, so 6222001234 yields 1234; cardID must be non-null and
        // at least four characters long or substring throws.
        String mask = cardID.substring(cardID.length() - 4);
        String syncTip = String.format(
                activity.getString(R.string.dhf_credit_card_status_sync_for_payment_content), mask);
        String btnText = activity
                .getString(R.string.dhf_credit_card_status_sync_for_payment_positive);
        String otherBtn = activity
                .getString(R.string.dhf_credit_card_status_sync_for_payment_negative);
        // The listener receives this manager and the activity, which is what the static access
        // methods need.
        dialogListener.getAlertDialogUtils().showConfirmDialog(activity, title, syncTip, btnText, otherBtn,
                new CreditCardBindDialogListener(this, activity));
    }

    public static void accessSyncCreditCard(DHFCreditCardSyncManager manager, Activity activity) {
        manager.syncCreditCard(activity);
    }

    /**
     * 同步信用卡
     */
    private void syncCreditCard(Activity activity) {
        // 进度框
        final ProgressDialog dialog;
        dialog = new ProgressDialog(activity);
        String strMsg = activity.getString(R.string.dhf_credit_card_status_syncing);
        dialog.setMessage(strMsg);
        dialog.setIndeterminate(true);
        // Back press and outside touch cannot dismiss the dialog, so it stays up until code
        // dismisses it; nothing in this class does, and it is handed to the result handler.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // 同步请求
        CreditCardService creditCardService = SpecialCarServiceFactory.getInstance()
                .getCreditCardService();
        DHFCreditCardSyncRequest request = new DHFCreditCardSyncRequest();
        request.setUserId(userId);
        request.setUserMobile(userMobile);
        // Only the user id and mobile number go into the sync request; the handler gets this
        // manager, the activity twice and the progress dialog.
        creditCardService.syncDhfCreditCard(new CreditCardSyncResultHandler(this, activity,
                dialog, activity), request);
    }

    public static void accessShowSyncError(DHFCreditCardSyncManager manager, Activity activity) {
        manager.showSyncError(activity);
    }

    /**
     * 同步错误提示
     */
    private void showSyncError(Activity activity) {
        // Title, content and both buttons are given as string resource ids here, unlike
        // showSyncPrompt, which formats its content first.
        dialogListener.getAlertDialogUtils().showConfirmDialog(activity,
                R.string.dhf_credit_card_status_sync_error_title,
                R.string.dhf_credit_card_status_sync_error_content,
                R.string.dhf_credit_card_status_sync_error_positive,
                R.string.dhf_credit_card_status_sync_error_negative,
                new CreditCardSyncDialogListener(this, activity));
    }

    public static void accessDoPayment(DHFCreditCardSyncManager manager, Activity activity,
            DHFCreditCardSyncResultResponse.CreditCardSyncResult result) {
        manager.doPayment(activity, result);
    }

    /**
     * 信用卡信息同步成功 -> 进行支付请求
     */
    private void doPayment(Activity activity, DHFCreditCardSyncResultResponse.CreditCardSyncResult result) {
        // 信用卡支付的前置工作（保存到缓存中，并设置支付方式）
        KdCreditCardBean cardBean = new KdCreditCardBean();
        // The card is cached with status 1 and the bank name and card number from the sync result,
        // and the payment type preference is set to 1, before the bill request is sent; both stay
        // set whatever that request returns.
        cardBean.setStatus((byte) 1);
        cardBean.setBname(result.getBankName());
        cardBean.setCardNumber(result.getCardNumber());
        SpecialCarCache.getInstance().setKdCreditCard(cardBean);
        KDPreferenceManager.getSpecialCarPreference().setPaymentType(1);
        // 支付
        ReplenishBillRequest request = new ReplenishBillRequest();
        request.setUid(userId);
        request.setOid(orderId);
        // userId, orderId and amount all come from the constructor, so one manager pays one order.
        request.setAmount(amount);
        SpecialCarServiceFactory.getInstance().getSpecialCarOrderService()
                .replenishBill(new CreditCardSyncResponseHandler(this, activity, activity), request);
    }

    public static void accessShowPaymentSuccess(DHFCreditCardSyncManager manager, Activity activity) {
        manager.showPaymentSuccess(activity);
    }

    /**
     * 支付成功提示框
     */
    private void showPaymentSuccess(Activity activity) {
        // Single-button alert; its listener receives only this manager, not the activity.
        dialogListener.getAlertDialogUtils().showAlertDialog(activity,
                R.string.dhf_credit_card_payment_success_title,
                R.string.dhf_credit_card_payment_success_content,
                R.string.dhf_credit_card_payment_success_confirm,
                new CreditCardSyncConfirmListener(this));
    }

    public static void accessShowPaymentFailure(DHFCreditCardSyncManager manager, Activity activity,
            String errorMsg) {
        manager.showPaymentFailure(activity, errorMsg);
    }

    /**
     * 支付失败提示框，errorMsg 为空时使用默认文案
     */
    private void showPaymentFailure(Activity activity, String errorMsg) {
        // TextUtils.isEmpty covers both null and "", so either falls back to the default failure
        // text.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = App.getInstance().getString(
                    R.string.dhf_credit_card_payment_failure_content);
        }
        // Strings come from the application instance rather than the activity, while the dialog
        // itself still needs the activity.
        String title = App.getInstance().getString(R.string.dhf_credit_card_payment_failure_title);
        String btnText = App.getInstance().getString(
                R.string.dhf_credit_card_payment_failure_confirm);
        dialogListener.getAlertDialogUtils().showAlertDialog(activity, title, errorMsg, btnText,
                new CreditCardSyncStartListener(this));
    }

    public void setListener(OnCreditCardSyncEventListener listener) {
        this.listener = listener;
    }

    /**
     * 信用卡同步及支付事件回调
     */
    public static interface OnCreditCardSyncEventListener {

        /**
         * None of these methods is called within this class itself.
         */
        public void onCardNotBound();

        public void onPaymentStarted(double amount);

        public void onPaymentFailed(double amount);

        public void onPaymentSucceeded(double amount);

    }
}
