/*
 * Carries a PreAuthResultResponse as the result property of a ResponseBean.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.lordedor.dfcar.web.bean.response.kd.PreAuthResultResponse;

/**
 * 预授权结果响应
 */
public class ClientPreAuthResultResponse extends ResponseBean {
    /**
     * Defaults to null, and nothing checks the value passed to setResult.
     */
    private PreAuthResultResponse result;

    public PreAuthResultResponse getResult() {
        return result;
    }

    public void setResult(PreAuthResultResponse result) {
        this.result = result;
    }
}
