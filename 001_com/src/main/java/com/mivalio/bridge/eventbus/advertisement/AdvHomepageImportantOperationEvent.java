/*
 * Holds a single nested AdForVersionThreeInfo object from AdForVersionThreeResponseBean. It stays
 * null until setHomepageImportantoperation stores one.
 */
package com.mivalio.bridge.eventbus.advertisement;

import com.mivalio.bridge.http.taxi.response.AdForVersionThreeResponseBean;

public class AdvHomepageImportantOperationEvent {
    private AdForVersionThreeResponseBean.AdForVersionThreeInfo homepageImportantoperation;

    public AdForVersionThreeResponseBean.AdForVersionThreeInfo getHomepageImportantoperation() {
        return homepageImportantoperation;
    }

    /**
     * No check is made here, so passing null clears the stored item.
     */
    public void setHomepageImportantoperation(AdForVersionThreeResponseBean.AdForVersionThreeInfo homepageImportantoperation) {
        this.homepageImportantoperation = homepageImportantoperation;
    }
}
