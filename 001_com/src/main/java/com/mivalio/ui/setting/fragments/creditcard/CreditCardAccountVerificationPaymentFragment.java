/*
 * Runs the payment step of credit card verification: submitBindApply encrypts the card and account
 * fields one by one with a fixed RSA public key and sends a bind-apply request that carries the
 * order id and amount from the fragment arguments. On success it keeps the returned payment-user
 * id in cardId and starts a countdown on the code button. bindWithVerifyCode then sends the
 * entered code with a payment id, the bind flag and the order id. On success it saves the bind
 * flag in preferences, saves the card only when binding was asked for, and returns to
 * CreditCardPaymentFragment with a done action. The two static factories build the argument bundle
 * both requests read.
 */
package com.mivalio.ui.setting.fragments.creditcard;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.CreditCardAccountInfo;
import com.mivalio.biz.domain.CreditCardInfo;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.CreditCardPaymentVerifyCodeRequest;
import com.mivalio.bridge.http.specialcar.request.RefundCreditCardBindApplyRequest;
import com.mivalio.bridge.http.specialcar.response.ApplyVerifyCode;
import com.mivalio.bridge.http.specialcar.response.ClientApplyVerifyCodeResponse;
import com.mivalio.bridge.http.specialcar.response.CreditCardNumberVerifyResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.gardevia.GardeviaUploader;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.RSASignature;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.common.widgets.alertdialog.CustomAlertDialog;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;

/**
 * 信用卡支付认证页
 */
public class CreditCardAccountVerificationPaymentFragment extends CreditCardAccountVerificationAbstFragment {

    /**
     * Used as the tag for every HTTP send and verbose log in this class.
     */
    private final static String TAG = CreditCardAccountVerificationPaymentFragment.class.getSimpleName();

    /**
     * 加密卡信息用的RSA公钥
     */
    private final static String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB";


