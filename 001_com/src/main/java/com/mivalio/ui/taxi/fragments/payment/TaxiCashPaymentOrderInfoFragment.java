/*
 * Static cash-payment order-info panel that only inflates its layout, with no data bound in code.
 */
package com.mivalio.ui.taxi.fragments.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.base.fragment.KDBasePublishFragment;

public class TaxiCashPaymentOrderInfoFragment extends KDBasePublishFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.taxi_order_cash_payment_layout, container, false);
    }
}
