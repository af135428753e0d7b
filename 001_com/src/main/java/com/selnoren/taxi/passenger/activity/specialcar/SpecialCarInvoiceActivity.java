/*
 * Shows an invoice statement fragment holding a balance and lets the user open an apply screen
 * from it. The balance comes from saved state or the launch intent and lives in the fragment,
 * which is the value saved on rotation. When the apply screen returns OK, the applied amount is
 * subtracted from that balance and the fragment's text is refreshed.
 */
package com.selnoren.taxi.passenger.activity.specialcar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.WebViewActivity;
import com.selnoren.taxi.passenger.activity.base.BaseFragmentActivity;
import com.selnoren.taxi.passenger.fragment.specialcar.SpecialCarInvoiceStatementFragment;
import com.selnoren.taxi.passenger.fragment.transactionlistener.SpecialCarInvoiceStatementTransactionListener;
import com.selnoren.taxi.passenger.titlebar.TitleBar;

public class SpecialCarInvoiceActivity extends BaseFragmentActivity implements SpecialCarInvoiceStatementTransactionListener {
    public static final String INVOICE_BALANCE_EXTRA = "invoice_balance";
    public static final int REQUEST_CODE_APPLY_INVOICE = 1;

    private SpecialCarInvoiceStatementFragment invoiceStatementFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Saved state takes priority over the intent, so a balance reduced by an earlier apply
        // survives recreation; either source defaults to 0 when the key is absent.
        double balance = savedInstanceState != null
                ? savedInstanceState.getDouble(INVOICE_BALANCE_EXTRA, 0d)
                : getIntent().getDoubleExtra(INVOICE_BALANCE_EXTRA, 0d);

        invoiceStatementFragment = new SpecialCarInvoiceStatementFragment(getSupportFragmentManager(), balance);
        invoiceStatementFragment.setSpecialCarInvoiceStatementTransactionListener(this);
        // A new fragment is built on every onCreate, and replace swaps out any fragment restored
        // into root_view, so only this instance receives the listener callbacks.
        transaction.replace(R.id.root_view, invoiceStatementFragment);
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment's current balance is saved, not the original extra, so earlier deductions
        // are kept.
        outState.putDouble(INVOICE_BALANCE_EXTRA, invoiceStatementFragment.getBalance());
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_APPLY_INVOICE && resultCode == RESULT_OK) {
            // Example: balance 150.0 and apply_amount 50.0 give 100.0; a missing extra defaults to
            // 0 and leaves the balance unchanged.
            double applyAmount = data.getDoubleExtra("apply_amount", 0d);
            invoiceStatementFragment.setBalance(invoiceStatementFragment.getBalance() - applyAmount);
            invoiceStatementFragment.updateBalanceText();
        }
    }

    @Override
    public void startInvoiceApply() {
        // Passes the current balance to the apply screen.
        Intent intent = new Intent(this, SpecialCarInvoiceApplyActivity.class);
        // The cast truncates toward zero, so a balance of 99.75 reaches the apply screen as 99.
        intent.putExtra(SpecialCarInvoiceApplyActivity.BALANCE_DATA_EXTRA, (int) invoiceStatementFragment.getBalance());
        startActivityForResult(intent, REQUEST_CODE_APPLY_INVOICE);
    }

    @Override
    public void closeInvoice() {
        finish();
    }

    @Override
    public void openWebPage(String title, String url) {
        WebViewActivity.start(this, title, url);
    }
}
