package com.mivalio.ui.taxi.fragments.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

/**
 * Child of the order info page for an order not paid yet: a note and a pay button. The button
 * hands the page's price text to the listener, which picks cash or online payment.
 */
public class TaxiOrderReplenishPaymentFragment extends Fragment {

    public interface OnPaymentListener {
        void onPayment(String replenishPrice);
    }

    private OnPaymentListener paymentListener;

    public static TaxiOrderReplenishPaymentFragment newInstance(String orderId) {
        TaxiOrderReplenishPaymentFragment fragment = new TaxiOrderReplenishPaymentFragment();
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnPaymentListener(OnPaymentListener listener) {
        this.paymentListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taxi_replenish_payment, null);
        final TextView priceText = (TextView) view.findViewById(R.id.replenish_price);
        Button payButton = (Button) view.findViewById(R.id.replenish_pay_button);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (paymentListener != null) {
                    paymentListener.onPayment(priceText.getText().toString());
                }
            }
        });
        return view;
    }
}
