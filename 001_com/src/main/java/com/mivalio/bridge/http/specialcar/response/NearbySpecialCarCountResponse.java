/*
 * Wraps a NearbySpecialCarCount in the ResponseBean envelope, so the count is read through
 * getResult().getCount(), and result is null until set.
 */
package com.mivalio.bridge.http.specialcar.response;

import com.mivalio.bridge.http.base.ResponseBean;

public class NearbySpecialCarCountResponse extends ResponseBean {
    private NearbySpecialCarCount result;

    public NearbySpecialCarCount getResult() {
        return result;
    }

    public void setResult(NearbySpecialCarCount result) {
        this.result = result;
    }
}
