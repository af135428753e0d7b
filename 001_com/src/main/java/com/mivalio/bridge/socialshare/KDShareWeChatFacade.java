/*
 * Starts WeChat shares through WXEntryActivity, with four methods: link or image-text, each for
 * timeline or friend. The model's constructor flag is true in the timeline methods and false in
 * the friend methods, and each method uses a matching type string. The link methods clean the URL
 * and fill a default title and a default icon from app resources next to the caller's values. The
 * image-text methods pass the caller's bitmap with the water-icon option turned off. Every method
 * ends by handing the model and callback to startShare.
 */
package com.mivalio.bridge.socialshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.wxapi.WXEntryActivity;
import com.mivalio.bridge.App;
import com.mivalio.bridge.socialshare.api.KDShareAbstFacade;
import com.mivalio.bridge.socialshare.api.KDSocialShareCallback;
import com.mivalio.bridge.socialshare.model.KDShareWechatImageTextModel;
import com.mivalio.bridge.socialshare.model.KDShareWechatLinkModel;

public class KDShareWeChatFacade extends KDShareAbstFacade {
	
	public KDShareWeChatFacade() {
		super(WXEntryActivity.class);
	}
	
	// 微信朋友圈
	public void shareWechatLink(Context context, String link, String titleFromClient, String description, Bitmap icon, boolean recycleIcon, KDSocialShareCallback callback) {
		KDShareWechatLinkModel model = new KDShareWechatLinkModel(true);
		// 去掉链接中的空格
		model.url = !TextUtils.isEmpty(link) ? link.replaceAll(" ", "") : link;
		model.title = titleFromClient;
		model.defaultTitle = App.getApp().getResources().getString(R.string.share_wechat_friend_share_title);
		model.description = description;
		model.icon = icon;
		// A new default icon is decoded from resources on every call, even when the caller
		// supplies an icon.
		model.defaultIcon = BitmapFactory.decodeResource(App.getApp().getResources(), R.drawable.share_wechat_icon_default);
		model.recycleBitmaps = recycleIcon;
		startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_LINK", model, callback);
	}
	
	/**
	 * 微信朋友圈的图文分享
	 */
	public void shareWechatImageText(Context context, Bitmap bitmap, boolean recycleMediaAndIcon, KDSocialShareCallback callback) {
		KDShareWechatImageTextModel model = new KDShareWechatImageTextModel(true);
		model.bitmap = bitmap;
		// Turned off here, so the image-text share asks for no added water icon.
		model.bitmapWithWaterIcon = false;
		model.recycleBitmaps = recycleMediaAndIcon;
		startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_IMAGETEXT", model, callback);
	}
	
	// 微信好友
	public void shareWechatFriendLink(Context context, String link, String titleFromClient, String description, Bitmap icon, boolean recycleIcon, KDSocialShareCallback callback) {
		// The false flag marks the friend variant and goes with the FRIEND link type string below.
		KDShareWechatLinkModel model = new KDShareWechatLinkModel(false);
		// 去掉链接中的空格
		model.url = !TextUtils.isEmpty(link) ? link.replaceAll(" ", "") : link;
		model.title = titleFromClient;
		model.defaultTitle = App.getApp().getResources().getString(R.string.share_wechat_friend_share_title);
		model.description = description;
		model.icon = icon;
		// As in the timeline method, the default icon is decoded again each time and stored next
		// to the caller's icon.
		model.defaultIcon = BitmapFactory.decodeResource(App.getApp().getResources(), R.drawable.share_wechat_icon_default);
		model.recycleBitmaps = recycleIcon;
		startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_LINK", model, callback);
	}
	
	/**
	 * 微信好友的图文分享
	 */
	public void shareWechatFriendImageText(Context context, Bitmap bitmap, boolean recycleMediaAndIcon, KDSocialShareCallback callback) {
		KDShareWechatImageTextModel model = new KDShareWechatImageTextModel(false);
		model.bitmap = bitmap;
		// Same setting as the timeline image-text share. Only the constructor flag and the type
		// string differ.
		model.bitmapWithWaterIcon = false;
		model.recycleBitmaps = recycleMediaAndIcon;
		startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_IMAGETEXT", model, callback);
	}
}
