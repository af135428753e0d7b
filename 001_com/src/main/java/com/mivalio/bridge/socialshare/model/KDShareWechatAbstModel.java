package com.mivalio.bridge.socialshare.model;

/**
 * 微信分享的model抽象类
 *
 */
public abstract class KDShareWechatAbstModel extends KDShareAbstModel {
    /** 是否是分享到朋友圈, false为好友 **/
    public boolean timeline;

    public KDShareWechatAbstModel(boolean timeline) {
        // true gives channel 2 (timeline), false gives channel 3 (friend). timeline keeps the same
        // choice as a flag.
        super(timeline ? 2 : 3);
        this.timeline = timeline;
    }
}
