/*
 * Extends ResponseBean with a single String field, os, in place of a result object.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;

public class SpecialCarOrderAlipaySignResponse extends ResponseBean{
    /**
     * Null until setOs is called.
     */
    private String os;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
