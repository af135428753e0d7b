/*
 * Shows the screen where a passenger must accept the service and payment agreements before
 * choosing a bank to bind a credit card, and reports what happens through
 * OnCreditCardStatementListener. When built with auto-checking, onCreate starts a binding-status
 * query through the inner DHFCreditCardStatusManager. A bank-choice tap made before that answer
 * arrives shows a blocking progress dialog, and the query's response handler resumes the tap once
 * the status is known. If the service reports binding status 1 with a card number, a confirm
 * dialog offers to sync that card; a successful sync puts the card in SpecialCarCache and notifies
 * the listener, and a failed one offers a retry.
 */
package com.selnoren.taxi.passenger.fragment.specialcar.creditcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.activity.WebViewActivity;
import com.selnoren.taxi.passenger.fragment.publishmain.BaseScreenFragment;
import com.selnoren.taxi.passenger.manager.specialcar.CreditCardService;
import com.selnoren.taxi.passenger.manager.specialcar.SpecialCarServiceFactory;
import com.selnoren.taxi.passenger.manager.specialcar.cache.SpecialCarCache;
import com.selnoren.taxi.passenger.platform.TaxiHandler;
import com.selnoren.taxi.passenger.titlebar.TitleBar;
import com.selnoren.taxi.passenger.titlebar.TitlebarFactory;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.alertdialog.AlertDialogUtils;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceSpecialCar;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.http.specialcar.request.DHFCreditCardBindingStatusRequest;
import com.mivalio.bridge.http.specialcar.request.DHFCreditCardSyncRequest;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardBindigStatusResponse;
import com.mivalio.bridge.http.specialcar.response.DHFCreditCardSyncResultResponse;

/**
 * 绑定信用卡专车协议UI
 */
public class CreditCardBindingFragment extends BaseScreenFragment implements View.OnClickListener {

    /**
     * 专车服务协议
     */
    private TextView serviceStatementView;

    /**
     * 支付授权书
     */
    private TextView paymentStatementView;

    /**
     * 选择银行
     */
    private LinearLayout bankChoiceLayout;
    /**
     * 阅读并同意
     */
    private CheckBox agreeCheckBox;

    /**
     * Receives the bank-choice, back and sync-success callbacks; it is set through
     * setBankChoiceClickListener, and every call site skips the callback while it is null.
     */
    OnCreditCardStatementListener statementListener;

    /**
     * 大黄蜂查询用户绑定信用卡信息
     */
    private DHFCreditCardStatusManager statusManager;

    /**
     * 需要自动检测绑定状态
     */
    private boolean autoCheckStatus;

    /**
     * 默认不检测
     */
    public CreditCardBindingFragment() {
        // Both constructors build the status manager from the session, so statusManager is set
        // once construction ends; here autoCheckStatus keeps its default false, so onCreate starts
        // no query.
        UserSession userSession = App.getInstance().getUserSession();
        // The passenger's mobile number is passed as the second argument and is sent as the user
        // mobile field in both requests.
        statusManager = new DHFCreditCardStatusManager(userSession.getUserId(), userSession.getMobile());
    }

    /**
     * 构造函数
     *
     * @param autoCheck 是否要自动进行检测
     */
    public CreditCardBindingFragment(boolean autoCheck) {
        // Delegates to the no-argument constructor first, so the status manager exists before the
        // flag decides whether onCreate queries it.
        this();
        this.autoCheckStatus = autoCheck;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bind_creditcard_layout;
    }

