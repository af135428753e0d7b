/*
 * Ad type AdFeedbackHelper recognises by instanceof and files under slot 0; it adds a description
 * text to the base fields.
 */
package com.selnoren.taxi.passenger.ad;

import com.selnoren.taxi.passenger.view.ad.BaseAdInfo;

/**
 * 首页广告
 */
public class HomePageAdInfo extends BaseAdInfo {
    private String advdesc; // 广告描述

    public String getAdvdesc() {
        return advdesc;
    }

    public void setAdvdesc(String advdesc) {
        this.advdesc = advdesc;
    }
}
