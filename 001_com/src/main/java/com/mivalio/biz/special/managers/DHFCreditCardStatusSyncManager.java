/*
 * Drives the flow that reuses a credit card already bound with the DHF service to pay an order's
 * extra charge. queryBindingStatus asks the server whether the user has a bound card. If so, the
 * user chooses between syncing that card and binding another; otherwise, or on error, a
 * SpecialCarOrderLaunchCreditCardEvent sends the flow to the binding page. Syncing shows a
 * blocking progress dialog; on success it stores the card in shared preferences and submits a
 * replenish bill for the order amount, and each outcome ends in a dialog. The constructor's user,
 * order, amount and fragment are reused by every step, so one instance serves one order.
 */
package com.mivalio.biz.special.managers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceSpecialCar;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.specialcar.payment.SpecialCarOrderPaymentEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.DHFCreditCardBindingStatusRequest;
import com.mivalio.bridge.http.specialcar.request.DHFCreditCardSyncRequest;
import com.mivalio.bridge.http.specialcar.request.ReplenishBillRequest;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardBindigStatusResponse;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardSyncResultResponse;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;

/**
 * DHF信用卡绑卡状态同步的管理器。
 */
public class DHFCreditCardStatusSyncManager {

    /**
     * Fixed at construction; fragment is passed to every CustomAlertDialog.Builder created here.
     */
    private String userId;
    private String userMobile;
    private String orderId;
    private double amount;
    private KDBasePublishFragment fragment;


    public DHFCreditCardStatusSyncManager(String userId, String userMobile, String orderId, double amount, KDBasePublishFragment
            fragment) {
        this.userId = userId;
        this.userMobile = userMobile;
        this.orderId = orderId;
        this.amount = amount;
        this.fragment = fragment;
    }

    /**
     * 向服务器查询绑卡状态
     */
    public void queryBindingStatus(final Activity activity) {
        // The status query carries only the user id and mobile number.
        DHFCreditCardBindingStatusRequest dhfCreditCardBindingStatusRequest = new DHFCreditCardBindingStatusRequest();
        dhfCreditCardBindingStatusRequest.setUserId(userId);
        dhfCreditCardBindingStatusRequest.setUserMobile(userMobile);

        KDHttpManager kdHttpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        kdHttpManager.send("", dhfCreditCardBindingStatusRequest, new KDHttpManager.KDHttpListener<DHFCreditCardBindigStatusResponse>() {
            @Override
            public void onResult(DHFCreditCardBindigStatusResponse data) {
                if (data != null) {
                    DHFCreditCardBindigStatusResponse.CreditCardBindingStatus bindingStatusBean = data.getBindingStatusBean();
                    if (bindingStatusBean != null) {
                        // A binding status of 1 is the only value that offers the sync choice; any
                        // other value, such as 0, goes straight to the binding page.
                        if (bindingStatusBean.getBindingStatus() == 1) {
                            showBindingConfirmDialog(activity, bindingStatusBean.getCardNumber());
                        } else {
                            //发通知触发订单逻辑,跳转绑卡界面
                            SpecialCarOrderLaunchCreditCardEvent dhaCreditCardLaunchEvent = new SpecialCarOrderLaunchCreditCardEvent();
                            // The launch event is handed to EventManager.getDefault().register and
                            // carries no data.
                            EventManager.getDefault().register(dhaCreditCardLaunchEvent);
                        }
                    }
                }
            }

            // Null responses end the flow silently; errors fall back to the binding page.
            @Override
            public void onError(int errorCode) {
                SpecialCarOrderLaunchCreditCardEvent dhaCreditCardLaunchEvent = new SpecialCarOrderLaunchCreditCardEvent();
                EventManager.getDefault().register(dhaCreditCardLaunchEvent);
            }
        }, DHFCreditCardBindigStatusResponse.class);
    }

