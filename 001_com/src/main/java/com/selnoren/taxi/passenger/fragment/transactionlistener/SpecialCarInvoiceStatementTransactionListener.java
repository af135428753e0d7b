package com.selnoren.taxi.passenger.fragment.transactionlistener;

/**
 * What the invoice statement screen asks of its host: start an invoice application, close the
 * statement, or show a web page.
 */
public interface SpecialCarInvoiceStatementTransactionListener {

    void startInvoiceApply();

    void closeInvoice();

    void openWebPage(String title, String url);
}
