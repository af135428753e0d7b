/*
 * Builds and sends share content to WeChat (friend chat or timeline) and to Weibo, and opens a
 * contact-invite screen. Each public share method first stores three flags (fromLottery,
 * fromShareActivity, fromAlipayShare) in fields. The private packaging methods then read those
 * flags, checking lottery first, then the share activity, then alipay, before falling back to the
 * generic case. They take server-supplied text, URLs and images from the app's share data center,
 * and use constants and drawables when those are missing or blank. Bitmaps made along the way go
 * into BitmapModel and are recycled around sending. Weibo sharing uses a stored OAuth token, or
 * starts SSO authorization whose activity result the host must pass to doOnWeiboSsoResult.
 */
package com.selnoren.taxi.passenger.view.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.RecommendActivity;
import com.selnoren.taxi.passenger.activity.SinaWeiboShareActivity;
import com.selnoren.taxi.passenger.response.AlipayInfoResponse;
import com.selnoren.taxi.passenger.response.ShareInfoAfterLottery;
import com.selnoren.taxi.passenger.response.ShareInfoBeforeLottery;
import com.selnoren.taxi.util.ActivityCollector;
import com.selnoren.taxi.util.ToastUtil;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.AccessTokenKeeper;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;

public class ShareManager {
    private static final String DEFAULT_WECHAT_GRAPHIC_TIMELINE_MESSAGE_BEFORE_LOTTERY = "我用「飞驰叫车」很快就打到了车，果然名不虚传，推荐给小伙伴们 http://taxi-app.example/cellphone.html";
    private static final String DEFAULT_WECHAT_GRAPHIC_TIMELINE_MESSAGE_AFTER_LOTTERY = "哇塞，我中奖鸟！@飞驰叫车 现在打车还能抽奖！中奖率100%，你也来试试吧  http://taxi-app.example/cellphone.html";
    private static final String DEFAULT_WECHAT_LINK_TIMELINE_MESSAGE_BEFORE_LOTTERY = "我用「飞驰叫车」很快就打到了车，推荐给小伙伴们";
    private static final String DEFAULT_WECHAT_LINK_TIMELINE_URL_BEFORE_LOTTERY = "http://taxi-app.example/cellphone.html";
    private static final String DEFAULT_WECHAT_LINK_TIMELINE_MESSAGE_AFTER_LOTTERY = "我在「飞驰叫车」中奖啦，你也来试试吧";
    private static final String DEFAULT_WECHAT_LINK_TIMELINE_URL_AFTER_LOTTERY = "http://taxi-app.example/cellphone.html";
    private static final String DEFAULT_WECHAT_TIMELINE_URL_AFTER_LOTTERY = "http://taxi-app.example/cellphone.html";

    private static final String DEFAULT_WEIBO_MESSAGE_BEFORE_LOTTERY = "今天用一打车神器，几分钟就有车来接我了。40个城市（含香港）都可使用，太赞了！你也来试试吧，戳这里下载：http://taxi-app.example/cellphone.html @飞驰叫车";
    private static final String DEFAULT_WEIBO_MESSAGE_AFTER_LOTTERY = "哇塞，我中奖鸟！@飞驰叫车 现在打车还能抽奖！中奖率100%，你也来试试吧，戳这里下载http://taxi-app.example/cellphone.html";

    public static final int SHARE_WEIBO_CHANNEL_PUBLISHFROM = 1;
    public static final int SHARE_WEIBO_CHANNEL_SHARE = 2;
    public static final int SHARE_WEIBO_CHANNEL_LOTTERY = 3;
    /**
     * The same id is passed to createWXAPI and to registerApp in the constructor, so both calls
     * must use this one value.
     */
    public static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";
    /**
     * The request code shareByContacts passes to startActivityForResult; the calling activity's
     * onActivityResult receives it with the invite result.
     */
    public static final int REQUEST_CODE_INVITE_CONTACTS = 0x01;

