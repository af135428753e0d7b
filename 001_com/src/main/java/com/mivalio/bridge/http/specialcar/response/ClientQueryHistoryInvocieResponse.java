/*
 * Wraps a QueryHistoryInvocieResponse payload in the shared ResponseBean envelope, where callers
 * read it through the result property.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class ClientQueryHistoryInvocieResponse extends ResponseBean {
    private QueryHistoryInvocieResponse result;

    public QueryHistoryInvocieResponse getResult() {
        return result;
    }

    public void setResult(QueryHistoryInvocieResponse result) {
        this.result = result;
    }
}
