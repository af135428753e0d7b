/*
 * Holds the inputs for a fee estimate: a user id, a mobile number, and the outset, destination and
 * current-location addresses. It is a plain mutable holder with no validation. Each setter stores
 * the value as given, including null, and each getter returns the stored reference.
 */
package com.mivalio.biz.special.managers;

import com.mivalio.bridge.db.greengen.FavoriateAddress;

public final class SpecialCarFeeEstimateManager {

    private String userId;
    private FavoriateAddress outset;
    private FavoriateAddress destination;
    private FavoriateAddress curLocAddress;
    private String mobile;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public FavoriateAddress getOutset() {
        return outset;
    }

    public void setOutset(FavoriateAddress outset) {
        this.outset = outset;
    }

    public FavoriateAddress getDestination() {
        return destination;
    }

    public void setDestination(FavoriateAddress destination) {
        this.destination = destination;
    }

    public FavoriateAddress getCurLocAddress() {
        return curLocAddress;
    }

    public void setCurLocAddress(FavoriateAddress curLocAddress) {
        this.curLocAddress = curLocAddress;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