    /**
     * 初始化标题
     */
    @Override
    protected void initTitleBar() {
        // The parent sets up the title bar first; the title and right-hand text set here then
        // replace what it set.
        super.initTitleBar();
        TextView titleTV = (TextView) findViewById(R.id.titlebarTV);
        titleTV.setText(R.string.credit_card_payment_title);
        TextView titleBarRightTV = (TextView) findViewById(R.id.titlebarRightTV);
        titleBarRightTV.setText(R.string.Cancel);
        // The title-bar Cancel text asks for confirmation before leaving the payment flow.
        titleBarRightTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard first so it does not stay over the confirmation dialog.
                hideSoftInput();
                CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(getAttachedActivity(),
                        CreditCardAccountVerificationPaymentFragment.this);
                builder.setTitleRes(R.string.waitfordriver_activity_expire_tittle);
                builder.setMessageResWithGravity(R.string.specialcar_cancel_repayment, Gravity.CENTER);
                // The positive slot is labelled Cancel and its handler below does nothing; only
                // the negative slot, labelled Ensure, leaves the flow.
                builder.setPositiveButtonRes(R.string.Cancel);
                builder.setNegativeButtonRes(R.string.Ensure);

                //设置提示框按钮点击监听
                builder.setClickListener(new CustomAlertDialog.OnCustomAlertDialogClickListener() {
                    @Override
                    public void onPositiveClick(CustomAlertDialog dialog) {

                    }

                    @Override
                    public void onNegativeClick(CustomAlertDialog dialog) {
                        // Returns to CreditCardPaymentFragment with the cancel action, the flag
                        // value as given and zero enter and exit animations.
                        FragmentIntent fragmentIntent = new FragmentIntent(CreditCardPaymentFragment.class);
                        fragmentIntent.setAction("com.selnoren.taxi.passenger.action.ACTION_CANCEL");
                        fragmentIntent.addFlag(16777216);
                        fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(0, 0));
                        startFragment(fragmentIntent);
                    }
                });
                builder.create().show();

            }
        });
    }


    /**
     * 初始化验证码部分视图控件
     */
    @Override
    protected void initVerificationViews() {
        super.initVerificationViews();
        Button finishBtn = (Button) findViewById(R.id.credit_card_binding);
        // Relabels the parent's finish button so this screen reads as a payment, not a plain
        // binding.
        finishBtn.setText(R.string.credit_card_payment);
    }


    /**
     * Builds the argument bundle read by bindWithVerifyCode and submitBindApply: order_id and
     * amount_fee go into the requests, and bind_flag decides whether the card is saved after
     * payment.
     */
    public static FragmentIntent newIntent(CreditCardNumberVerifyResponse creditCardNumberVerifyInfo,
                                           CreditCardInfo creditCardInfo,
                                           String orderId, double amountFee, boolean isBindFlag) {
        FragmentIntent fragmentIntent = new FragmentIntent(CreditCardAccountVerificationPaymentFragment.class);
        fragmentIntent.addFlag(33554432);
        Bundle bundle = new Bundle();
        bundle.putParcelable("credit_card_verify_info", creditCardNumberVerifyInfo);
        bundle.putSerializable("credit_card_info", creditCardInfo);
        bundle.putBoolean("bind_flag", isBindFlag);
        bundle.putString("order_id", orderId);
        bundle.putDouble("amount_fee", amountFee);
        fragmentIntent.setExtra(bundle);
        return fragmentIntent;
    }


    /**
     * Same keys as newIntent, plus the account details stored under credit_card_account_info.
     */
    public static FragmentIntent newIntentWithAccount(CreditCardNumberVerifyResponse creditCardNumberVerifyInfo,
                                                      CreditCardInfo creditCardInfo, CreditCardAccountInfo creditCardAccountInfo,
                                                      String orderId, double amountFee, boolean isBindFlag) {
        FragmentIntent fragmentIntent = new FragmentIntent(CreditCardAccountVerificationPaymentFragment.class);
        fragmentIntent.addFlag(33554432);
        Bundle bundle = new Bundle();
        bundle.putParcelable("credit_card_verify_info", creditCardNumberVerifyInfo);
        bundle.putSerializable("credit_card_info", creditCardInfo);
        bundle.putParcelable("credit_card_account_info", creditCardAccountInfo);
        bundle.putBoolean("bind_flag", isBindFlag);
        bundle.putString("order_id", orderId);
        bundle.putDouble("amount_fee", amountFee);
        fragmentIntent.setExtra(bundle);
        return fragmentIntent;
    }


    /**
     * 提交验证码
     */
    @Override
    public void bindWithVerifyCode(String verifyCode, long paymentId, final CreditCardInfo cardInfo) {

        // The event is recorded before any check, so it is counted even when no request is sent.
        GardeviaUploader.onEvent("BLe");
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // Without arguments the bind flag and order id cannot be read, so the call does nothing.
        if (getArguments() != null) {

            // Both checks must pass or the method returns silently with no toast; for example, a
            // paymentId of 0 or an empty code sends nothing.
            if (paymentId > 0 && !TextUtils.isEmpty(verifyCode)) {
                showProgressDialog("");
                CreditCardPaymentVerifyCodeRequest request = new CreditCardPaymentVerifyCodeRequest();
                request.setUid(userSession.getUser().getPid());
                request.setVcode(verifyCode);
                request.setPaymentuser_id(paymentId);
                // A missing key gives false for bind_flag, null for order_id and 0.0 for
                // amount_fee.
                boolean isBindFlag = getArguments().getBoolean("bind_flag");
                String orderId = getArguments().getString("order_id");
                double amountFee = getArguments().getDouble("amount_fee");
                // The request takes the flag as an int: true becomes 1 and false becomes 0.
                request.setBind_flag(isBindFlag ? 1 : 0);
                request.setOid(orderId);
                KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                httpManager.send(TAG, request, new KDHttpManager.KDHttpListener<ResponseBean>() {

                    /**
                     * 保存特快专车信用卡的绑定标志
                     * @param hasBind 是否已绑定
                     */
                    private void saveSpecialCarBindFlag(boolean hasBind) {
                        // Writes 1 or 0 into the special-car preferences through the shared
                        // preference manager.
                        KDPreferenceManager kdPreferenceManager = (KDPreferenceManager)
                                BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
                        kdPreferenceManager.getKDPereferenceSpecialCar().setBindFlag(hasBind ? 1 : 0);
                    }

                    @Override
                    public void onResult(ResponseBean response) {
                        // Dismissing first means every path, a null response included, closes the
                        // progress dialog.
                        dismissProgressDialog();
                        if (response != null) {
                            int resultCode = response.getCode();
                            // Code 0 is success; only then are the flag and the card saved and the
                            // screen closed.
                            if (resultCode == 0) {
                                Bundle bundle = getArguments();
                                if (bundle != null) {
                                    //保存绑定标志
                                    boolean hasBind = bundle.getBoolean("bind_flag");
                                    saveSpecialCarBindFlag(hasBind);
                                    // The card is saved only when binding was asked for; a payment
                                    // without binding just records the flag as 0.
                                    if (hasBind) {
                                        saveBoundCard(1, cardInfo);
                                    }
                                    hideSoftInput();
                                    Log.d("devlog", "结束信用卡支付！");
                                    // Returns to the payment fragment with the done action, the
                                    // same flag value and no animation.
                                    com.mivalio.ui.base.fragment.FragmentIntent fragmentIntent = new com.mivalio.ui.base.fragment.FragmentIntent(CreditCardPaymentFragment.class);
                                    fragmentIntent.setAction("com.selnoren.taxi.passenger.action.ACTION_DONE");
                                    fragmentIntent.addFlag(16777216);
                                    fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(0, 0));
                                    startFragment(fragmentIntent);
                                }
                            } else if (resultCode == -300) {
                                showToast(getString(R.string.forgetpasswordactivity_failed_get_auth_codes));
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        // A network error only closes the progress dialog: no toast is shown and
                        // the user can submit again.
                        CreditCardAccountVerificationPaymentFragment.this.dismissProgressDialog();
                    }
                }, ResponseBean.class);
            }
        }
    }

    /**
     * 发送绑卡申请
     */
    @Override
    public void submitBindApply(CreditCardInfo creditCardInfo, AccountInfo creditCardAccountInfo) {
        PLog.logVerbose(TAG, "requestVerification() method called!");
        RefundCreditCardBindApplyRequest request = new RefundCreditCardBindApplyRequest();
        // Any exception here, from encryption or from getArguments() returning null, lands in the
        // catch below, so a toast is shown and no request is sent.
        try {
            // Each value is encrypted on its own with the same public key, and each setter below
            // gets the ciphertext held in the local of its own name.
            String card_number = RSASignature.encryptWithPublicKey(creditCardInfo.bankName, RSA_PUBLIC_KEY);
            String card_cvv = RSASignature.encryptWithPublicKey(creditCardInfo.cvv, RSA_PUBLIC_KEY);
            String card_expiry_date = RSASignature.encryptWithPublicKey(creditCardInfo.expiry, RSA_PUBLIC_KEY);
            String bname = RSASignature.encryptWithPublicKey(creditCardInfo.cardNumber, RSA_PUBLIC_KEY);
            String bcode = RSASignature.encryptWithPublicKey(creditCardInfo.holderName, RSA_PUBLIC_KEY);
            String account_name = RSASignature.encryptWithPublicKey(creditCardAccountInfo.accountName, RSA_PUBLIC_KEY);
            String id_number = RSASignature.encryptWithPublicKey(creditCardAccountInfo.idNumber, RSA_PUBLIC_KEY);
            request.setAccount_name(account_name);
            // The mobile number is the one account field sent without encryption.
            request.setUmob(creditCardAccountInfo.mobile);
            request.setId_number(id_number);
            // The id type (byte 1) and safe (1) are fixed values, the same on every request.
            request.setId_type(Byte.valueOf("1"));
            request.setSafe(1);
            request.setBcode(bcode);
            request.setBname(bname);
            request.setCard_cvv(card_cvv);
            request.setCard_expiry_date(card_expiry_date);
            request.setCard_number(card_number);
            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            String orderId = getArguments().getString("order_id");
            double amountFee = getArguments().getDouble("amount_fee");
            request.setUid(userSession.getUser().getPid());
            request.setOid(orderId);
            request.setAmount(amountFee);

            // The progress dialog is shown only after the request is fully built, so a failed
            // encryption never leaves it open.
            showProgressDialog("");
            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
            httpManager.send(TAG, request, new KDHttpManager.KDHttpListener<ClientApplyVerifyCodeResponse>() {

                @Override
                public void onResult(ClientApplyVerifyCodeResponse response) {
                    dismissProgressDialog();
                    if (response != null) {
                        int resultCode = response.getCode();
                        if (resultCode == 0) {
                            // The result carries the payment-user id, kept in the parent's cardId
                            // field for the later code submission.
                            ApplyVerifyCode data = response.getResult();
                            if (data != null) {
                                cardId = data.getPaymentUserId();
                                // Disables and dims the code button so no second apply can start
                                // during the countdown.
                                verificationCodeText.setEnabled(false);
                                verificationCodeText.setTextColor(Color.parseColor("#BDBDBD"));
                                // The countdown runs on the code button for 60 000 ms in steps of
                                // 1 000 ms.
                                new VerificationCodeTickTask(60 * 1000, 1000, verificationCodeText).start();
                                verificationCodeEdit.getEditText().requestFocus();
                            }
                        } else if (resultCode == -300) {
                            // Same code -300 and fallback handling as in bindWithVerifyCode.
                            showToast(getString(R.string.forgetpasswordactivity_failed_get_auth_codes));
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                }

                @Override
                public void onError(int errorCode) {
                    // As with code submission, a network error only closes the progress dialog.
                    CreditCardAccountVerificationPaymentFragment.this.dismissProgressDialog();
                }
            }, ClientApplyVerifyCodeResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.forgetpasswordactivity_failed_get_auth_codes));
        }
    }


}
