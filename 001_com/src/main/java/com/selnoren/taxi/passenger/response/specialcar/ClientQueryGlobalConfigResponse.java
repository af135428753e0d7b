/*
 * Wraps a QueryGlobalConfigResponse from the bridge package as the result of a ResponseBean.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.mivalio.bridge.http.specialcar.response.QueryGlobalConfigResponse;

public class ClientQueryGlobalConfigResponse extends ResponseBean{
    /**
     * Null until set; the accessors read and write it directly with no checks.
     */
    QueryGlobalConfigResponse result;

    public QueryGlobalConfigResponse getResult() {
        return result;
    }

    public void setResult(QueryGlobalConfigResponse result) {
        this.result = result;
    }
}
