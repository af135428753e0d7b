/*
 * Extends ResponseBean with a QueryInvoiceBalanceResponse result from the bridge package.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.QueryInvoiceBalanceResponse;

/**
 * 客户端查询发票余额
 */
public class ClientQueryInvoiceBalanceResponse extends ResponseBean {
    /**
     * Starts as null; setResult replaces it with any value, null included, and getResult returns
     * that same reference.
     */
    private QueryInvoiceBalanceResponse result;

    public QueryInvoiceBalanceResponse getResult() {
        return result;
    }

    public void setResult(QueryInvoiceBalanceResponse result) {
        this.result = result;
    }
}
