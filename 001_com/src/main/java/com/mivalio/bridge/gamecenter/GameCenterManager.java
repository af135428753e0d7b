/*
 * Opens a separate game screen for the signed-in passenger and sends share requests that arrive by
 * broadcast to social platforms. A lazily created singleton holds the WeChat and Sina Weibo share
 * facades. registerShareReceiver listens for two broadcast actions on an Activity. A share
 * broadcast goes to handleShareIntent, which either uses a bundled icon or first downloads an
 * image, and then to shareByPlatform, which picks the platform by number. Share and auth outcomes
 * come back through KDSocialShareCallbackImpl as toasts. Each registerShareReceiver call must be
 * matched by unregisterShareReceiver on the same Activity.
 */
package com.mivalio.bridge.gamecenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.App;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.BridgeLifeCycleListener;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.downloader.file.KDFileDownLoaderCallback;
import com.mivalio.bridge.socialshare.KDShareSinaWeiboFacade;
import com.mivalio.bridge.socialshare.KDShareWeChatFacade;
import com.mivalio.bridge.socialshare.api.KDSocialShareCallback;
import com.mivalio.bridge.socialshare.domain.KDShareResult;
import com.mivalio.bridge.socialshare.domain.KDShareStatus;
import com.mivalio.bridge.socialshare.model.KDShareAbstModel;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.Utils;
import com.mivalio.ui.common.widgets.progressdialog.CustomProgressDialog;

public class GameCenterManager implements BridgeLifeCycleListener {
    private static GameCenterManager instance;
    /**
     * Broadcast actions the share receiver is filtered on; a sender must use these exact strings
     * for onReceive to see the intent.
     */
    private String needLoginAction = "PLUGIN_NEED_LOGIN_ACTION";
    private String shareAction = "PLUGIN_SHARE_ACTION";
    /**
     * Holds only the most recently registered receiver, which is the one unregisterShareReceiver
     * removes.
     */
    private BroadcastReceiver shareReceiver;

    private KDShareSinaWeiboFacade sinaWeiboFacade;
    private KDShareWeChatFacade weChatFacade;

    private GameCenterManager() {
        sinaWeiboFacade = new KDShareSinaWeiboFacade();
        weChatFacade = new KDShareWeChatFacade();
    }

