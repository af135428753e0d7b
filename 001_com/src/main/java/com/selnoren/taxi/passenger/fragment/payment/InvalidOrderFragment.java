/*
 * Shows the screen for an order that is no longer valid. If taxi info is present, it embeds a
 * child TaxiInfoFragment built from it, and both the title-bar button and the done button call the
 * hosting PaymentActivity's goBack. The taxi info given to the constructor is written to the
 * instance state bundle, so a recreated instance reads it back in onCreate before onCreateView
 * uses it.
 */
package com.selnoren.taxi.passenger.fragment.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.payandevaluate.PaymentActivity;

public class InvalidOrderFragment extends Fragment implements View.OnClickListener {

    private static final String taxiInfoKey = "taxi_info";

    private TaxiInfoFragment.TaxiInfoBean taxiInfo;

    private ImageView titlebarLeftButton;
    private Button payDoneButton;

    public InvalidOrderFragment() {
    }

    /**
     * 生成订单无效的显示内容
     */
    public InvalidOrderFragment(TaxiInfoFragment.TaxiInfoBean taxiInfo) {
        // Sets serviceType to 2 on the caller's own bean before keeping a reference, so the caller
        // sees the change too.
        taxiInfo.serviceType = 2;
        this.taxiInfo = taxiInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only state written by onSaveInstanceState restores the taxi info; otherwise a recreated
        // instance keeps a null taxiInfo and onCreateView adds no taxi info child.
        if (savedInstanceState != null && savedInstanceState.containsKey(taxiInfoKey)) {
            taxiInfo = savedInstanceState.getParcelable(taxiInfoKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.invalid_order_layout, container, false);
        payDoneButton = (Button) root.findViewById(R.id.pay_alert_done_button);
        payDoneButton.setOnClickListener(this);
        if (taxiInfo != null) {

            // Each onCreateView call with taxi info adds a new child; null goes in as the second
            // argument.
            TaxiInfoFragment taxiInfoFragment = new TaxiInfoFragment(taxiInfo, null);
            getChildFragmentManager().beginTransaction().add(R.id.invalid_taxi_info_layout, taxiInfoFragment).commit();

        }
        titlebarLeftButton = (ImageView) root.findViewById(R.id.titlebarLeftButton);
        titlebarLeftButton.setOnClickListener(this);
        TextView titleText = (TextView) root.findViewById(R.id.titlebarTV);
        titleText.setText(R.string.evaluate_activity_title);

        return root;
    }

    @Override
    public void onClick(View view) {
        // Both buttons lead to the same goBack; the cast requires the host activity to be a
        // PaymentActivity, or a ClassCastException is thrown.
        if (payDoneButton == view) {
            ((PaymentActivity) getActivity()).goBack();
        } else if (titlebarLeftButton == view) {
            ((PaymentActivity) getActivity()).goBack();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Written before super so the key is in the bundle; a null taxiInfo is stored as null, so
        // onCreate finds the key but restores null.
        state.putParcelable(taxiInfoKey, taxiInfo);
        super.onSaveInstanceState(state);
    }

}
