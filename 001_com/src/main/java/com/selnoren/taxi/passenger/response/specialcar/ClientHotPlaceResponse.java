/*
 * Extends ResponseBean with two independent lists: result holds plain strings and pois holds
 * HotPlaceResult entries.
 */
package com.selnoren.taxi.passenger.response.specialcar;

import com.selnoren.taxi.passenger.response.ResponseBean;

import java.util.List;

public class ClientHotPlaceResponse extends ResponseBean {
    private List<String> result;
    /**
     * Set separately from result; nothing in this class keeps the two lists in step or of equal
     * length.
     */
    private List<HotPlaceResult> pois;

    public List<String> getResult() {
        return result;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }

    public List<HotPlaceResult> getPois() {
        return pois;
    }

    public void setPois(List<HotPlaceResult> pois) {
        this.pois = pois;
    }
}
