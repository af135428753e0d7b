/*
 * Defines the share type strings that the facades set as the Intent action when they start a share
 * screen. KDShareAbstFacade compares a type against them with equals to decide whether the channel
 * can be used.
 */
package com.normelor.platform.share.domain;

public class KDShareType {
	/**微博文字*/
	public static final String SHARE_TYPE_WEIBO_TEXT = "com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_TEXT";
	/**微博图文*/
	public static final String SHARE_TYPE_WEIBO_MULTI = "com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_MULTI";
	
	/**微信朋友圈 - 图文*/
	public static final String SHARE_TYPE_WECHAT_TIMELINE_IMAGETEXT = "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_IMAGETEXT";
	/**短信*/
	public static final String SHARE_TYPE_SMS = "com.selnoren.taxi.passenger.SHARE_TYPE_SMS";
	/**微信朋友圈 - 链接*/
	public static final String SHARE_TYPE_WECHAT_TIMELINE_LINK = "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_LINK";
	/**微信朋友 - 图文*/
	public static final String SHARE_TYPE_WECHAT_FRIEND_IMAGETEXT = "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_IMAGETEXT";
	/**微信朋友 - 链接*/
	public static final String SHARE_TYPE_WECHAT_FRIEND_LINK = "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_LINK";
}
