/*
 * Concrete binding screen that performs the two server calls. The factories pack the arguments the
 * parent's onCreate reads. submitBindApply encrypts the card and identity fields with an RSA
 * public key, sends a bind-apply request, and on success starts the 60-second code countdown.
 * bindWithVerifyCode sends the code, and on success saves the card, posts an event and opens the
 * card list. Both need a logged-in session and dismiss their progress dialog whenever a response
 * or error arrives.
 */
package com.mivalio.ui.setting.fragments.creditcard;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.CreditCardAccountInfo;
import com.mivalio.biz.domain.CreditCardInfo;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.CreditCardEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.CreditCardBindApplyRequest;
import com.mivalio.bridge.http.specialcar.request.CreditCardBindRequest;
import com.mivalio.bridge.http.specialcar.response.CreditCardNumberVerifyResponse;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.RSASignature;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;

public class CreditCardAccountVerificationBindingFragment extends CreditCardAccountVerificationAbstFragment {
    /**
     * Tag passed with each request to the HTTP manager.
     */
    private static final String logTag = CreditCardAccountVerificationBindingFragment.class.getSimpleName();
    /**
     * Without saved account info the parent's savedAccountInfo stays null, so no field is
     * refilled.
     */
    public static FragmentIntent newInstance(CreditCardNumberVerifyResponse response, CreditCardInfo creditCardInfo){
        FragmentIntent fragmentIntent = new FragmentIntent(CreditCardAccountVerificationBindingFragment.class);
        // Flag value is passed to FragmentIntent as is.
        fragmentIntent.addFlag(33554432);
        Bundle bundle = new Bundle();
        bundle.putParcelable("credit_card_verify_info", response);
        bundle.putSerializable("credit_card_info",creditCardInfo);
        fragmentIntent.setExtra(bundle);
        return fragmentIntent;
    }

    /**
     * Used when returning to this screen with entries reported earlier by returnAccountInfo.
     */
    public static FragmentIntent newInstance(CreditCardNumberVerifyResponse response, CreditCardInfo creditCardInfo, CreditCardAccountInfo cardAccountInfo){
        FragmentIntent fragmentIntent = new FragmentIntent(CreditCardAccountVerificationBindingFragment.class);
        fragmentIntent.addFlag(33554432);
        Bundle bundle = new Bundle();
        bundle.putParcelable("credit_card_verify_info", response);
        bundle.putParcelable("credit_card_account_info", cardAccountInfo);
        bundle.putSerializable("credit_card_info",creditCardInfo);
        fragmentIntent.setExtra(bundle);
        return fragmentIntent;
    }

    @Override
    public void bindWithVerifyCode(final String verifyCode, final long cardId, final CreditCardInfo creditCardInfo) {
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // Does nothing, and shows no message, when logged out or when the code is empty.
        if(userSession.isLogin()){
            if(!TextUtils.isEmpty(verifyCode)){
                showProgressDialog(getString(R.string.credit_card_binding_ing));
                CreditCardBindRequest request = new CreditCardBindRequest();
                request.setUid(userSession.getUser().getPid());
                // Only the user id from the session and the code are sent.
                request.setVcode(verifyCode);
                KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                httpManager.send(logTag, request, new KDHttpManager.KDHttpListener<ResponseBean>() {
                    @Override
                    public void onResult(ResponseBean result) {
                        // Dismissed first so every result path, including a null result, clears
                        // the dialog.
                        dismissProgressDialog();
                        if(result != null){
                            int code = result.getCode();
                            // Code 0 stores the card with status 1 and opens the list with
                            // extra_finish set; 11002 shows the server message and opens the same
                            // list without saving; -300 shows the local failure string; any other
                            // code shows the server message.
                            if(code == 0){
                                showToast(getString(R.string.credit_card_binding_success));
                                saveBoundCard(1, creditCardInfo);
                                // A new CreditCardEvent is handed to the default event manager
                                // before navigation.
                                EventManager.getDefault().register(new CreditCardEvent());
                                //跳转到绑定列表页面
                                FragmentIntent fragmentIntent = new FragmentIntent(CreditCardBindingFragment.class);
                                fragmentIntent.addFlag(16777216);
                                fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in,R.anim.fragment_alpha_out));
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("extra_finish",true);
                                fragmentIntent.setExtra(bundle);
                                startFragment(fragmentIntent);
                            }else if(code == 11002){
                                showToast(result.getMsg());
                                FragmentIntent fragmentIntent = new FragmentIntent(CreditCardBindingFragment.class);
                                fragmentIntent.addFlag(16777216);
                                fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(R.anim.fragment_alpha_in,R.anim.fragment_alpha_out));
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("extra_finish",true);
                                fragmentIntent.setExtra(bundle);
                                startFragment(fragmentIntent);
                            }else if(code == -300){
                                showToast(getString(R.string.credit_card_binding_failure));
                            }else {
                                showToast(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        // Errors only clear the dialog; no message is shown.
                        dismissProgressDialog();
                    }
                }, ResponseBean.class);
            }
        }
    }

