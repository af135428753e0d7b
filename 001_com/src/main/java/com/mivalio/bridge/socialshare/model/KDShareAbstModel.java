package com.mivalio.bridge.socialshare.model;

/**
 * 分享的model抽象类
 */
public abstract class KDShareAbstModel {
	/** 分享渠道 **/
	public int shareChannel;
	/** 分享位置 **/
	public int sharePos;

	/**
	 * The channel is fixed by each subclass constructor: Sina models pass 1, WeChat passes 2
	 * (timeline) or 3 (friend), SMS passes 4.
	 */
	public KDShareAbstModel(int shareChannel) {
		this.shareChannel = shareChannel;
	}
	/** 回收图片 **/
	public abstract void recycle();
}
