/*
 * Shares text, or text with an image, to Sina Weibo by one of two routes. When isWeiboReady finds
 * the Weibo app installed at a high enough version and API level, a message is built and handed to
 * the app through the SDK client. Otherwise the saved OAuth token is read and the post goes
 * through the KDSinaWeiboOpenAPI HTTP route. The callback for that route is only stored by
 * handleResponse, so a share made before any handleResponse call passes null and gets no
 * notifications.
 */
package com.normelor.platform.share.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.normelor.platform.share.api.weiboopenapi.KDSinaWeiboOpenAPI;
import com.normelor.platform.share.api.weiboopenapi.KDSinaWeiboOpenAPICallback;
import com.normelor.platform.share.utils.ShareUtils;
import com.selnoren.taxi.passenger.App;
import com.weibo.sdk.android.util.AccessTokenKeeper;
import com.selnoren.taxi.passenger.view.helper.ShareBitmapUtil;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.List;

/**
 * 新浪微博分享接口
 */
public class KDShareSinaWeiboAPI {

	/**
	 * Key passed to WeiboSDK.createWeiboAPI when the SDK client is created.
	 */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	private Activity activity;

	private IWeiboAPI weiboApi;

	private KDSinaWeiboOpenAPI openApi;

	/**
	 * Used by the HTTP route of both share methods; handleResponse replaces it on every call.
	 */
	private KDSinaWeiboOpenAPICallback callback;

	/**
	 * 构造函数
	 */
	public KDShareSinaWeiboAPI(Activity activity) {
		this.activity = activity;
		this.weiboApi = WeiboSDK.createWeiboAPI(activity, APP_KEY);
		// The HTTP route object is a process-wide singleton, so every instance of this class
		// queues onto the same executor.
		this.openApi = KDSinaWeiboOpenAPI.getInstance(activity);
	}

	/**
	 * 处理新浪微博客户端返回的分享结果
	 * 
	 * @param data
	 * @param response
	 * @param callback
	 */
	public void handleResponse(Intent data, IWeiboHandler.Response response, KDSinaWeiboOpenAPICallback callback) {
		// The SDK parses the returned Intent into response first; the callback stored afterwards
		// only serves later HTTP-route shares, not this response.
		weiboApi.responseListener(data, response);
		this.callback = callback;
	}

	/**
	 * 分享图片 + 文字
	 * 
	 * @param content
	 * @param desp
	 * @param bitmap
	 * @param defaultBitmap
	 * @param userBitmap
	 * @param textOnly
	 */
	public void shareImageText(String content, String desp, Bitmap bitmap, Bitmap defaultBitmap, boolean userBitmap, boolean textOnly) {
		if (isWeiboReady()) {
			WeiboMultiMessage weiboMessage = buildMultiMessage(content, desp, bitmap, defaultBitmap, userBitmap, textOnly);
			sendMultiMessage(weiboMessage);
		} else {
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
			// This route checks content itself, not ShareUtils.removeSpaces(content) as the app
			// route does, so the two routes can choose differently between content and desp; a
			// null bitmap falls back to defaultBitmap and no watermark is composed.
			openApi.shareImage(accessToken, TextUtils.isEmpty(content) ? desp : content, bitmap == null ? defaultBitmap : bitmap, callback);
		}
	}

	/**
	 * 分享文本
	 * 
	 * @param content
	 * @param desp
	 */
	public void shareText(String content, String desp) {
		if (isWeiboReady()) {
			WeiboMessage weiboMessage = buildMessage(content, desp);
			sendMessage(weiboMessage);
		} else {
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity);
			openApi.shareText(accessToken, TextUtils.isEmpty(content) ? desp : content, callback);
		}
	}

	/**
	 * 检查当前版本是否支持新浪微博客户端分享功能
	 * 
	 * @return ture - 当前版本支持新浪微博客户端分享
	 */
	public boolean isWeiboReady() {
		// With &&, isApiSupported, which calls registerApp, only runs once the package check has
		// passed.
		return isWeiboAppInstalled() && isApiSupported();
	}

	/**
	 * 生成 WeiboMultiMessage 对象
	 * 
	 * @param contentText
	 * @param desp
	 * @param contentBmp
	 * @param defaultBmp
	 * @param userBitmap
	 * @param textOnly
	 * @return
	 */
	private WeiboMultiMessage buildMultiMessage(String contentText, String desp, Bitmap contentBmp, Bitmap defaultBmp, boolean userBitmap, boolean textOnly) {
		WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
		// 文本内容
		TextObject textObject = new TextObject();
		String text = ShareUtils.removeSpaces(contentText);
		if (!TextUtils.isEmpty(text)) {
			// The original contentText is sent; the removeSpaces result only decides whether desp
			// replaces it.
			textObject.text = contentText;
		} else {
			textObject.text = desp;
		}
		weiboMultiMessage.textObject = textObject;

		// 图片内容，只有用户图片才加水印
		ImageObject imageObject = new ImageObject();
		// Only a caller-supplied user image gets the watermark; a null content bitmap is replaced
		// by defaultBmp as it is.
		if (contentBmp != null) {
			if (userBitmap) {
				contentBmp = ShareBitmapUtil.composeShareBitmapWithWaterIcon(contentBmp);
			}
		} else {
			contentBmp = defaultBmp;
		}
		imageObject.setImageObject(contentBmp);
		weiboMultiMessage.imageObject = imageObject;

		return weiboMultiMessage;
	}

	/**
	 * 生成 WeiboMessage 对象
	 * 
	 * @param contentText
	 * @param desp
	 * @return
	 */
	private WeiboMessage buildMessage(String contentText, String desp) {
		WeiboMessage weiboMessage = new WeiboMessage();
		TextObject textObject = new TextObject();
		String text = ShareUtils.removeSpaces(contentText);
		if (!TextUtils.isEmpty(text)) {
			textObject.text = contentText;
		} else {
			textObject.text = desp;
		}
		weiboMessage.mediaObject = textObject;

		return weiboMessage;
	}

	/**
	 * 发送 WeiboMultiMessage
	 * 
	 * @param weiboMessage
	 */
	private void sendMultiMessage(WeiboMultiMessage weiboMessage) {
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// Each request gets a fresh transaction string from ShareUtils.getTimestamp.
		request.transaction = ShareUtils.getTimestamp();
		request.multiMessage = weiboMessage;

		weiboApi.sendRequest(activity, request);
	}

	/**
	 * 发送 WeiboMessage
	 * 
	 * @param weiboMessage
	 */
	private void sendMessage(WeiboMessage weiboMessage) {
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = ShareUtils.getTimestamp();
		request.message = weiboMessage;

		weiboApi.sendRequest(activity, request);
	}

	/**
	 * 检查新浪微博客户端是否支持 API 分享
	 * 
	 * @return ture - 支持
	 */
	private boolean isApiSupported() {
		// 注册到新浪微博
		weiboApi.registerApp();
		// Both the SDK's support flag and a reported support level of at least 10351 are required.
		return weiboApi.isWeiboAppSupportAPI() && weiboApi.getWeiboAppSupportAPI() >= 10351;
	}

	/**
	 * 检查新浪微博客户端是否已安装且版本满足要求
	 * 
	 * @return ture - 已安装且版本满足要求
	 */
	private boolean isWeiboAppInstalled() {
		List<PackageInfo> packages = App.getInstance().getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			if ("com.sina.weibo".equals(info.packageName)) {
				// The first package named com.sina.weibo decides the result: versionCode 497 gives
				// false, 498 or above gives true.
				if (info.versionCode >= 498) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}
}