    @Override
    public void submitBindApply(CreditCardInfo creditCardInfo, AccountInfo accountInfo) {
        // Any exception while encrypting or building the request ends in the failure toast.
        try {
            UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
            // Returns silently when account info or card info is null, or the user is logged out.
            if (accountInfo != null) {
                if(creditCardInfo!=null){
                                    if(userSession.isLogin()){
                                        String cardNo = creditCardInfo.bankName;
                                        String cardCVV = creditCardInfo.cvv;
                                        String cardExpiry = creditCardInfo.expiry;
                                        String bname = creditCardInfo.cardNumber;
                                        String bcode = creditCardInfo.holderName;
                                        String usrname = accountInfo.accountName;
                                        // This local cardId holds the ID number and shadows the
                                        // inherited cardId field.
                                        String cardId = accountInfo.idNumber;
                                        // 加密
                                        cardNo = RSASignature.encryptWithPublicKey(cardNo,
                                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB");
                                        cardCVV = RSASignature.encryptWithPublicKey(cardCVV,
                                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB");
                                        cardExpiry = RSASignature.encryptWithPublicKey(cardExpiry,
                                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB");
                                        bname = RSASignature.encryptWithPublicKey(bname,
                                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB");
                                        bcode = RSASignature.encryptWithPublicKey(bcode,
                                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB");
                                        usrname = RSASignature.encryptWithPublicKey(usrname,
                                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB");
                                        cardId = RSASignature.encryptWithPublicKey(cardId,
                                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB");

                                        // Each of the seven values above is encrypted with the
                                        // same embedded key; the mobile number is sent unencrypted
                                        // in both umob and tp_customer_phone.
                                        CreditCardBindApplyRequest request = new CreditCardBindApplyRequest();
                                        request.setAccount_name(usrname);
                                        request.setBcode(bcode);
                                        request.setBname(bname);
                                        request.setCard_cvv(cardCVV);
                                        request.setCard_expiry_date(cardExpiry);
                                        request.setCard_number(cardNo);
                                        request.setId_number(cardId);
                                        request.setUmob(accountInfo.mobile);
                                        request.setUid(userSession.getUser().getPid());
                                        request.setTp_customer_phone(accountInfo.mobile);
                                        request.setSafe(1);
                                                            // The dialog appears only after encryption succeeds,
                                                            // so an exception thrown earlier never leaves it
                                                            // showing.
                                                            showProgressDialog(getString(R.string.credit_code_getting));
                                                            KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
                                                            httpManager.send(logTag, request, new KDHttpManager.KDHttpListener<ResponseBean>() {

                                                                @Override
                                                                public void onResult(ResponseBean result) {
                                                                    dismissProgressDialog();
                                                                    if (result != null) {
                                                                        int code = result.getCode();
                                                                        if (code == 0) {
                                                                            // The text is disabled at once; the timer
                                                                            // constructor disables it again and its ticks then
                                                                            // set counting.
                                                                            verificationCodeText.setEnabled(false);
                                                                            verificationCodeText.setTextColor(Color.parseColor("#BDBDBD"));

                                                                            VerificationCodeTickTask verificationCodeTickTask =
                                                                                    new VerificationCodeTickTask(60 * 1000, 1 * 1000
                                                                                            , verificationCodeText);
                                                                            verificationCodeTickTask.start();

                                                                            // Moves focus to the code field so the user can
                                                                            // enter the code as soon as it arrives.
                                                                            verificationCodeEdit.getEditText().requestFocus();
                                                                        } else if (code == -300) {
                                                                            // -300 gets the local failure string rather than the
                                                                            // server message.
                                                                            showToast(getString(R.string.credit_card_binding_failure));
                                                                        } else {
                                                                            showToast(result.getMsg());
                                                                        }
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(int errCode) {
                                                                    // The code text stays enabled, so the user can
                                                                    // request again after an error.
                                                                    dismissProgressDialog();
                                                                }
                                                            }, ResponseBean.class);

                                    }
                }
            }
        }catch (Exception e){
            // The progress dialog is never opened on this path, so only the toast is needed.
            showToast(getString(R.string.credit_card_binding_failure));
        }

    }
}
