/*
 * Groups two lists, advers of BusinessAdvBean and tags of EntranceLabelBean. Both lists are stored
 * and returned by reference, and either may be null.
 */
package com.mivalio.bridge.http.specialcar.response;

import java.util.List;

public class BusinessAdvSyncResponse {

    private List<BusinessAdvBean> advers;

    private List<EntranceLabelBean> tags;


    public List<BusinessAdvBean> getAdvers() {
        return advers;
    }

    public void setAdvers(List<BusinessAdvBean> advers) {
        this.advers = advers;
    }

    public List<EntranceLabelBean> getTags() {
        return tags;
    }

    public void setTags(List<EntranceLabelBean> tags) {
        this.tags = tags;
    }
}
