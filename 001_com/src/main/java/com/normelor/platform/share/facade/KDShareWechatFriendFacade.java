/*
 * Returns false from isTimelineShare, so inherited shares use FRIEND action strings and code 3.
 */
package com.normelor.platform.share.facade;

import com.selnoren.taxi.passenger.wxapi.WXEntryActivity;

public class KDShareWechatFriendFacade extends KDShareWechatAbstFacade<WXEntryActivity> {
    @Override
    protected boolean isTimelineShare() {
        return false;
    }
}
