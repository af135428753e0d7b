/*
 * Returns true from isTimelineShare, so inherited shares use TIMELINE action strings and code 2.
 */
package com.normelor.platform.share.facade;

import com.selnoren.taxi.passenger.wxapi.WXEntryActivity;

public class KDShareWechatTimelineFacade extends KDShareWechatAbstFacade<WXEntryActivity> {
    @Override
    protected boolean isTimelineShare() {
        return true;
    }
}
