/*
 * Wraps the list of past invoices returned under the key "bills".
 */
package com.mivalio.bridge.http.specialcar.response;

import java.util.List;

public class QueryHistoryInvocieResponse {

    private List<KdInvoice> bills;

    public List<KdInvoice> getBills() {
        return bills;
    }

    public void setBills(List<KdInvoice> bills) {
        this.bills = bills;
    }
}
