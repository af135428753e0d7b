/*
 * Wraps a QueryDfUserInfoResponse payload in the shared ResponseBean envelope, where callers read
 * it through the result property.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class ClientQueryDfUserInfoResponse extends ResponseBean {
    private QueryDfUserInfoResponse result;

    public QueryDfUserInfoResponse getResult() {
        return result;
    }

    public void setResult(QueryDfUserInfoResponse result) {
        this.result = result;
    }
}
