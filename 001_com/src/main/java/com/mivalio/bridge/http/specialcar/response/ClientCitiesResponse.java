/*
 * Extends ResponseBean with a CitiesResponse result payload; the result reference stays null until
 * setResult is called.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

/**
 * 用于sdk解析的实体
 */
public class ClientCitiesResponse extends ResponseBean{

    private CitiesResponse result;

    public CitiesResponse getResult() {
        return result;
    }

    public void setResult(CitiesResponse result) {
        this.result = result;
    }
}