    /**
     * 提示用户选择同步已绑定的卡还是重新绑定。
     *
     * @param activity
     * @param cardNumber 卡号
     */
    private void showBindingConfirmDialog(final Activity activity, String cardNumber) {

        // Requires cardNumber to have at least four characters. Only its last four are shown; for
        // example, "6222000012345678" displays as "5678".
        String bind_confirm_content_format = activity.getString(R
                .string.dhf_credit_card_status_sync_for_payment_content);
        String bind_confirm_content = String.format(bind_confirm_content_format, cardNumber.substring(cardNumber.length() - 4));
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity, fragment);
        builder.setTitleRes(R.string.dhf_credit_card_status_sync_for_payment_title);
        builder.setMessage(bind_confirm_content);
        builder.setPositiveButtonRes(R.string.dhf_credit_card_status_sync_for_payment_positive);
        builder.setNegativeButtonRes(R.string.dhf_credit_card_status_sync_for_payment_negative);
        // The positive button leads to binding a new card, while the negative button syncs the
        // already-bound card.
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
                //跳绑卡页面
                SpecialCarOrderLaunchCreditCardEvent event = new SpecialCarOrderLaunchCreditCardEvent();
                EventManager.getDefault().register(event);
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
                syncCreditCard(activity);
            }
        });
        builder.create().show();
    }

    /**
     * 点击同步
     */
    private void syncCreditCard(final Activity activity) {
        //调用过程给出Loading状态
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.dhf_credit_card_status_syncing));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot act again while a sync request is in flight. It is
        // dismissed on both result paths.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();


        DHFCreditCardSyncRequest syncRequest = new DHFCreditCardSyncRequest();
        syncRequest.setUserId(userId);
        syncRequest.setUserMobile(userMobile);
        KDHttpManager kdHttpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        kdHttpManager.send("", syncRequest, new KDHttpManager.KDHttpListener<DHFCreditCardSyncResultResponse>() {
            @Override
            public void onResult(DHFCreditCardSyncResultResponse data) {
                progressDialog.dismiss();
                // A null reply or a null sync result only closes the spinner: no card is saved, no
                // bill is sent and no dialog follows.
                if (data != null) {
                    DHFCreditCardSyncResultResponse.CreditCardSyncResult result = data.getSyncResult();
                    if (result != null) {
                        //保存银行信息到本地并支付补差价订单
                        saveCardAndReplenish(activity, result);

                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                progressDialog.dismiss();
                //同步失败, 显示同步错误对话框, 再次尝试
                showSyncErrorDialog(activity);
            }
        }, DHFCreditCardSyncResultResponse.class);
    }

    /**
     * 同步失败, 显示同步错误对话框, 再次尝试。
     *
     * @param activity
     */
    private void showSyncErrorDialog(final Activity activity) {
        // The negative button carries the "..._positive" text and does nothing. The positive
        // button carries the "..._negative" text and retries the sync.
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity, fragment);
        builder.setTitleRes(R.string.dhf_credit_card_status_sync_error_title);
        builder.setMessageRes(R.string.dhf_credit_card_status_sync_error_content);
        builder.setNegativeButtonRes(R.string.dhf_credit_card_status_sync_error_positive);
        builder.setPositiveButtonRes(R.string.dhf_credit_card_status_sync_error_negative);
        // Leaving the error dialog through its exit path sends the flow to the binding page.
        builder.setExitClickListener(new CustomAlertDialog.OnCustomAlertDialogExitClickListener() {
            @Override
            public void onExit(CustomAlertDialog dialog) {
                SpecialCarOrderLaunchCreditCardEvent dhaCreditCardLaunchEvent = new SpecialCarOrderLaunchCreditCardEvent();
                EventManager.getDefault().register(dhaCreditCardLaunchEvent);
            }
        });
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {

            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
                syncCreditCard(activity);
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
            }
        });
        builder.create().show();
    }

    /**
     * 保存卡信息，弹框。
     *
     * @param result
     */
    private void saveCardAndReplenish(final Activity activity, DHFCreditCardSyncResultResponse.CreditCardSyncResult
            result) {
        //保存银行信息到本地
        KdCreditCardBean kdCreditCardBean = new KdCreditCardBean();
        // The card is saved locally before the bill is submitted, so it stays stored even when the
        // payment then fails.
        kdCreditCardBean.setStatus((byte) 1);
        kdCreditCardBean.setBname(result.getBankName());
        kdCreditCardBean.setCardNumber(result.getCardNumber());

        KDPreferenceSpecialCar kdPereferenceSpecialCar = BridgeFactory.<KDPreferenceManager>get("com.selnoren.taxi.passenger.SHARED_PREFERENCE")
                .getKDPereferenceSpecialCar();
        kdPereferenceSpecialCar.setCreditCardStatus(1);
        kdPereferenceSpecialCar.addCreditCard(kdCreditCardBean);

        //去支付补差价信用卡订单
        ReplenishBillRequest replenishBillRequest = new ReplenishBillRequest();
        replenishBillRequest.setUid(userId);
        replenishBillRequest.setOid(orderId);
        // The bill uses the order id and amount given at construction; this request sets only uid,
        // oid and amount.
        replenishBillRequest.setAmount(amount);

        KDHttpManager kdHttpManager = BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        kdHttpManager.send("", replenishBillRequest, new KDHttpManager.KDHttpListener<ResponseBean>() {
            @Override
            public void onResult(ResponseBean data) {
                // Code 0 shows the success dialog; a non-zero code shows the failure dialog with
                // the server's message.
                if (data != null) {
                    if (data.getCode() == 0) {
                        showPaymentSuccessDialog(activity);
                    } else {
                        showPaymentErrorDialog(activity, data.getMsg());
                    }
                } else {
                    showPaymentErrorDialog(activity, null);
                }
            }

            // Payment transport errors and null responses show the default failure dialog.
            @Override
            public void onError(int errorCode) {
                showPaymentErrorDialog(activity, null);
            }
        }, ResponseBean.class);
    }

    /**
     * 显示支付成功的对话框。
     *
     * @param activity
     */
    private void showPaymentSuccessDialog(Activity activity) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity, fragment);
        builder.setTitleRes(R.string.dhf_credit_card_payment_success_title);
        builder.setMessageRes(R.string.dhf_credit_card_payment_success_content);
        builder.setPositiveButtonRes(R.string.dhf_credit_card_payment_success_confirm);
        // The dialog cannot be cancelled, so the confirm button is the only way out. That button
        // is also the only path that refetches fees and sends the payment event.
        builder.setCancelable(false);
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
                // The positive click refetches the fee details and reports payment success to
                // listeners.
                SpecialCarOrderFeeDetailsManager specialCarCashableOrderFeeDetailsManager = new SpecialCarOrderFeeDetailsManager (orderId, userId);
                specialCarCashableOrderFeeDetailsManager.fetchOrderFee("");
                SpecialCarOrderPaymentEvent event = new SpecialCarOrderPaymentEvent();
                event.setSuccess(true);
                EventManager.getDefault().register(event);
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
            }
        });

        builder.create().show();
    }

    /**
     * 显示支付失败的对话框。
     *
     * @param activity
     */
    private void showPaymentErrorDialog(Activity activity, String message) {
        Log.d("DHFCreditCard", "showDHFCreditCardPaymentErrorDialog() method called!");
        Log.i("DHFCreditCard", "message = " + message);
        // A null or empty message falls back to the default failure text; for example, a server
        // msg of "" shows the resource string.
        String errorMessage = TextUtils.isEmpty(message) ? App.getApp().getString(R
                .string.dhf_credit_card_payment_failure_content) : message;
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(activity, fragment);
        builder.setTitleRes(R.string.dhf_credit_card_payment_failure_title);
        builder.setMessage(errorMessage);
        builder.setPositiveButtonRes(R.string.dhf_credit_card_payment_failure_confirm);
        // Both handlers are empty, so the dialog only informs the user.
        builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
            @Override
            public void onPositiveClick(CustomAlertDialog dialog) {
            }

            @Override
            public void onNegativeClick(CustomAlertDialog dialog) {
            }
        });
        builder.create().show();
    }

    /**
     * 触发用户绑卡页面的事件。
     */
    public static class SpecialCarOrderLaunchCreditCardEvent {
    }
}
