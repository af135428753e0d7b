/*
 * Runs the binding flow after the shared card form. newInstance packs the entered number and the
 * verify response as arguments. Once the base form validates, card type 1 opens the account
 * verification screen for a result, card type 8 encrypts the fields and sends a bind request, and
 * other types do nothing. A reply with code 0 or 11002 opens CreditCardBindingFragment with
 * extra_finish set.
 */
package com.mivalio.ui.setting.fragments.creditcard;

import android.os.Bundle;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.CreditCardInfo;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.account.CreditCardEvent;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.base.ResponseBean;
import com.mivalio.bridge.http.specialcar.request.InternationalCreditCardBindRequest;
import com.mivalio.bridge.http.specialcar.response.CreditCardNumberVerifyResponse;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.RSASignature;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;

/**
 * 绑定信用卡下一步的信用卡基本信息界面
 */
public class CreditCardInfoVerificationBindingFragment extends CreditCardInfoVerificationAbstFragment {
    /**
     * Tag passed to KDHttpManager.send with the bind request; it holds
     * CreditCardAccountVerificationBindingFragment's simple name.
     */
    private final static String TAG10 = CreditCardAccountVerificationBindingFragment.class.getSimpleName();

    /**
     * Both transition animations are 0, and the arguments use the base class keys that onCreate
     * reads.
     */
    public static FragmentIntent newInstance(String verifyNumber, CreditCardNumberVerifyResponse cardInfo){
        FragmentIntent intent = new FragmentIntent(CreditCardInfoVerificationBindingFragment.class);
        intent.setTransitionAnimations(FragmentTransitionAnimations.create(0, 0));
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VERIFY_NUMBER, verifyNumber);
        bundle.putParcelable(KEY_VERIFY_INFO, cardInfo);
        intent.setExtra(bundle);
        return intent;
    }

    @Override
    public void onCardVerified(CreditCardNumberVerifyResponse cardInfo, CreditCardInfo creditCardInfo) {
        hideSoftInput();
        // When an earlier visit to the account screen came back cancelled, its accountInfo is
        // handed to the next one.
        if (cardInfo.getCardType() == 1) {
            FragmentIntent intent = null;
            if(accountInfo != null){
                intent = CreditCardAccountVerificationBindingFragment.newInstance(cardInfo, creditCardInfo, accountInfo);
            } else {
                intent = CreditCardAccountVerificationBindingFragment.newInstance(cardInfo, creditCardInfo);
            }

            // The result is handled by the base onResult: cancel keeps accountInfo, while OK
            // navigates back.
            startFragmentForRequest(intent, REQUEST_ACCOUNT);
        } else if (cardInfo.getCardType() == 8) {
            //提交绑定
            bindCard(creditCardInfo);
        }
    }

    /**
     * 绑定信用卡
     * @param creditCardInfo
     */
    private void bindCard(final CreditCardInfo creditCardInfo) {
        try {
            showProgressDialog(getString(R.string.credit_card_binding_ing));
            UserSession userSession = ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION"));

            String encode = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDr2bGPtOJa7RpgTuo0X7ZkZ5hwhwNsvUdL2cSTz47WC1iG2cTYT9r8AFdzWL+mfB+4FO93x1JOsELTU8Z1Biicg5Girv/WVovgf+2HjFNxKB63/krRiWnJwLcMBnbRblz83wF5gkTxC+uO7QNIsObOlymWH+cu5NKGvU5dWLLrbQIDAQAB";

            String cardNum = RSASignature.encryptWithPublicKey(creditCardInfo.bankName, encode);
            String phone = RSASignature.encryptWithPublicKey(creditCardInfo.holderName, encode);
            String accountName = RSASignature.encryptWithPublicKey(creditCardInfo.cardNumber, encode);
            String validity= RSASignature.encryptWithPublicKey(creditCardInfo.expiry, encode);
            String backCode= RSASignature.encryptWithPublicKey(creditCardInfo.cvv, encode);

            final InternationalCreditCardBindRequest bindRequest = new InternationalCreditCardBindRequest();
            bindRequest.setUid(userSession.getUser().getPid());
            bindRequest.setUmob(userSession.getMob());
            bindRequest.setCardNumber(cardNum);
            bindRequest.setBcode(phone);
            bindRequest.setBname(accountName);
            bindRequest.setCardExpiryDate(validity);
            bindRequest.setCardCVV(backCode);
            bindRequest.setSafe(1);
            KDHttpManager kdHttpManager = ((KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP"));
            kdHttpManager.send(TAG10, bindRequest, new KDHttpManager.KDHttpListener<ResponseBean>() {
                @Override
                public void onResult(ResponseBean responseBean) {
                    dismissProgressDialog();
                    if (responseBean != null){
                        if (responseBean.getCode() == 0){
                            showToast(getString(R.string.credit_card_binding_success));

                            //保存信息
                            saveCardInfo(1, creditCardInfo);

                            EventManager.getDefault().register(new CreditCardEvent());

                            FragmentIntent fragmentIntent = new FragmentIntent(CreditCardBindingFragment.class);
                            fragmentIntent.addFlag(16777216);
                            fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(
                                    R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                            Bundle extra = new Bundle();
                            extra.putBoolean("extra_finish", true);
                            fragmentIntent.setExtra(extra);
                            startFragment(fragmentIntent);

                        } else if(responseBean.getCode() == -300){
                            showToast(getString(R.string.credit_card_binding_failure));
                        } else if(responseBean.getCode() == 11002){
                            showToast(responseBean.getMsg());

                            FragmentIntent fragmentIntent = new FragmentIntent(CreditCardBindingFragment.class);
                            fragmentIntent.addFlag(16777216);
                            fragmentIntent.setTransitionAnimations(FragmentTransitionAnimations.create(
                                    R.anim.fragment_alpha_in, R.anim.fragment_alpha_out));
                            Bundle extra = new Bundle();
                            extra.putBoolean("extra_finish", true);
                            fragmentIntent.setExtra(extra);
                            startFragment(fragmentIntent);
                        } else {
                            showToast(responseBean.getMsg());
                        }
                    }

                }

                @Override
                public void onError(int statusCode) {
                    // A transport error only dismisses the dialog, with no toast, and the user
                    // stays on the form.
                    dismissProgressDialog();
                }
            }, ResponseBean.class);

        } catch (Exception e) {
            dismissProgressDialog();
            showToast(getString(R.string.credit_card_binding_failure));
        }
    }

}
