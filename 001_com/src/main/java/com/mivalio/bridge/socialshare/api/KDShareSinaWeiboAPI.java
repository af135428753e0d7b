/*
 * Sends a Weibo share by one of two routes. If the installed Weibo client and its SDK API level
 * pass minimum checks, the share goes through the client using Weibo SDK requests. Otherwise it
 * goes through KDSinaWeiboOpenAPI, using the access token stored by KDAccessTokenKeeper. Each
 * share method uses summary text unless it is blank, falling back to backup text, and uses the
 * summary image unless it is null. Client-route replies come through registerResponseListener, and
 * the callback stored there is the one the open API route receives.
 */
package com.mivalio.bridge.socialshare.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mivalio.bridge.socialshare.utils.KDAccessTokenKeeper;
import com.mivalio.bridge.socialshare.utils.KDShareUtils;
import com.mivalio.bridge.socialshare.weiboopenapi.KDSinaWeiboOpenAPI;
import com.mivalio.bridge.socialshare.weiboopenapi.KDSinaWeiboOpenAPICallback;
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

public class KDShareSinaWeiboAPI {

    private Activity                  activity;
    private IWeiboAPI                 weiboApi;

    private KDSinaWeiboOpenAPI           openApi;
    /**
     * Null until registerResponseListener runs; it is passed to the open API share calls as it
     * stands.
     */
    private KDSinaWeiboOpenAPICallback   openApiCallback;

    public KDShareSinaWeiboAPI(Activity activity) {
        this.activity = activity;
        weiboApi = WeiboSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        openApi = KDSinaWeiboOpenAPI.getInstance(activity);
    }

    /**
     * Hands an incoming intent to the Weibo SDK so its response reaches the given handler, and
     * stores the callback used for open API shares.
     */
    public void registerResponseListener(Intent intent, IWeiboHandler.Response response,
            KDSinaWeiboOpenAPICallback callback) {
        weiboApi.responseListener(intent, response);
        openApiCallback = callback;
    }

    /**
     * Example: with no Weibo client installed, the stored token is read and the open API gets
     * summaryText unless it is null or empty, and summaryImage unless it is null.
     */
    public void shareWithImage(String summaryText, String backupText, Bitmap summaryImage,
            Bitmap backupImage, boolean isEssntial) {
        if (isWeiboLocalShareSatisfied()) {
            sendMultiMessage(buildMultiMessage(summaryText, backupText, summaryImage, backupImage,
                    isEssntial));
        } else {
            Oauth2AccessToken token = KDAccessTokenKeeper.readToken(activity);
            openApi.shareTextImage(token, TextUtils.isEmpty(summaryText) ? backupText : summaryText,
                    summaryImage == null ? backupImage : summaryImage, openApiCallback);
        }
    }

    public void shareText(String summaryText, String backupText) {
        if (isWeiboLocalShareSatisfied()) {
            sendMessage(buildTextMessage(summaryText, backupText));
        } else {
            Oauth2AccessToken token = KDAccessTokenKeeper.readToken(activity);
            openApi.shareText(token, TextUtils.isEmpty(summaryText) ? backupText : summaryText,
                    openApiCallback);
        }
    }

    /**
     * The client-version scan runs first and && short-circuits, so registerApp in the SDK check
     * runs only when a qualifying client is installed.
     */
    public boolean isWeiboLocalShareSatisfied() {
        return isWeiboClientVersionSatisfied() && isWeiboSDKSupportAPI();
    }

    private WeiboMultiMessage buildMultiMessage(String summaryText, String backupText,
            Bitmap summaryImage, Bitmap backupImage, boolean isEssntial) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject content = new TextObject();
        // Emptiness is judged after KDShareUtils.removeSpaces, but the unstripped summaryText is
        // what gets sent.
        if (!TextUtils.isEmpty(KDShareUtils.removeSpaces(summaryText))) {
            content.text = summaryText;
        } else {
            content.text = backupText;
        }
        weiboMessage.textObject = content;

        ImageObject image = new ImageObject();
        // Falls back to backupImage when summaryImage is null; if both are null, setImageObject
        // receives null.
        image.setImageObject(summaryImage != null ? summaryImage : backupImage);
        weiboMessage.imageObject = image;

        return weiboMessage;
    }

    /**
     * 构建只含文字的微博消息
     */
    private WeiboMessage buildTextMessage(String summaryText, String backupText) {
        WeiboMessage weiboMessage = new WeiboMessage();
        TextObject textObject = new TextObject();
        if (!TextUtils.isEmpty(KDShareUtils.removeSpaces(summaryText))) {
            textObject.text = summaryText;
        } else {
            textObject.text = backupText;
        }
        weiboMessage.mediaObject = textObject;
        return weiboMessage;
    }

    private void sendMultiMessage(WeiboMultiMessage weiboMessage) {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = KDShareUtils.currentTimeString();
        request.multiMessage = weiboMessage;
        // 用transaction唯一标识一个请求
        weiboApi.sendRequest(activity, request);
    }

    /**
     * 通过微博客户端发送只含文字的消息
     */
    private void sendMessage(WeiboMessage weiboMessage) {
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = KDShareUtils.currentTimeString();
        request.message = weiboMessage;
        // 用transaction唯一标识一个请求
        weiboApi.sendRequest(activity, request);
    }

    /**
     * Every call registers the app with the SDK as a side effect, then requires both API support
     * and an API level of at least 10351.
     */
    private boolean isWeiboSDKSupportAPI() {
        // 注册微博
        weiboApi.registerApp();
        // 检查微博客户端是否支持所需的 API 版本
        if (weiboApi.isWeiboAppSupportAPI() && weiboApi.getWeiboAppSupportAPI() >= 10351) {
            return true;
        }
        return false;
    }

    /**
     * Scans every installed package for com.sina.weibo with versionCode 498 or higher; a lower
     * version counts the same as not installed.
     */
    private boolean isWeiboClientVersionSatisfied() {
        // 检测微博客户端是否安装，并且版本号不低于 498
        final List<PackageInfo> packageInfos = activity.getPackageManager()
                .getInstalledPackages(0);
        for (PackageInfo info : packageInfos) {
            if ("com.sina.weibo".equals(info.packageName) && info.versionCode >= 498) {
                return true;
            }
        }
        return false;
    }
}
