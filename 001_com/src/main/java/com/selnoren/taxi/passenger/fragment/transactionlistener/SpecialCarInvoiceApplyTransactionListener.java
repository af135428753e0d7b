package com.selnoren.taxi.passenger.fragment.transactionlistener;

import android.content.Intent;

/**
 * Told by the invoice application screen when the user has applied (confirm true, with the
 * result data) or gave up (confirm false).
 */
public interface SpecialCarInvoiceApplyTransactionListener {

    void onInvoiceApplyFinished(boolean confirm, Intent data);
}