    /**
     * Webpage link for the generic WeChat share, used when none of the three flow flags is set.
     */
    private static final String WECHAT_HOMEPAGE_URL = "http://www.taxi-app.example/cellphone.html";
    /**
     * The key goes to both WeiboSDK.createWeiboAPI (sending) and Weibo.getInstance (SSO); the
     * redirect URL and SCOPE go only to the latter.
     */
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String WEIBO_REDIRECT_URL = "http://www.taxi-app.example/app/callback.htm";
    /**
     * 微博授权请求的权限范围
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    /**
     * Fallback lead text for the generic Weibo share when the promotion manager returns empty
     * text; a string resource is always appended after it.
     */
    public static final String SHARE_1 = "打车难？强烈推荐超好用的打车神器「飞驰叫车」2.3版，动动手指，轻松叫到车！我的快，超乎你想象！";
    public static final String SHARE_2 = "@飞驰叫车 软件下载： http://www.taxi-app.example";
    public static final String SHARE_3 = "软件下载： http://www.taxi-app.example";

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI mIWXAPI;
    /**
     * Carries the SDK share requests and reads the Weibo client's responses, while mWeibo below is
     * used only to build the SsoHandler for authorization.
     */
    IWeiboAPI mWeiboAPI = null;
    private Weibo mWeibo;
    /**
     * Shared state between the public entry points and the packaging methods; each entry point
     * overwrites these flags before packaging reads them, so a share never sees flags from an
     * earlier call.
     */
    private boolean fromShareActivity;
    private boolean fromLottery;
    private boolean fromAlipayShare;
    /**
     * Holds the bitmaps of the share in progress so they can be recycled as a group; one instance
     * lives for the life of the manager.
     */
    private BitmapModel mBitmapModel;

    /**
     * May be null; every use in doOnWeiboShareResponse checks it first.
     */
    private OnShareWeiboListener mOnShareWeiboListener;
    /**
     * 微博认证授权回调类。SSO授权时，需要在 {@link #doOnWeiboSsoResult} 中调用
     * {@link SsoHandler#authorizeCallBack} 后, 该回调才会被执行。
     */
    private class MyWeiboAuthListener implements WeiboAuthListener {

