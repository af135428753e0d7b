/*
 * Shows the auto-deduction panel for a bound credit card: the fee that will be charged and the
 * last four digits of the card. The fee comes from saved state or the fragment arguments under
 * "actual_fee". It can be replaced later through setActualFee, and it is written back on save so
 * that a recreated fragment shows the latest value.
 */
package com.mivalio.ui.special.fragments.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.http.specialcar.response.KdCreditCardBean;
import com.mivalio.bridge.util.CommonFormater;

public class SpecialCarCreditAutoDeductionsFragment extends Fragment {
    /**
     * Fee as a plain number, formatted by CommonFormater for display; it stays zero when neither
     * bundle holds it.
     */
    private double actualFee;
    private TextView actualFeeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Saved state is checked before the arguments, so a fee pushed through setActualFee
        // survives recreation instead of falling back to the original argument.
        if (savedInstanceState != null) {
            actualFee = savedInstanceState.getDouble("actual_fee");
        } else if (args != null) {
            actualFee = args.getDouble("actual_fee");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.special_car_credit_card_auto_deduction_layout, container, false);
        KdCreditCardBean kdCreditCardBean = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPereferenceSpecialCar().getCardBindStatusResponse();
        if (kdCreditCardBean != null && !TextUtils.isEmpty(kdCreditCardBean.getCardNumber())) {
            String prompt = getString(R.string.specialcar_order_credit_card_num_v3_4);
            String cardNum = kdCreditCardBean.getCardNumber();
            // For the card number "4111222233334444" this keeps "4444", which fills the slot in
            // the prompt's format string.
            String lastFourCardNum = cardNum.substring(cardNum.length() - 4);
            TextView cardNumView = (TextView) rootView.findViewById(R.id.binded_creditcard_num);
            cardNumView.setText(String.format(prompt, lastFourCardNum));
        }
        actualFeeView = (TextView)rootView.findViewById(R.id.actual_fee);
        actualFeeView.setText(CommonFormater.formatDouble(actualFee));
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("actual_fee", actualFee);
        super.onSaveInstanceState(outState);
    }

    /**
     * Call this only after onCreateView, because actualFeeView is assigned there and the new fee
     * is written straight into it.
     */
    public void setActualFee(double fee) {
        this.actualFee = fee;
        actualFeeView.setText(CommonFormater.formatDouble(fee));
    }
}
