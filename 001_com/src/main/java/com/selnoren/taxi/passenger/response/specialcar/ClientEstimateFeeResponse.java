package com.selnoren.taxi.passenger.response.specialcar;

import com.lordedor.dfcar.web.bean.response.kd.EstimateFeeResponse;
import com.selnoren.taxi.passenger.response.ResponseBean;

/**
 * 预估车费(转专车)响应
 */
public class ClientEstimateFeeResponse extends ResponseBean {

    private EstimateFeeResponse result;

    public EstimateFeeResponse getResult() {
        return result;
    }

    public void setResult(EstimateFeeResponse result) {
        this.result = result;
    }
}
