/*
 * Wraps a QueryGlobalConfigResponse payload in the shared ResponseBean envelope, where callers
 * read it through the result property.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class ClientQueryGlobalConfigResponse extends ResponseBean {
    private QueryGlobalConfigResponse result;

    public QueryGlobalConfigResponse getResult() {
        return result;
    }

    public void setResult(QueryGlobalConfigResponse result) {
        this.result = result;
    }
}