    /**
     * Creates the shared instance on the first call under a class lock; the second null check
     * stops two threads that both saw null from each building one.
     */
    public static GameCenterManager getInstance() {
        if (instance == null) {
            synchronized (GameCenterManager.class) {
                if (instance == null) {
                    instance = new GameCenterManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onInit(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    public void openGameCenter(Context context) {
        // Gets the session registered under the user-session key; when no user is signed in,
        // nothing is launched.
        UserSession session = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        UserInfo userInfo = session.getUser();
        if (userInfo != null) {
            // 只传递账号参数，不传递用户对象
            Intent intent = new Intent();
            intent.setClassName(context, "com.selnoren.gamecenter.activity.GameActivity");
            // A signed-in user's passenger info must be non-null here, because getMob is called on
            // it without a check.
            intent.putExtra("KEY_USER_MOB", userInfo.getPassengerInfo().getMob());
            intent.putExtra("KEY_USER_PID", userInfo.getPid());
            intent.putExtra("KEY_USER_TOKEN", userInfo.getToken());
            context.startActivity(intent);
        }
    }

    /**
     * Picks the platform by number: 1 is a WeChat chat, 2 is WeChat moments and 3 is Sina Weibo; a
     * value outside 1 to 5, such as the 0 default from handleShareIntent, matches no branch and
     * shares nothing.
     */
    public void shareByPlatform(Context context, String title, String url, Bitmap shareBitmap, String content, int type) {
        if (type == 1) {// 微信
            shareToWeChat(context, title, url, shareBitmap, content);
        } else if (type == 2) {// 微信朋友圈
            shareToWeChatMoments(context, title, url, shareBitmap, content);
        } else if (type == 3) {// 新浪微博
            shareToSinaWeibo(context, title, url, shareBitmap, content);
        } else if (type == 4) {
            shareNoOpPlatformFour(context, title, url, shareBitmap, content);
        } else if (type == 5) {
            shareNoOpPlatformFive(context, title, url, shareBitmap, content);
        }
    }

    private void shareToWeChat(Context context, String title, String url, Bitmap shareBitmap, String content) {
        // An empty or null URL skips the share with no toast.
        if (!TextUtils.isEmpty(url)) {
            weChatFacade.shareWechatFriendLink(context, url, title, content, shareBitmap, true, new KDSocialShareCallbackImpl(context));
        }
    }

    private void shareToWeChatMoments(Context context, String title, String url, Bitmap shareBitmap, String content) {
        // Differs from the chat share only in calling shareWechatLink instead of
        // shareWechatFriendLink; the same URL guard applies.
        if (!TextUtils.isEmpty(url)) {
            weChatFacade.shareWechatLink(context, url, title, content, shareBitmap, true, new KDSocialShareCallbackImpl(context));
        }
    }

    private void shareToSinaWeibo(Context context, String title, String url, Bitmap shareBitmap, String content) {
        if (!TextUtils.isEmpty(url)) {
            // Weibo takes one text, built by joining title and URL with no separator: title "Win"
            // and URL "u" give "Winu". The content is not sent.
            sinaWeiboFacade.shareWeiboMulti(context, title + url, shareBitmap, true, new KDSocialShareCallbackImpl(context));
        }
    }

    private void shareNoOpPlatformFour(Context context, String title, String url, Bitmap shareBitmap, String content) {

    }

    private void shareNoOpPlatformFive(Context context, String title, String url, Bitmap shareBitmap, String content) {

    }

    /**
     * Turns share and auth outcomes into toasts on the context it was built with; each share call
     * makes a new instance.
     */
    class KDSocialShareCallbackImpl implements KDSocialShareCallback {
        private Context context;

        public KDSocialShareCallbackImpl(Context context) {
            this.context = context;
        }

        @Override
        public void onAuthSuccess() {
            ToastUtils.showToast(context, R.string.author_success);
        }

        @Override
        public void onAuthCancel() {
            ToastUtils.showToast(context, R.string.author_error);
        }

        @Override
        public void onAuthError() {
            ToastUtils.showToast(context, R.string.author_error);
        }

        @Override
        public void onShareResult(KDShareResult kdShareResult) {
            // A null result, or a status other than success, error or cancel, shows nothing.
            if (kdShareResult != null) {
                KDShareStatus status = kdShareResult.status;
                if (KDShareStatus.SUCCESS.equals(status)) {
                    ToastUtils.showToast(context, R.string.social_share_success);
                } else if (KDShareStatus.ERR.equals(status)) {
                    ToastUtils.showToast(context, R.string.social_share_failed);
                } else if (KDShareStatus.CANCEL.equals(status)) {
                    ToastUtils.showToast(context, R.string.social_share_cancel);
                }
            }
        }

        @Override
        public void onShareError(int errCode) {
            // Only codes 2 and 3 show the sharehelper_not_install_wechat message; every other code
            // is ignored with no feedback.
            switch (errCode) {
                case 2:
                case 3:
                    ToastUtils.showToast(context, R.string.sharehelper_not_install_wechat);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onShareModel(KDShareAbstModel kdShareAbstModel) {

        }
    }

    /**
     * The receiver keeps a reference to act, so it must be removed with unregisterShareReceiver on
     * the same Activity.
     */
    public void registerShareReceiver(final Activity act) {
        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (needLoginAction.equals(intent.getAction())) {

                } else if (shareAction.equals(intent.getAction())) {
                    // the screen that registered shares (the receiver's context need not be it)
                    handleShareIntent(act, intent);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(needLoginAction);
        intentFilter.addAction(shareAction);
        // On API 33 and later, the receiver is registered with RECEIVER_NOT_EXPORTED, so
        // broadcasts sent by other apps are not delivered to it; older versions use the plain
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            act.registerReceiver(shareReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            act.registerReceiver(shareReceiver, intentFilter);
        }
    }

    /**
     * Reads the share fields from the broadcast extras; a missing platform extra becomes 0. With
     * no web URL, the bundled default icon is shared right away; otherwise the image is downloaded
     * first and the share runs only from the download callback.
     */
    private void handleShareIntent(Context context, Intent intent) {
        String title = intent.getStringExtra("ONE_KEY_SHARE_TITLE");
        String url = intent.getStringExtra("ONE_KEY_SHARE_URL");
        String content = intent.getStringExtra("ONE_KEY_SHARE_CONTENT");
        int platform = intent.getIntExtra("ONE_KEY_SHARE_PLATFORM", 0);
        String webUrl = intent.getStringExtra("ONE_KEY_SHARE_WEB_URL");

        if (TextUtils.isEmpty(webUrl)) {
            Bitmap shareBitmap = BitmapFactory.decodeResource(App.getApp().getResources(), R.drawable.share_wechat_icon_default);
            shareByPlatform(context, title, url, shareBitmap, content, platform);
        } else {
            KDFileDownLoader fileDown = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
            // The local file is named from the web URL and placed under the image root path,
            // joined with the storage manager's separator.
            String fileName = Utils.urlToFileName(webUrl);
            LocalStorageManager localStorageManager = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
            // The user cannot cancel this dialog, so only onComplete or onFailed dismiss it.
            final CustomProgressDialog progressDialog = createProgressDialog(context);
            progressDialog.show();
            fileDown.download(webUrl, localStorageManager.getImageRootPath() + localStorageManager.getFileSeparator() + fileName,
                    new KDFileDownLoaderCallback() {
                        @Override
                        public void onProgress(long total, long process, int speed) {

                        }

                        @Override
                        public void onComplete(String filePath) {
                            progressDialog.dismiss();
                            // BitmapFactory.decodeFile returns null for a file it cannot decode,
                            // and the share then goes ahead with a null bitmap.
                            Bitmap shareBitmap = BitmapFactory.decodeFile(filePath);
                            shareByPlatform(context, title, url, shareBitmap, content, platform);
                        }

                        @Override
                        public void onFailed() {
                            progressDialog.dismiss();
                            // On download failure nothing is shared; only the failure toast is
                            // shown.
                            ToastUtils.showToast(context, R.string.social_share_failed);
                        }
                    });
        }
    }

    private CustomProgressDialog createProgressDialog(Context context) {
        CustomProgressDialog progressDialog;
        progressDialog = new CustomProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.get_record_info));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        return progressDialog;
    }

    public void unregisterShareReceiver(Activity act) {
        // Must follow registerShareReceiver on the same Activity; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        act.unregisterReceiver(shareReceiver);
    }
}
