/*
 * Fragment that keeps the order id and user id passed in its arguments and draws whatever view its
 * base fragment builds.
 */
package com.mivalio.ui.special.fragments.payment.creditcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivalio.ui.base.fragment.KDBasePublishFragment;

public class SpecialCarCreditCardBindedPaymentFragment extends KDBasePublishFragment {

    private String orderId;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // Each key is read only when present, so a missing key leaves that field null, and with no
        // arguments at all both ids stay null.
        if(extras != null) {
            if (extras.containsKey("order_id")) {
                orderId =  extras.getString("order_id");
            }
            if (extras.containsKey("user_id")) {
                userId =  extras.getString("user_id");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
