/*
 * Extends ResponseBean with a QueryDfUserInfoResponse result, held by reference and exposed
 * through one getter and one setter.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.lordedor.dfcar.web.bean.response.kd.QueryDfUserInfoResponse;

/**
 * 查询用户信息响应
 */
public class ClientQueryDfUserInfoResponse extends ResponseBean {
    /**
     * Null until setResult is called.
     */
    private QueryDfUserInfoResponse result;

    public QueryDfUserInfoResponse getResult() {
        return result;
    }

    public void setResult(QueryDfUserInfoResponse result) {
        this.result = result;
    }
}
