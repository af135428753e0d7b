/*
 * Builds WeChat messages for an image or a web page and sends them through the WeChat SDK, either
 * to the timeline or to a single chat. The app id is registered when the object is constructed.
 * The four public share methods differ only in message type and target scene. A failed send is
 * reported back to the WXEntryActivity that created this object.
 */
package com.mivalio.bridge.socialshare.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.wxapi.WXEntryActivity;
import com.mivalio.biz.drive.ImageUtils;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.socialshare.utils.KDShareUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class KDShareTencentWechatAPI {
    private IWXAPI           wxApi;
    /**
     * Set by an unchecked cast, so the constructor throws ClassCastException for a non-null
     * context that is not a WXEntryActivity.
     */
    private WXEntryActivity  entryActivity;

    public KDShareTencentWechatAPI(Context context) {
        entryActivity = (WXEntryActivity) context;
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Passes an intent received from WeChat to the SDK, which dispatches its requests and
     * responses to handler.
     */
    public void handleIntent(Intent data, IWXAPIEventHandler handler) {
        wxApi.handleIntent(data, handler);
    }

    public void shareImageToTimeline(Bitmap summaryImage, Bitmap backupImage) {
        sendMessage(buildImageMessage(summaryImage, backupImage), true);
    }

    public void shareWebpageToTimeline(String url, String summaryTitle, String backupTitle,
            String text, Bitmap summaryImage, Bitmap backupImage) {
        sendMessage(buildWebpageMessage(url, summaryTitle, backupTitle, text, summaryImage,
                backupImage), true);
    }

    public void shareImageToFriend(Bitmap summaryImage, Bitmap backupImage) {
        sendMessage(buildImageMessage(summaryImage, backupImage), false);
    }

    public void shareWebpageToFriend(String url, String summaryTitle, String backupTitle,
            String text, Bitmap summaryImage, Bitmap backupImage) {
        sendMessage(buildWebpageMessage(url, summaryTitle, backupTitle, text, summaryImage,
                backupImage), false);
    }

    private WXMediaMessage buildImageMessage(Bitmap summaryImage, Bitmap backupImage) {
        // The summary image is used when non-null. If building the image object throws, the error
        // is printed and the message's media object stays null.
        Bitmap imageToShare = summaryImage != null ? summaryImage : backupImage;
        WXImageObject imgObj = null;
        try {
            imgObj = imageToShare != null ? new WXImageObject(imageToShare) : new WXImageObject(
                    imageToShare);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        return msg;
    }

    private WXMediaMessage buildWebpageMessage(String url, String summaryTitle, String backupTitle,
            String text, Bitmap summaryImage, Bitmap backupImage) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        // The title check strips spaces from the summary but assigns the unstripped summary. The
        // description stays unset for null or empty text.
        if (!TextUtils.isEmpty(KDShareUtils.removeSpaces(summaryTitle))) {
            msg.title = summaryTitle;
        } else {
            msg.title = backupTitle;
        }
        Bitmap imageToShare = summaryImage != null ? summaryImage : backupImage;
        if (!TextUtils.isEmpty(text)) {
            msg.description = text;
        }
        // The thumbnail comes from the same summary-or-backup image, passed through
        // ImageUtils.compressToMaxSize.
        msg.thumbData = ImageUtils.compressToMaxSize(imageToShare);
        return msg;
    }

    /**
     * 构造一个Req并通过微信发送，发送失败时通知入口Activity
     * */
    private void sendMessage(WXMediaMessage msg, boolean isToTimeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = KDShareUtils.currentTimeString();
        req.message = msg;
        req.scene = isToTimeline ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // A false result from sendReq is logged and then reported to the entry activity; a true
        // result is only logged.
        boolean sendOk = wxApi.sendReq(req);
        PLog.logDebug("WXShare", "sendOk:"+sendOk);
        if(entryActivity != null && !sendOk){
        	entryActivity.reportShareError();
        }
    }

    /**
     * Exposes the registered instance so callers can make SDK calls this class does not wrap.
     */
    public IWXAPI getWXAPI() {
        return wxApi;
    }
}
