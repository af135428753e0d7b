/*
 * Hosts the invoice apply fragment, giving it the whole-number balance sent by the statement
 * screen. It turns the fragment's finish callback into this activity's result for the caller.
 */
package com.selnoren.taxi.passenger.activity.specialcar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarInvoiceApplyFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.SpecialCarInvoiceApplyTransactionListener;
import com.selnoren.taxi.passenger.titlebar.TitleBar;

public class SpecialCarInvoiceApplyActivity extends BaseFragmentActivity implements SpecialCarInvoiceApplyTransactionListener {

    public static final String BALANCE_DATA_EXTRA = "balance_data";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields an amount of 0.
        int applyAmount = getIntent().getIntExtra(BALANCE_DATA_EXTRA, 0);

        FragmentManager fm = getSupportFragmentManager();
        SpecialCarInvoiceApplyFragment invoiceApplyFragment = new SpecialCarInvoiceApplyFragment(fm, applyAmount, this);
        // The fragment is added, not replaced, on each onCreate.
        fm.beginTransaction().add(R.id.root_view, invoiceApplyFragment).commit();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.simple_fragment_container;
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public void onInvoiceApplyFinished(boolean confirm, Intent data) {
        // Skips the callback once finishing has begun, so the result is not set again and finish
        // is not repeated.
        if (!isFinishing()) {
            if (confirm) {
                // The statement screen reads the apply_amount double from this data and subtracts
                // it from its balance.
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }

}