        /**
         * A cancelled authorization is reported like an error, and SinaWeiboShareActivity is
         * closed through ActivityCollector by its simple class name.
         */
        @Override
        public void onCancel() {
            Toast.makeText(context, "授权出错,请重试", Toast.LENGTH_LONG)
                    .show();
            ActivityCollector.getInstance().finishActivity(SinaWeiboShareActivity.class.getSimpleName());
        }

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            Oauth2AccessToken mAccessToken = new Oauth2AccessToken(token, expires_in);
            // When the token is not valid this callback does nothing more: no toast, no share, and
            // the share activity stays open.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.keepAccessToken(context, mAccessToken);
                Toast.makeText(context, "认证成功", Toast.LENGTH_SHORT).show();
                // The share continues with the flags and picWithoutWaterIcon that shareBySinaWeibo
                // stored before it started authorization.
                shareWeiboMessage();

            }

        }

        @Override
        public void onError(WeiboDialogError e) {
            // Unlike the other failure callbacks, this one appends the dialog error's message to
            // the toast.
            Toast.makeText(context, "授权出错,请重试" + e.getMessage(),
                    Toast.LENGTH_LONG).show();
            ActivityCollector.getInstance().finishActivity(SinaWeiboShareActivity.class.getSimpleName());
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(context, "授权出错,请重试", Toast.LENGTH_LONG).
                    show();
            ActivityCollector.getInstance().finishActivity(SinaWeiboShareActivity.class.getSimpleName());
        }

    }

    /**
     * The activity given at construction; it shows the toasts and is the context Weibo share
     * requests are sent from.
     */
    private Activity context;
    /**
     * Created only when the stored token is missing or expired; until then doOnWeiboSsoResult
     * ignores results.
     */
    private SsoHandler mSsoHandler;
    private MyWeiboAuthListener mMyWeiboAuthListener;

    /**
     * Replaces any earlier listener; null stops the Weibo result callbacks.
     */
    public void setOnShareListener(OnShareWeiboListener listener) {
        mOnShareWeiboListener = listener;
    }

    /**
     * Sets up both SDKs at once, so the WeChat and Weibo APIs are ready before any share method is
     * called.
     */
    public ShareManager(Activity ccontext) {
        this.context = ccontext;
        mBitmapModel = new BitmapModel();
        // The WeChat API is built on the application instance, while the Weibo API below is bound
        // to the activity passed in here.
        mIWXAPI = WXAPIFactory.createWXAPI(App.getInstance(), ShareManager.WECHAT_APPID);

        // 将该app注册到微信
        mIWXAPI.registerApp(ShareManager.WECHAT_APPID);
        mWeiboAPI = WeiboSDK.createWeiboAPI(ccontext, WEIBO_APP_KEY);
        mWeibo = Weibo.getInstance(WEIBO_APP_KEY, WEIBO_REDIRECT_URL, SCOPE);
    }

    /**
     * 绑定接收处理微博的返回结果的方法
     *
     * @param intent
     */
    public void bindWeibiResponse(Intent intent) {
        // Passes a null handler, so the intent reaches the Weibo SDK without a response callback
        // of ours.
        mWeiboAPI.responseListener(intent, null);
    }

    /**
     * 绑定接收处理微博的返回结果的方法
     *
     * @param intent
     * @param response
     */
    public void bindWeibiResponse(Intent intent, IWeiboHandler.Response response) {
        // The host activity calls this with its new intent, and the handler receives the Weibo
        // client's share result.
        mWeiboAPI.responseListener(intent, response);
    }

    /**
     * 处理从微信回调回来的Intent
     *
     * @param intent
     */
    public void handleWXHandler(Intent intent, IWXAPIEventHandler handler) {
        // Forwards the intent WeChat returns with, so the handler's request and response callbacks
        // run.
        mIWXAPI.handleIntent(intent, handler);
    }

    /**
     * Bitmap转换成Byte[]
     *
     * @param bmp
     * @return
     */
    private byte[] bmpToByteArray(final Bitmap bmp) {
        // Turns the thumbnail into the byte array that WXMediaMessage.thumbData expects.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bmp.compress(CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; any exception is only printed, and
            // the bytes are still returned.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 这个类用来管理三个会用到的Bitmap(和Recycle相关的操作)
    private class BitmapModel {
        /**
         * picWithoutWaterIcon is the source picture, picWithWaterIcon the picture that is actually
         * sent (composed or loaded directly), and icon the WeChat thumbnail.
         */
        Bitmap picWithWaterIcon;
        Bitmap picWithoutWaterIcon;
        Bitmap icon;

        /**
         * Each recycle step checks for null and then clears its field, so calling this twice, or
         * on an empty model, is harmless.
         */
        void recycleAll() {
            recycleIcon();
            recyclePicWithoutWaterIcon();
            recyclePicWithWaterIcon();
        }

        void recycleIcon() {
            if (icon != null) {
                icon.recycle();
                icon = null;
            }
        }

        void recyclePicWithoutWaterIcon() {
            if (picWithoutWaterIcon != null) {
                picWithoutWaterIcon.recycle();
                picWithoutWaterIcon = null;
            }
        }

        void recyclePicWithWaterIcon() {
            if (picWithWaterIcon != null) {
                picWithWaterIcon.recycle();
                picWithWaterIcon = null;
            }
        }
    }

    /**
     * 分享到朋友圈或好友
     */
    private void shareByTencent(boolean timeline) {
        // 检测微信是否正在运行
        if (isPackageExist("com.tencent.mm")) {
            // Frees any bitmaps left from an earlier share before packaging loads new ones into
            // the same fields.
            mBitmapModel.recycleAll();
            WXMediaMessage msg = packageWeChatMediaMessage(timeline);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // With a null type the transaction id is just the current millisecond count as a
            // string.
            req.transaction = buildTransaction(null);
            req.message = msg;
            // The timeline flag picks the scene here; inside packaging it changes only the generic
            // case's title and description.
            req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            mIWXAPI.sendReq(req);
            // Recycled right after sendReq returns, which is also the last use of the message in
            // this method.
            mBitmapModel.recycleAll();
        } else {
            ToastUtil.show(App.getInstance(), "请先运行微信客户端再分享");
        }

    }

    /**
     * A type of "img" with the clock at 1234 gives "img1234"; a null type gives "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns a WeChat message for the first matching flow. Lottery, share activity and alipay
     * each send an image message when the server URL is blank, and otherwise a webpage message
     * with a title and a thumbnail.
     */
    private WXMediaMessage packageWeChatMediaMessage(boolean timeline) {
        WXMediaMessage msg = null;
        String title = "";
        String description = "";
        // Lottery is checked first, so if both fromLottery and fromShareActivity are true, the
        // after-lottery content wins.
        if (fromLottery) {// 抽奖后的分享
            ShareInfoAfterLottery info = App.getInstance().getShareDataCenter().getWechatAfterLotteryInfo();
            if (info != null) {
                // Only spaces are removed before the emptiness test: "   " counts as blank, while
                // a URL made of tabs would not.
                if (TextUtils.isEmpty(info.getGurl()) || TextUtils.isEmpty(info.getGurl().replace(" ", ""))) {
                    mBitmapModel.picWithoutWaterIcon = App.getInstance().getShareDataCenter().getAfterLotteryShareImage();
                    if (mBitmapModel.picWithoutWaterIcon != null) {

                        // The server image is given the water icon overlay before sending; the
                        // drawable fallback below is used as is.
                        mBitmapModel.picWithWaterIcon = ShareBitmapUtil.composeShareBitmapWithWaterIcon(mBitmapModel.picWithoutWaterIcon);
                    } else {
                        mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_friend);
                    }
                    WXImageObject imgObj = new WXImageObject(mBitmapModel.picWithWaterIcon);
                    msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                } else {
                    // With a URL present, the server text becomes the title, and the thumbnail
                    // comes from the share data center when available.
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = info.getGurl();
                    msg = new WXMediaMessage();
                    msg.mediaObject = webpage;
                    if (TextUtils.isEmpty(info.getGtext()) || TextUtils.isEmpty(info.getGtext().replace(" ", ""))) {
                        msg.title = App.getInstance().getResources().getString(R.string.share_wechat_friend_share_title);
                    } else {
                        msg.title = info.getGtext();
                    }
                    mBitmapModel.icon = App.getInstance().getShareDataCenter().getAfterLotteryShareThumb();
                    if (mBitmapModel.icon == null) {
                        mBitmapModel.icon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_friend);
                    }
                    msg.thumbData = bmpToByteArray(mBitmapModel.icon);
                }

            } else {
                // When the share data center has no after-lottery info, the default link URL and
                // title constants are used with the stock thumbnail.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = DEFAULT_WECHAT_LINK_TIMELINE_URL_AFTER_LOTTERY;
                msg = new WXMediaMessage();
                msg.mediaObject = webpage;
                msg.title = DEFAULT_WECHAT_LINK_TIMELINE_MESSAGE_AFTER_LOTTERY;
                mBitmapModel.icon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_friend);
                msg.thumbData = bmpToByteArray(mBitmapModel.icon);
            }

        } else if (fromShareActivity) {// 打车成功时的分享
            // Same structure as the lottery branch, but it reads the before-lottery info, image
            // and thumbnail.
            ShareInfoBeforeLottery info = App.getInstance().getShareDataCenter().getWechatBeforeLotteryInfo();
            if (info != null) {
                if (TextUtils.isEmpty(info.getUrl()) || TextUtils.isEmpty(info.getUrl().replace(" ", ""))) {
                    mBitmapModel.picWithoutWaterIcon = App.getInstance().getShareDataCenter().getBeforeLotteryShareImage();
                    if (mBitmapModel.picWithoutWaterIcon != null) {
                        mBitmapModel.picWithWaterIcon = ShareBitmapUtil.composeShareBitmapWithWaterIcon(mBitmapModel.picWithoutWaterIcon);
                    } else {
                        mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_friend);
                    }
                    WXImageObject imgObj = new WXImageObject(mBitmapModel.picWithWaterIcon);
                    msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = info.getUrl();
                    msg = new WXMediaMessage();
                    msg.mediaObject = webpage;
                    if (TextUtils.isEmpty(info.getText()) || TextUtils.isEmpty(info.getText().replace(" ", ""))) {
                        msg.title = App.getInstance().getResources().getString(R.string.share_wechat_friend_share_title);
                    } else {
                        msg.title = info.getText();
                    }
                    mBitmapModel.icon = App.getInstance().getShareDataCenter().getBeforeLotteryShareThumb();
                    if (mBitmapModel.icon == null) {
                        mBitmapModel.icon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_friend);
                    }
                    msg.thumbData = bmpToByteArray(mBitmapModel.icon);
                }

            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = DEFAULT_WECHAT_LINK_TIMELINE_URL_BEFORE_LOTTERY;
                // This fallback passes the webpage object to the constructor instead of setting
                // mediaObject afterwards.
                msg = new WXMediaMessage(webpage);
                msg.title = DEFAULT_WECHAT_LINK_TIMELINE_MESSAGE_BEFORE_LOTTERY;
                mBitmapModel.icon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_friend);
                msg.thumbData = bmpToByteArray(mBitmapModel.icon);
            }
        } else if (fromAlipayShare) {// 支付宝分享
            // The alipay branch sends the data center's image directly, with no water icon
            // composition, and falls back to its own default drawable.
            AlipayInfoResponse.AlipayInfo alipay = App.getInstance().getShareDataCenter().getAlipayInfo();
            if (alipay != null) {
                if (TextUtils.isEmpty(alipay.getShareurl()) || TextUtils.isEmpty(alipay.getShareurl().replace(" ", ""))) {
                    mBitmapModel.picWithWaterIcon = App.getInstance().getShareDataCenter().getAlipayShareImage();
                    if (mBitmapModel.picWithWaterIcon == null) {
                        mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.alipay_share_image_default);
                    }
                    WXImageObject imgObj = new WXImageObject(mBitmapModel.picWithWaterIcon);
                    msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = alipay.getShareurl();
                    msg = new WXMediaMessage();
                    msg.mediaObject = webpage;
                    // The title comes from getSharewordtl and falls back to a string resource.
                    if (TextUtils.isEmpty(alipay.getSharewordtl()) || TextUtils.isEmpty(alipay.getSharewordtl().replace(" ", ""))) {
                        msg.title = App.getInstance().getResources().getString(R.string.alipay_after_share_timeline_default);
                    } else {
                        msg.title = alipay.getSharewordtl();
                    }
                    mBitmapModel.icon = App.getInstance().getShareDataCenter().getAlipayShareThumb();
                    if (mBitmapModel.icon == null) {
                        mBitmapModel.icon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_friend);
                    }
                    msg.thumbData = bmpToByteArray(mBitmapModel.icon);
                }
            } else {

                // Without alipay info, only a default image message is sent, with no title or
                // thumbnail.
                mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.alipay_share_image_default);
                WXImageObject imgObj = new WXImageObject(mBitmapModel.picWithWaterIcon);
                msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
            }
        } else {// 通用分享
            // A timeline post gets only a title; a friend message also gets a description, which
            // stays "" for the timeline.
            if (timeline) {
                title = App.getInstance().getResources().getString(R.string.share_wechat_friend_tell_friend_title);
            } else {
                title = App.getInstance().getResources().getString(R.string.share_wechat_tell_friend_title);
                description = App.getInstance().getResources().getString(R.string.share_wechat_tell_friend_value);
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = WECHAT_HOMEPAGE_URL;
            msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            mBitmapModel.icon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_friend);
            msg.thumbData = bmpToByteArray(mBitmapModel.icon);
        }

        return msg;
    }

    /**
     * 检查某个进程是否正在运行
     *
     * @param packageName
     * @return
     */
    private boolean isPackageExist(String packageName) {
        // Checks running process names, not installed packages, so an installed but stopped client
        // returns false. The loop returns on the first exact match.
        ActivityManager am = (ActivityManager) App.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> list = am
                .getRunningAppProcesses();
        for (RunningAppProcessInfo ra : list) {
            if (packageName.equals(ra.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 分享到新浪微博
     */
    public void shareBySinaWeibo(Activity activity, Bitmap picWithoutWaterIcon, boolean fromLottery
            , boolean fromShareActivity, boolean fromAlipayShare) {
        // The client version check comes first; if it fails, nothing is stored and the share
        // activity is closed.
        if (weiboVersionSatisfied()) {
            // Clears the previous share's bitmaps so the one stored next is not freed by mistake.
            mBitmapModel.recycleAll();

            // The caller's bitmap is now owned here: packaging or shareWeiboMessage recycles it,
            // so the caller must not use it after this call.
            mBitmapModel.picWithoutWaterIcon = picWithoutWaterIcon;
            // The flags are stored before authorization so that MyWeiboAuthListener.onComplete,
            // which runs later, packages the same flow.
            this.fromShareActivity = fromShareActivity;
            this.fromLottery = fromLottery;
            this.fromAlipayShare = fromAlipayShare;
            // A valid stored token shares at once; otherwise SSO runs first and shareWeiboMessage
            // is reached from onComplete.
            if (!isWeiboAuthExpired(AccessTokenKeeper.readAccessToken(activity))) {
                shareWeiboMessage();
            } else {

                // A new handler and listener are created on every expired-token share, replacing
                // any earlier pair.
                mSsoHandler = new SsoHandler(activity, mWeibo);
                mMyWeiboAuthListener = new MyWeiboAuthListener();
                mSsoHandler.authorize(mMyWeiboAuthListener, null);

            }
        } else {
            ToastUtil.show(activity, "检测到本地安装的微博客户端版本过低，请升级后再分享");
            ActivityCollector.getInstance().finishActivity(SinaWeiboShareActivity.class.getSimpleName());
        }
    }

    private boolean isWeiboAuthExpired(Oauth2AccessToken para) {
        // A null token counts as expired; a token whose expiry time is before the current time
        // does too. An expiry exactly equal to now does not count as expired.
        return para == null || (new Date(para.getExpiresTime()).before(new Date()));
    }

    /**
     * Codes other than 0, 1 and 2 fall through the switch with no toast and no listener call.
     */
    public void doOnWeiboShareResponse(BaseResponse baseResp) {

        // 0: 成功, 1: 取消, 2: 失败
        switch (baseResp.errCode) {
            case 0:
                ToastUtil.show(context, "微博分享成功");
                if (mOnShareWeiboListener != null) {
                    mOnShareWeiboListener.onShareWeiboSuccess();
                }
                break;
            case 1:
                ToastUtil.show(context, "取消分享");
                // Only cancel closes SinaWeiboShareActivity here; success and failure leave it to
                // the listener.
                ActivityCollector.getInstance().finishActivity(SinaWeiboShareActivity.class.getSimpleName());
                if (mOnShareWeiboListener != null) {
                    mOnShareWeiboListener.onShareWeiboFalure();
                }
                break;
            case 2:
                ToastUtil.show(context, "微博分享失败");
                if (mOnShareWeiboListener != null) {
                    mOnShareWeiboListener.onShareWeiboFalure();
                }
                break;
        }
    }

    /**
     * 将 onActivityResult 中的结果转交给SSO授权
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void doOnWeiboSsoResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        if (mSsoHandler != null) {
            // The host's onActivityResult must call this, or the SSO callbacks in
            // MyWeiboAuthListener never run.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private boolean weiboVersionSatisfied() {
        PackageManager pm = App.getInstance().getPackageManager();
        // Scans all installed packages and judges the first one named com.sina.weibo; if none is
        // found the result is false.
        List<PackageInfo> packageInfo = pm.getInstalledPackages(0);
        for (PackageInfo pack : packageInfo) {
            if (!"com.sina.weibo".equals(pack.packageName))
                continue;
            // The threshold is inclusive: versionCode 498 passes and 497 fails.
            return pack.versionCode >= 498;
        }
        return false;
    }

    /**
     * Implemented by the caller and fed only from doOnWeiboShareResponse: success on code 0,
     * failure on codes 1 and 2.
     */
    public static interface OnShareWeiboListener {
        void onShareWeiboSuccess();

        void onShareWeiboFalure();
    }

    /**
     * 分享到联系人
     */
    public void shareByContacts(Activity activity) {
        // A null activity makes this a silent no-op.
        if (activity != null) {
            Intent intent = new Intent(activity, RecommendActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE_INVITE_CONTACTS);
        }
    }

    /**
     * 分享给微信好友
     */
    public void shareByWechatFriend(boolean fromLottery, boolean fromShareActivity) {
        // A friend share always clears the alipay flag, so it takes the lottery, share-activity or
        // generic branch.
        this.fromLottery = fromLottery;
        this.fromShareActivity = fromShareActivity;
        this.fromAlipayShare = false;
        shareByTencent(false);

    }

    /**
     * 分享到微信朋友圈
     */
    public void shareByWechatTimeline(boolean fromLottery, boolean fromShareActivity, boolean fromAlipayShare) {
        this.fromLottery = fromLottery;
        this.fromShareActivity = fromShareActivity;
        this.fromAlipayShare = fromAlipayShare;

        shareByTencent(true);
    }

    private void shareWeiboMessage() {
        // Registers with the Weibo client on each share before checking which API level the client
        // supports.
        mWeiboAPI.registerApp();

        if (mWeiboAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboAPI.getWeiboAppSupportAPI();
            // Clients reporting 10351 or more get text plus image; lower levels get an image-only
            // request.
            if (supportApi >= 10351) {
                SendMultiMessageToWeiboRequest r = packageMultiMessageWeiboRequest();
                mWeiboAPI.sendRequest(context, r);

            } else {
                SendMessageToWeiboRequest r = packageSimpleMessageWeiboRequest();
                mWeiboAPI.sendRequest(context, r);
            }
            // 释放相关的bitmap资源
            mBitmapModel.recycleAll();
        } else {
            // No request is sent in this case, and the share activity is closed.
            Toast.makeText(context, "当前微博版本不支持SDK分享", Toast.LENGTH_SHORT).show();
            ActivityCollector.getInstance().finishActivity(SinaWeiboShareActivity.class.getSimpleName());
        }
    }

    // 仅分享图片，用于不支持多消息的微博客户端
    private SendMessageToWeiboRequest packageSimpleMessageWeiboRequest() {
        // Builds an image-only request. Share activity is checked before lottery here, the reverse
        // of the other packaging methods, but the two branches do the same thing.
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        WeiboMessage message = new WeiboMessage();
        if (fromShareActivity) {
            if (mBitmapModel.picWithoutWaterIcon != null) {
                mBitmapModel.picWithWaterIcon = ShareBitmapUtil.composeShareBitmapWithWaterIcon(mBitmapModel.picWithoutWaterIcon);
                // The source is recycled as soon as the composed copy exists, so only
                // picWithWaterIcon is left for sending.
                mBitmapModel.recyclePicWithoutWaterIcon();
            } else {
                mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_friend);
            }
        } else if (fromLottery) {
            if (mBitmapModel.picWithoutWaterIcon != null) {
                mBitmapModel.picWithWaterIcon = ShareBitmapUtil.composeShareBitmapWithWaterIcon(mBitmapModel.picWithoutWaterIcon);
                mBitmapModel.recyclePicWithoutWaterIcon();
            } else {
                mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_friend);
            }
        } else if (fromAlipayShare) {
            // The alipay image is used only when alipay info exists; otherwise the default alipay
            // drawable is used.
            if (App.getInstance().getShareDataCenter().getAlipayInfo() != null) {
                mBitmapModel.picWithWaterIcon = App.getInstance().getShareDataCenter().getAlipayShareImage();
                if (mBitmapModel.picWithWaterIcon == null) {
                    mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.alipay_share_image_default);
                }
            } else {
                mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.alipay_share_image_default);
            }
        } else {
            mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_friend);
        }

        // The message carries only this image; no text object is set for this client level.
        ImageObject image = new ImageObject();
        image.setImageObject(mBitmapModel.picWithWaterIcon);
        message.mediaObject = image;
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = message;
        return request;
    }

    /**
     * Builds a request with text and image, choosing both by the same flag order as the WeChat
     * packaging: lottery, share activity, alipay, generic.
     */
    private SendMultiMessageToWeiboRequest packageMultiMessageWeiboRequest() {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        WeiboMultiMessage message = new WeiboMultiMessage();
        String text;

        if (fromLottery) {// 抽奖后的分享
            ShareInfoAfterLottery info = App.getInstance().getShareDataCenter().getWeiboAfterLotteryInfo();
            if (info != null) {
                text = info.getGtext();
                // Blank or space-only server text is replaced by the after-lottery default message
                // constant.
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.replace(" ", ""))) {
                    text = DEFAULT_WEIBO_MESSAGE_AFTER_LOTTERY;
                }
            } else {
                text = DEFAULT_WEIBO_MESSAGE_AFTER_LOTTERY;
            }
            // The picture comes from the bitmap the caller passed to shareBySinaWeibo, not from
            // the share data center.
            if (mBitmapModel.picWithoutWaterIcon != null) {
                mBitmapModel.picWithWaterIcon = ShareBitmapUtil.composeShareBitmapWithWaterIcon(mBitmapModel.picWithoutWaterIcon);
                mBitmapModel.recyclePicWithoutWaterIcon();
            } else {
                mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_friend);
            }
        } else if (fromShareActivity) {// 打车成功时的分享
            ShareInfoBeforeLottery info = App.getInstance().getShareDataCenter().getWeiboBeforeLotteryInfo();
            if (info != null) {
                text = info.getText();
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.replace(" ", ""))) {
                    text = DEFAULT_WEIBO_MESSAGE_BEFORE_LOTTERY;
                }
            } else {
                text = DEFAULT_WEIBO_MESSAGE_BEFORE_LOTTERY;
            }

            if (mBitmapModel.picWithoutWaterIcon != null) {
                mBitmapModel.picWithWaterIcon = ShareBitmapUtil.composeShareBitmapWithWaterIcon(mBitmapModel.picWithoutWaterIcon);
                mBitmapModel.recyclePicWithoutWaterIcon();
            } else {
                mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_friend);
            }

        } else if (fromAlipayShare) {// 支付宝分享
            AlipayInfoResponse.AlipayInfo info = App.getInstance().getShareDataCenter().getAlipayInfo();
            if (info != null) {
                // Only an empty test here; text made of spaces is sent as is, unlike the lottery
                // and share-activity branches.
                text = info.getSharewordsina();
                if (TextUtils.isEmpty(text)) {
                    text = App.getInstance().getResources().getString(R.string.alipay_after_share_weibo_default);
                }

                // The alipay image is attached directly, without the water icon composition the
                // other branches use.
                Bitmap sharePhotoUrlPic = App.getInstance().getShareDataCenter().getAlipayShareImage();
                if (sharePhotoUrlPic == null) {
                    sharePhotoUrlPic = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.alipay_share_image_default);
                }
                mBitmapModel.picWithWaterIcon = sharePhotoUrlPic;
            } else {
                text = App.getInstance().getResources().getString(R.string.alipay_after_share_weibo_default);
                mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.alipay_share_image_default);
            }
        } else {// 通用分享
            // Generic text is the promotion manager's share text, or SHARE_1 when that is empty,
            // followed by a string resource suffix.
            String shareText = App.getInstance().getPromotionManager().getShareText();
            if (TextUtils.isEmpty(shareText)) {
                shareText = SHARE_1;
            }
            text = shareText + App.getInstance().getResources().getString(R.string.share_weibo_tell_friend_last);
            mBitmapModel.picWithWaterIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_friend);
        }

        TextObject textObject = new TextObject();
        textObject.text = text;
        message.textObject = textObject;
        ImageObject image = new ImageObject();
        image.setImageObject(mBitmapModel.picWithWaterIcon);
        message.imageObject = image;
        // The transaction id is the current millisecond count, built the same way as the WeChat
        // transaction.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        return request;
    }
}
