/*
 * Extends ResponseBean with an EntranceConfigResponse result; the result reference stays null
 * until setResult stores one.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 用于sdk的返回给应用层的bean对象
 */
public class ClientEntranceConfigResponse extends ResponseBean {

    private EntranceConfigResponse result;

    public EntranceConfigResponse getResult() {
        return result;
    }

    public void setResult(EntranceConfigResponse result) {
        this.result = result;
    }
}
