package com.mivalio.bridge.socialshare.model;

import android.graphics.Bitmap;

/**
 * 微信链接Model
 */
public class KDShareWechatLinkModel extends KDShareWechatAbstModel {

	/** 分享的超链接 **/
	public String url = null;
	/** 分享的标题 **/
	public String title = null;
	/** 默认的标题(在无法分享标题,显示此标题) **/
	public String defaultTitle = null;
	/** 分享的内容 **/
	public String description = null;
	/** 分享的icon图标 **/
	public Bitmap icon = null;
	/** 默认的图标 **/
	public Bitmap defaultIcon = null;
	/** 是否回收图片 **/
	public boolean recycleBitmaps;

	/**
	 * The kind argument is not passed on. kind comes only from session.
	 */
	public KDShareWechatLinkModel(boolean timeline) {
		super(timeline);
	}

	@Override
	public void recycle() {
		// Only icon and defaultIcon are bitmaps. The string fields are kept after recycle.
		if(icon != null) {
			icon.recycle();
			icon = null;
		}
		if(defaultIcon != null) {
			defaultIcon.recycle();
			defaultIcon = null;
		}
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("[KDShareWechatLinkModel:");
		s.append("url=" + url);
		s.append(",title=" + title);
		s.append(",defaultTitle=" + defaultTitle);
		// description is printed under the label "value", so search logs for that label.
		s.append(",value=" + description);
		s.append(",icon=" + icon);
		s.append(",defaultIcon=" + defaultIcon);
		s.append(",recycleBitmaps=" + recycleBitmaps);
		s.append("]");
		return s.toString();
	}
}
