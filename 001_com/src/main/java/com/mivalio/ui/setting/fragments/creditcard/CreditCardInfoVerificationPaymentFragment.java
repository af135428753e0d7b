/*
 * Runs the payment flow after the shared card form. It sets the payment title and carries an order
 * id, an amount and a bind flag in its arguments. For card type 1 it forwards these with the card
 * data to the payment account screen for a result; other card types get no action.
 */
package com.mivalio.ui.setting.fragments.creditcard;

import android.os.Bundle;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.domain.CreditCardInfo;
import com.mivalio.bridge.http.specialcar.response.CreditCardNumberVerifyResponse;
import com.mivalio.ui.base.fragment.FragmentIntent;
import com.mivalio.ui.taxi.fragments.FragmentTransitionAnimations;

/**
 * 特惠专车支付界面下一步，信用卡基本信息界面
 */
public class CreditCardInfoVerificationPaymentFragment extends CreditCardInfoVerificationAbstFragment {

    @Override
    protected void initTitleBar() {
        // The superclass sets the binding title first, and this call then replaces it.
        super.initTitleBar();
        TextView textView = (TextView)findViewById(R.id.titlebarTV);
        textView.setText(R.string.credit_card_payment_title);
    }

    public static FragmentIntent newInstance(String number, CreditCardNumberVerifyResponse cardInfo, String orderId, double amountFee, boolean boolFlag){
        FragmentIntent intent = new FragmentIntent(CreditCardInfoVerificationPaymentFragment.class);
        intent.setTransitionAnimations(FragmentTransitionAnimations.create(0, 0));
        Bundle bundle = new Bundle();
        bundle.putString(KEY_VERIFY_NUMBER, number);
        bundle.putParcelable(KEY_VERIFY_INFO, cardInfo);
        bundle.putBoolean("bind_flag", boolFlag);
        bundle.putString("order_id", orderId);
        bundle.putDouble("amount_fee", amountFee);
        intent.setExtra(bundle);
        return intent;
    }

    @Override
    public void onCardVerified(CreditCardNumberVerifyResponse cardInfo, CreditCardInfo creditCardInfo) {
        hideSoftInput();
        // These keys must match the ones newInstance writes.
        String orderId = getArguments().getString("order_id");
        double amountFee = getArguments().getDouble("amount_fee");
        boolean boolFlag = getArguments().getBoolean("bind_flag");
        if (cardInfo.getCardType() == 1) {
            // Account details returned by a cancelled earlier visit are passed back so that screen
            // can show them again.
            if(accountInfo != null){
                startFragmentForRequest(CreditCardAccountVerificationPaymentFragment.newIntentWithAccount(cardInfo, creditCardInfo, accountInfo, orderId, amountFee, boolFlag), REQUEST_ACCOUNT);
            } else {
                startFragmentForRequest(CreditCardAccountVerificationPaymentFragment.newIntent(cardInfo, creditCardInfo, orderId, amountFee, boolFlag), REQUEST_ACCOUNT);
            }
        }
    }

}