    @Override
    public void onClick(View v) {
        if (v == bankChoiceLayout) {
            FragmentActivity activity = getActivity();
            // Only in auto-check mode does the tap wait for the status query: ensureStatusLoaded
            // returns false and shows a progress dialog while the answer is pending, and the
            // query's response handler then calls checkProtocolAndProceed itself.
            if (statusManager != null && activity != null && autoCheckStatus) {
                boolean isStatusLoaded = statusManager.ensureStatusLoaded(activity);
                if (isStatusLoaded) {
                    checkProtocolAndProceed();
                }
            } else {
                // Without auto-checking, or without an attached activity, the tap goes straight to
                // the agreement check.
                checkProtocolAndProceed();
            }
        } else if (v == serviceStatementView) {
            // Both agreement links open in WebViewActivity with the loading string as their title.
            openWebPage(R.string.html_loading, "http://service.example/web-customer/service_protocol.htm");
        } else if (v == paymentStatementView) {
            openWebPage(R.string.html_loading, "http://service.example/web-customer/pay_authorization.htm");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Starting the query at creation gives the answer time to arrive before the user taps the
        // bank choice, so the tap usually needs no progress dialog.
        if (statusManager != null && activity != null && autoCheckStatus) {
            statusManager.queryBindingStatus(activity);
        }
    }

    @Override
    public void onViewCreated() {
        //选择银行
        bankChoiceLayout = findView(R.id.choose_bank);
        bankChoiceLayout.setOnClickListener(this);

        //专车服务协议
        serviceStatementView = findView(R.id.specialcar_service_statement);
        serviceStatementView.setOnClickListener(this);

        //支付授权书
        paymentStatementView = findView(R.id.specialcar_payment_statement);
        paymentStatementView.setOnClickListener(this);

        //我已阅读并同意
        agreeCheckBox = findView(R.id.agree_license_checkbox);

        //绑卡广告，如果卡券存在则显示广告，否则隐藏广告
        RelativeLayout layoutCardTip = findView(R.id.credit_card_binding_benefit);
        // The benefit banner appears only when the special-car preference exists and holds a
        // non-empty tip, which is shown as it is; otherwise the whole layout is removed with GONE.
        KDPreferenceSpecialCar preference = KDPreferenceManager.getSpecialCarPreference();
        if (preference != null && !TextUtils.isEmpty(preference.getCardTip())) {
            TextView tvCardTip = findView(R.id.binding_benefit_text);
            tvCardTip.setText(preference.getCardTip());
            layoutCardTip.setVisibility(View.VISIBLE);
        } else {
            layoutCardTip.setVisibility(View.GONE);
        }
    }

    @Override
    public TitleBar getTitleBar() {
        String title = getActivityContext().getString(R.string.credit_card_binding_title);
        return TitlebarFactory.createTitleBar(getActivity(), title, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Logs the tracking event before handing the back action to the listener; with no
                // listener set, the tap only logs.
                KDUTManager.trackEvent("MFa");
                if (statementListener != null) {
                    statementListener.onCreditCardStatementBackAction();
                }
            }
        });
    }

    public void setBankChoiceClickListener(OnCreditCardStatementListener listener) {
        statementListener = listener;
    }

    /**
     * Gate before bank selection: only a checked agreement box lets onBankChoiceClicked run;
     * otherwise a single-button dialog with a null callback asks the user to accept the
     * agreements, and the page stays as it is.
     */
    final void checkProtocolAndProceed() {
        KDUTManager.trackEvent("MFb");

        if (agreeCheckBox.isChecked()) {
            if (statementListener != null) {
                statementListener.onBankChoiceClicked();
            }
        } else {
            AlertDialogUtils dialog = getAlertDialogUtils();
            dialog.showSingleButtonDialogByRes(getActivityContext(),
                    R.string.chatwaitactivity_back,
                    R.string.creditcard_payment_read_and_use_car_protocal_msg,
                    R.string.dialog_ensure,
                    null);

        }
    }

    /**
     * Builds the WebViewActivity intent, passing the resolved title and the page address under the
     * extras keys webview_title and webview_httpurl.
     */
    private void openWebPage(int titleRes, String url) {
        String title = getActivityContext().getString(titleRes);
        Intent intent = new Intent(getActivityContext(), WebViewActivity.class);
        intent.putExtra("webview_title", title);
        intent.putExtra("webview_httpurl", url);
        startActivity(intent);
    }

    /**
     * 与该页面交互的回调
     */
    public interface OnCreditCardStatementListener {
        /**
         * 点击选择卡类型
         */
        void onBankChoiceClicked();

        /**
         * 绑定信用卡页面点击返回键
         */
        void onCreditCardStatementBackAction();

        /**
         * 信用卡信息同步成功
         */
        void onCreditCardSyncSuccess();
    }

    /**
     * 大黄蜂查询绑定信用卡状态
     */
    class DHFCreditCardStatusManager {

        private String userId;
        private String userMobile;

        /**
         * Non-null only after ensureStatusLoaded showed it for a tap made before the status
         * arrived; the query handler treats a non-null value as a waiting tap that must be
         * resumed.
         */
        ProgressDialog progressDialog;

        DHFCreditCardBindigStatusResponse.CreditCardBindingStatus bindingStatus;
        /**
         * Set to true by any status response, successful or not, so after a failed query later
         * taps pass straight through.
         */
        boolean statusLoaded;

        public DHFCreditCardStatusManager(String userId, String userMobile) {
            this.userId = userId;
            this.userMobile = userMobile;
        }

        public void queryBindingStatus(final Activity activity) {
            CreditCardService service = SpecialCarServiceFactory.getInstance().getCreditCardService();
            DHFCreditCardBindingStatusRequest request = new DHFCreditCardBindingStatusRequest();
            request.setUserId(userId);
            request.setUserMobile(userMobile);

            service.queryDhfBindingStatus(new TaxiHandler(activity) {
                @Override
                public void handleResponse(int i, int resultCode, String message, Object response) {
                    // Marked as loaded before anything else, so taps from this point on proceed
                    // without waiting.
                    statusLoaded = true;
                    if (progressDialog != null) {
                        // Dismissing leaves the reference non-null, which the check below relies on to
                        // know that a tap is waiting.
                        progressDialog.dismiss();
                    }
                    //绑定状态加载成功之后显示同步信用卡状态
                    if (resultCode == 0 && response != null) {
                        if (response instanceof DHFCreditCardBindigStatusResponse) {
                            bindingStatus = ((DHFCreditCardBindigStatusResponse) response).getBindingStatusBean();
                            // Status 1 opens the sync offer instead of the bank flow. Because of
                            // the return, a waiting tap is not forwarded in this case, and a card
                            // number shorter than four characters shows no dialog at all.
                            if (bindingStatus != null && bindingStatus.getBindingStatus() == 1) {
                                showSyncConfirmDialog(activity, bindingStatus.getCardNumber());
                                return;
                            }
                        }
                    }

                    //绑定状态加载失败或者用户没有绑定，用户已点击时转到绑卡UI
                    if (progressDialog != null) {
                        // Reached after a non-zero result code, a null or other-typed response, or
                        // a status other than 1; it resumes the flow only when a tap was waiting.
                        checkProtocolAndProceed();
                    }
                }
            }, request);
        }

        /**
         * @return 检查如果绑定状态是否加载 true,已经加载，false没有加载，需要延迟
         */
        public boolean ensureStatusLoaded(Activity activity) {
            // Called on each bank-choice tap in auto-check mode; a false result tells onClick to
            // stop and leave the resume to the query handler.
            if (!statusLoaded) {
                showProgressDialog(activity);
                return false;
            }

            return true;
        }

        private void showProgressDialog(Activity activity) {
            // The dialog can't be cancelled by back or by touching outside, so the user waits for
            // the response handler to dismiss it. When the fragment is not added, no dialog is
            // created, progressDialog stays null and the handler won't resume the tap.
            if (isAdded()) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

                progressDialog.show();
            }
        }

        private void showSyncConfirmDialog(final Activity activity, String cardNumber) {
            // Only the last four characters are shown, e.g. card number "1234567890123456" gives
            // "3456", which is formatted into the dialog text. Confirm logs an event and starts
            // the sync; cancel only logs an event.
            if (isAdded() && !TextUtils.isEmpty(cardNumber) && cardNumber.length() >= 4) {
                String actualCardId = cardNumber.substring(cardNumber.length() - 4);
                String content = String.format(activity.getString(R.string.dhf_credit_card_sync_dialog_content), actualCardId);
                AlertDialogUtils dialog = getAlertDialogUtils();
                dialog.showCommonDialog(activity,
                        activity.getString(R.string.dhf_credit_card_sync_dialog_title),
                        content,
                        activity.getString(R.string.dhf_credit_card_sync_dialog_positive),
                        activity.getString(R.string.dhf_credit_card_sync_dialog_negative),
                        new AlertDialogUtils.OnconfirmOrcancelCallback() {
                            @Override
                            public void onConfirm() {
                                KDUTManager.trackEvent("MFl");
                                syncCardBinding(activity);
                            }

                            @Override
                            public void onCancel() {
                                KDUTManager.trackEvent("MFm");
                            }
                        });
            }
        }

        /**
         * Sends the sync request with the same user id and mobile as the status query. The error
         * dialog's retry calls this method again, and each call sends a new request.
         */
        final void syncCardBinding(final Activity activity) {
            CreditCardService service = SpecialCarServiceFactory.getInstance().getCreditCardService();
            DHFCreditCardSyncRequest request = new DHFCreditCardSyncRequest();
            request.setUserId(userId);
            request.setUserMobile(userMobile);
            service.syncDhfCreditCard(new TaxiHandler(activity) {
                @Override
                public void handleResponse(int i, int resultCode, String message, Object response) {
                    dismissProgressDialog();
                    if (resultCode == 0 && response != null && response instanceof DHFCreditCardSyncResultResponse) {
                        DHFCreditCardSyncResultResponse.CreditCardSyncResult syncResult = ((DHFCreditCardSyncResultResponse) response).getSyncResult();
                        if (syncResult != null) {
                            KdCreditCardBean kdCreditCardBean = new KdCreditCardBean();
                            // The synced card becomes a KdCreditCardBean with status 1 and the
                            // result's bank name, card number and card image, and it is handed to
                            // SpecialCarCache before the success dialog shows.
                            kdCreditCardBean.setStatus((byte) 1);
                            kdCreditCardBean.setBname(syncResult.getBankName());
                            kdCreditCardBean.setCardNumber(syncResult.getCardNumber());
                            kdCreditCardBean.setBlogo(syncResult.getCardImage());
                            SpecialCarCache.getInstance().setKdCreditCard(kdCreditCardBean);
                            showSyncSuccessDialog(activity, syncResult);
                            return;
                        }
                    }

                    // Reached after a non-zero result code, a null or other-typed response, or a
                    // null sync result.
                    showSyncErrorDialog(activity);
                }
            }, request);
        }

        /**
         * Retry resends the sync through syncCardBinding; cancel does nothing, which leaves the
         * user on the agreement page.
         */
        final void showSyncErrorDialog(final Activity activity) {
            if (isAdded()) {
                AlertDialogUtils dialog = getAlertDialogUtils();
                dialog.showCommonDialogByRes(activity,
                        R.string.dhf_credit_card_syncing_error_dialog_title,
                        R.string.dhf_credit_card_syncing_error_dialog_content,
                        R.string.dhf_credit_card_syncing_error_dialog_retry,
                        R.string.dhf_credit_card_syncing_error_dialog_cancel,
                        new AlertDialogUtils.OnconfirmOrcancelCallback() {
                            @Override
                            public void onConfirm() {
                                syncCardBinding(activity);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        }

        /**
         * Only this dialog's confirm button reports the successful sync to the listener. When the
         * fragment is no longer added as the response arrives, the dialog is skipped and the
         * listener is never told.
         */
        private void showSyncSuccessDialog(Activity activity, DHFCreditCardSyncResultResponse.CreditCardSyncResult syncResult) {
            if (isAdded()) {
                AlertDialogUtils dialog = getAlertDialogUtils();
                dialog.showSingleButtonDialogByRes(activity,
                        R.string.dhf_credit_card_syncing_success_dialog_title,
                        R.string.dhf_credit_card_syncing_success_dialig_content,
                        R.string.dhf_credit_card_syncing_success_dialog_confirm,
                        new AlertDialogUtils.OnconfirmCallback() {
                            @Override
                            public void onConfirm() {
                                if (statementListener != null) {
                                    statementListener.onCreditCardSyncSuccess();
                                }
                            }
                        });
            }
        }
    }
}
