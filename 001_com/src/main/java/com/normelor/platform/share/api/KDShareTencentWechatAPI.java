package com.normelor.platform.share.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.normelor.platform.share.utils.ShareUtils;
import com.selnoren.taxi.passenger.view.helper.ShareBitmapUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * 腾讯微信分享接口
 */
public class KDShareTencentWechatAPI {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public KDShareTencentWechatAPI(Context context) {
		// Registers with the same APP_ID the API was created with, before any request is sent.
		this.api = WXAPIFactory.createWXAPI(context, APP_ID);
		this.api.registerApp(APP_ID);
	}

	/**
	 * {@link IWXAPIEventHandler handlerIntent}
	 * 
	 * @param data
	 * @param handler
	 */
	public void handleIntent(Intent data, IWXAPIEventHandler handler) {
		api.handleIntent(data, handler);
	}

	/**
	 * 分享图片，发送场景为朋友圈
	 * 
	 * @param contentBmp
	 * @param defaultBmp
	 * @param userBitmap
	 */
	public void shareImage(Bitmap contentBmp, Bitmap defaultBmp, boolean userBitmap) {
		WXMediaMessage mediaMessage = buildImageMessage(contentBmp, userBitmap, defaultBmp);
		// Sends with scene 1.
		sendMessage(mediaMessage, true);
	}

	/**
	 * 分享网页，发送场景为朋友圈
	 * 
	 * @param weblink
	 * @param contentText
	 * @param title
	 * @param describe
	 * @param contentBmp
	 * @param defaultBmp
	 */
	public void shareWebpage(String weblink, String contentText, String title, String describe, Bitmap contentBmp, Bitmap defaultBmp) {
		WXMediaMessage mediaMessage = buildWebpageMessage(weblink, contentText, title, describe, contentBmp, defaultBmp);
		// Sends with scene 1.
		sendMessage(mediaMessage, true);
	}

	/**
	 * 分享图片，发送场景为微信会话
	 * 
	 * @param contentBmp
	 * @param defaultBmp
	 * @param userBitmap
	 */
	public void shareImageToTimeline(Bitmap contentBmp, Bitmap defaultBmp, boolean userBitmap) {
		WXMediaMessage mediaMessage = buildImageMessage(contentBmp, userBitmap, defaultBmp);
		// Sends with scene 0.
		sendMessage(mediaMessage, false);
	}

	/**
	 * 分享网页，发送场景为微信会话
	 * 
	 * @param weblink
	 * @param contentText
	 * @param title
	 * @param describe
	 * @param contentBmp
	 * @param defaultBmp
	 */
	public void shareWebpageToTimeline(String weblink, String contentText, String title, String describe, Bitmap contentBmp, Bitmap defaultBmp) {
		WXMediaMessage mediaMessage = buildWebpageMessage(weblink, contentText, title, describe, contentBmp, defaultBmp);
		// Sends with scene 0.
		sendMessage(mediaMessage, false);
	}

	/**
	 * 生成 WXMediaMessage 对象（图片）
	 * 
	 * @param contentBmp
	 * @param userBitmap
	 * @param defaultBmp
	 * @return
	 */
	private WXMediaMessage buildImageMessage(Bitmap contentBmp, boolean userBitmap, Bitmap defaultBmp) {
		// 只有用户图片才加水印
		if (contentBmp != null) {
			if (userBitmap) {
				// A watermark is added only to the user's own bitmap. A null contentBmp is
				// replaced by defaultBmp unchanged.
				contentBmp = ShareBitmapUtil.composeShareBitmapWithWaterIcon(contentBmp);
			}
		} else {
			contentBmp = defaultBmp;
		}
		WXImageObject imageObject = new WXImageObject(contentBmp);

		WXMediaMessage mediaMessage = new WXMediaMessage();
		mediaMessage.mediaObject = imageObject;

		return mediaMessage;
	}

	/**
	 * 生成 WXMediaMessage 对象（网页）
	 * 
	 * @param weblink
	 * @param contentText
	 * @param title
	 * @param describe
	 * @param contentBmp
	 * @param defaultBmp
	 * @return
	 */
	private WXMediaMessage buildWebpageMessage(String weblink, String contentText, String title, String describe, Bitmap contentBmp, Bitmap defaultBmp) {
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = weblink;

		WXMediaMessage mediaMessage = new WXMediaMessage();
		mediaMessage.mediaObject = webpageObject;

		// 网页标题，优先使用 contentText
		String newTitle = ShareUtils.removeSpaces(contentText);
		// Spaces are removed only for this test. A contentText such as " a " becomes the title
		// with its spaces kept.
		if (!TextUtils.isEmpty(newTitle)) {
			mediaMessage.title = contentText;
		} else {
			mediaMessage.title = title;
		}
		contentBmp = contentBmp == null ? defaultBmp : contentBmp;
		// Description stays unset when describe is null or empty.
		if (!TextUtils.isEmpty(describe)) {
			mediaMessage.description = describe;
		}
		// When both bitmaps are null, thumbData is null.
		mediaMessage.thumbData = toThumbBytes(contentBmp);

		return mediaMessage;
	}

	/**
	 * 发送 WXMediaMessage
	 * 
	 * @param mediaMessage
	 * @param isFriendTimeline
	 */
	private void sendMessage(WXMediaMessage mediaMessage, boolean isFriendTimeline) {
		SendMessageToWX.Req request = new SendMessageToWX.Req();
		request.transaction = ShareUtils.getTimestamp();
		request.message = mediaMessage;
		// 1 为朋友圈，0 为微信会话
		request.scene = isFriendTimeline ? 1 : 0;

		api.sendReq(request);
	}

	/**
	 * 将 Bitmap 对象转换成 PNG 格式的字节数组
	 * 
	 * @param bitmap
	 * @return
	 */
	private byte[] toThumbBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

		byte[] bytes = bos.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, so the exception is ignored.
			bos.close();
		} catch (Exception e) {
		}
		return bytes;
	}
}
