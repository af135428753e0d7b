/*
 * Carries a QueryHistoryInvocieResponse as the result of a ResponseBean.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.QueryHistoryInvocieResponse;

/**
 * 客户端历史发票列表查询响应
 */
public class ClientQueryHistoryInvocieResponse extends ResponseBean {
    /**
     * Null until setResult is called; the getter returns the stored reference itself rather than a
     * copy.
     */
    private QueryHistoryInvocieResponse result;

    public QueryHistoryInvocieResponse getResult() {
        return result;
    }

    public void setResult(QueryHistoryInvocieResponse result) {
        this.result = result;
    }
}
