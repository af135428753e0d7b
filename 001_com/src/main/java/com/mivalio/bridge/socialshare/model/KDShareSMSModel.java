package com.mivalio.bridge.socialshare.model;

/***
 * 短信分享model
 */
public class KDShareSMSModel extends KDShareAbstModel {

	/** 短信内容 **/
	public String content;

	public KDShareSMSModel() {
		// Channel 4. There are no bitmaps, so recycle() has nothing to free.
		super(4);
	}

	@Override
	public void recycle() {
	}

	@Override
	public String toString() {
		return "[KDShareSMSModel content=" + content + "]";
	}
}
