/*
 * Extends ResponseBean with a single EntranceConfigResponse result, set and read through a plain
 * getter and setter.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;
import com.lordedor.dfcar.web.bean.response.kd.EntranceConfigResponse;

public class ClientEntranceConfigResponse extends ResponseBean {
    /**
     * Null by default, before setResult is called.
     */
    private EntranceConfigResponse result;

    public EntranceConfigResponse getResult() {
        return result;
    }

    public void setResult(EntranceConfigResponse result) {
        this.result = result;
    }
}
