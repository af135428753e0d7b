package com.mivalio.bridge.socialshare.model;

/**
 * 分享的model抽象类
 */
public abstract class KDShareAbstModel {
	/** 分享类型 **/
	public int kind;
	/** 分享场景 **/
	public int scene;

	/**
	 * kind is fixed by each subclass constructor: Sina models pass 1, WeChat passes 2 or 3, SMS
	 * passes 4.
	 */
	public KDShareAbstModel(int kind, int scene) {
		this.kind = kind;
		this.scene = scene;
	}
	/** 回收图片 **/
	public abstract void recycle();
}
