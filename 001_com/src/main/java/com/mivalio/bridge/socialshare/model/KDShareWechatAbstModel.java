package com.mivalio.bridge.socialshare.model;

/**
 * 微信分享的model抽象类
 *
 */
public abstract class KDShareWechatAbstModel extends KDShareAbstModel {
    /** 是否是分享到对话, false为朋友圈 **/
    public boolean session;

    public KDShareWechatAbstModel(int scene, boolean session) {
        // true gives kind 2 (chat), false gives kind 3 (moments). session keeps the same choice as
        // a flag.
        super(session ? 2 : 3, scene);
        this.session = session;
    }
}
