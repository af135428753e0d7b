/*
 * Fetches a per-channel share configuration, prefetches the images it names, reports the available
 * channels in configured order, and later shares to one channel on request through the matching
 * social-share facade. The constructor registers with EventManager, and requestSupportedChannels
 * starts a request whose answer arrives as a DriveShareContentEvent; that event fills shareContent
 * (or a built-in default), starts image downloads and calls the channels callback. The inner
 * SharingProxy keeps one ImageDownloadState per config class simple name, written by the download
 * callbacks and read by the share methods. Each shareTo method reads that state and either shares
 * at once, using a downloaded file, a bundled drawable or a screen capture, or asks the dialog
 * listener to wait. Share outcomes come back through the KDSocialShareCallback methods, which show
 * a toast and forward the result.
 */
package com.mivalio.biz.drive.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.downloader.file.KDFileDownLoaderCallback;
import com.mivalio.bridge.eventbus.EventManager;
import com.mivalio.bridge.eventbus.drive.DriveShareContentEvent;
import com.mivalio.bridge.http.drive.response.DriveShareContentResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.socialshare.KDShareSMSFacade;
import com.mivalio.bridge.socialshare.KDShareSinaWeiboFacade;
import com.mivalio.bridge.socialshare.KDShareWeChatFacade;
import com.mivalio.bridge.socialshare.api.KDSocialShareCallback;
import com.mivalio.bridge.socialshare.domain.KDShareResult;
import com.mivalio.bridge.socialshare.domain.KDShareStatus;
import com.mivalio.bridge.socialshare.model.KDShareAbstModel;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DriveSocialShareProxy implements KDSocialShareCallback {

    private static final String logTag = DriveSocialShareProxy.class.getName();

    /**
     * Used for toasts, resources and the facades; the type 2 branches cast it to Activity for the
     * screen capture, so it must be an Activity whenever a config uses type 2.
     */
    private Context context;

    /**
     * Per-channel image state, shared by the download callbacks, which write it, and
     * dispatchShareState, which reads it.
     */
    private SharingProxy sharingProxy;

    /**
     * Bound to the main looper and used only to post the delayed screen-capture shares.
     */
    private Handler mHandler;
    /**
     * May be null; every use checks it first.
     */
    private DialogTransListener dialogListener;
    /**
     * Null until the first config event arrives, then either the server response or the default;
     * shareWithState reads it without a null check, so sharing has to wait for that event.
     */
    private DriveShareContentResponse shareContent;
    /**
     * Set on the first config event whether or not the request succeeded, and never reset.
     */
    private boolean configCallbackReceived;

    /**
     * One facade per channel, created once per proxy and reused for every share; this proxy is
     * passed to them as the result callback.
     */
    private KDShareSinaWeiboFacade sinaWeiboFacade;
    private KDShareSMSFacade smsFacade;
    private KDShareWeChatFacade weChatFacade;

    /**
     * Replaced by every shareTo call, so a result is forwarded only to the most recent caller's
     * callback.
     */
    private OnShareCallback shareCallback;
    /**
     * Read when the config event arrives, not when the request is made, so if
     * requestSupportedChannels is called twice before an answer, the later callback receives the
     * channels.
     */
    private OnShareSupportedChannelsCallback channelsCallback;


    public DriveSocialShareProxy(Context context, DialogTransListener dialogListener) {
        // Registration comes first so that the event answering a later requestSupportedChannels
        // call reaches onEventMainThread; all four image states start at 0.
        EventManager.register(this);
        this.context = context;
        this.dialogListener = dialogListener;
        this.sharingProxy = new SharingProxy();
        mHandler = new Handler(Looper.getMainLooper());
        sinaWeiboFacade = new KDShareSinaWeiboFacade();
        weChatFacade = new KDShareWeChatFacade();
        smsFacade = new KDShareSMSFacade();
    }

    /**
     * 解除代理的相关监听器
     */
    public void unregister() {
        // After this, DriveShareContentEvents no longer reach onEventMainThread, so a request
        // still in flight never updates shareContent or reports channels.
        EventManager.unregister(this);
    }

    /**
     * onImageDownloaded fires after each download ends, on success or failure; onDialogRequested
     * fires when a share is asked for while that channel's image is still at state 1.
     */
    public interface DialogTransListener {
        void onImageDownloaded();

        void onDialogRequested();
    }

    /*************************************  支持渠道BEGIN  ************************************************/

    public void requestSupportedChannels(int sceneType, int contentType, long id, long cid,
                                         double lat, double lng, OnShareSupportedChannelsCallback channelsCallback) {
        // Kept in a field because the channels are reported later from onEventMainThread, not from
        // this call.
        this.channelsCallback = channelsCallback;

        // The manager's answer arrives asynchronously as a DriveShareContentEvent rather than as a
        // return value.
        DriveShareManager manager = new DriveShareManager();
        manager.requestShareContent(id, cid, lat, lng);
    }

    // 获取当前的分享动态配置结果
    public void onEventMainThread(DriveShareContentEvent event) {
        PLog.logDebug(logTag, "receive DriveShareContentEvent on main thread");
        PLog.logDebug(logTag, "event is success:" + event.isSuccess());

        // Set before any branching, so isShareConfigurationCallback also reports true after a
        // failed request.
        configCallbackReceived = true;

        // A failed request, a null response and an empty response all end in
        // createDefaultShareContent, so after any event shareContent is non-null and the channels
        // are reported.
        if (event.isSuccess()) {
            DriveShareContentResponse response = event.getResponse();
            if (response == null || response.isEmpty()) {
                shareContent = createDefaultShareContent();
            } else {
                shareContent = response;
            }
            // Prefetch runs before the channels are reported, and downloadShareImage sets state 1
            // synchronously, so a share requested right after the callback sees the download in
            // progress.
            prefetchShareImages(shareContent);
            notifySupportedChannels(shareContent, channelsCallback);
        } else {
            shareContent = createDefaultShareContent();
            prefetchShareImages(shareContent);
            notifySupportedChannels(shareContent, channelsCallback);
        }
    }

    /**
     * The list holds channel numbers, not indices: a config with Sina at index 2 and the timeline
     * at index 0 yields [2, 1].
     */
    public interface OnShareSupportedChannelsCallback {
        /**
         * @param channels 按配置顺序排列的渠道：1 新浪微博，2 微信朋友圈，3 微信好友，4 短信
         */
        void onChannelsSupported(List<Integer> channels);
    }

    /**
     * Returns null until the first config event has been handled.
     */
    public DriveShareContentResponse getShareConfiguration() {
        return shareContent;
    }

    public boolean isShareConfigurationCallback() {
        return configCallbackReceived;
    }

    /*************************************  支持渠道排序BEGIN  ************************************************/
    private Comparator<ComparatorBean> channelComparator = new Comparator<ComparatorBean>() {
        // Ascending by configured index; the explicit three-way comparison avoids the overflow
        // that lIndex - rIndex could produce for extreme int values.
        public int compare(ComparatorBean lhs, ComparatorBean rhs) {
            int lIndex = lhs.index;
            int rIndex = rhs.index;
            return lIndex < rIndex ? -1 : (lIndex == rIndex ? 0 : 1);
        }
    };

    /**
     * Pairs a configured index, used as the sort key, with the fixed channel number 1 to 4 that is
     * reported to the callback.
     */
    class ComparatorBean{
        int index;
        int sharePosition;

        public ComparatorBean(int index, int sharePosition){
            this.index = index;
            this.sharePosition = sharePosition;
        }

        @Override
        public String toString(){
            return "[ComparatorBean index = "+index+" , sharePosition = "+sharePosition+"]";
        }
    }

    /**
     * Only configs that are present get a bean, so absent channels are left out. With the default
     * content, Sina index 0 gives (0,1) and the timeline index 1 gives (1,2), so the result is [1,
     * 2]. Collections.sort is stable, so channels with equal indices keep the insertion order 1,
     * 2, 3, 4; a null shareContent yields an empty list.
     */
    private void notifySupportedChannels(DriveShareContentResponse shareContent, OnShareSupportedChannelsCallback callback) {
        List<ComparatorBean> beans = new ArrayList<ComparatorBean>();
        if (shareContent != null) {
            if (shareContent.getSinaWeibo() != null) {
                beans.add(new ComparatorBean(shareContent.getSinaWeibo().getIndex(), 1));
            }

            if (shareContent.getWeixingFriendster() != null) {
                beans.add(new ComparatorBean(shareContent.getWeixingFriendster().getIndex(), 2));
            }

            if (shareContent.getWeixing() != null) {
                beans.add(new ComparatorBean(shareContent.getWeixing().getIndex(), 3));
            }

            if (shareContent.getSharesms() != null) {
                beans.add(new ComparatorBean(shareContent.getSharesms().getIndex(), 4));
            }
        }

        Collections.sort(beans, channelComparator);

        List<Integer> channels = new ArrayList<Integer>();
        for (ComparatorBean bean : beans) {
            channels.add(bean.sharePosition);
        }

        // With no callback the list is built but nothing is reported.
        if (callback != null) {
            callback.onChannelsSupported(channels);
        }
    }

    /*************************************  支持渠道排序END  ************************************************/

    /**
     * 预先下载三个平台的图片
     */
    private void prefetchShareImages(DriveShareContentResponse shareContent) {
        if (this.shareContent != null) {
            // 微信 type=0 下载图标 type=1 下载图片 type=2 不下载图片
            DriveShareContentResponse.TencentFriendShareConfig tecentShareConfig = shareContent.getWeixing();
            // Type 0 fetches the icon URL and type 1 the image URL; type 2 needs no file and goes
            // straight to state 2; any other type leaves this channel's state as it was.
            if (tecentShareConfig != null) {
                if (tecentShareConfig.getType() == 0) {
                    downloadShareImage(DriveShareContentResponse.TencentFriendShareConfig.class.getSimpleName(), tecentShareConfig.getIconUrl());
                } else if (tecentShareConfig.getType() == 1) {
                    downloadShareImage(DriveShareContentResponse.TencentFriendShareConfig.class.getSimpleName(), tecentShareConfig.getImgUrl());
                } else if (tecentShareConfig.getType() == 2) {
                    markImageFailed(DriveShareContentResponse.TencentFriendShareConfig.class.getSimpleName());
                }
            }

            DriveShareContentResponse.TencentTimeLineShareConfig timelineShareConfig = shareContent.getWeixingFriendster();
            // Same type mapping as the friend config, stored under the timeline key.
            if (timelineShareConfig != null) {
                if (timelineShareConfig.getType() == 0) {
                    downloadShareImage(DriveShareContentResponse.TencentTimeLineShareConfig.class.getSimpleName(), timelineShareConfig.getIconUrl());
                } else if (timelineShareConfig.getType() == 1) {
                    downloadShareImage(DriveShareContentResponse.TencentTimeLineShareConfig.class.getSimpleName(), timelineShareConfig.getImgUrl());
                } else if (timelineShareConfig.getType() == 2) {
                    markImageFailed(DriveShareContentResponse.TencentTimeLineShareConfig.class.getSimpleName());
                }
            }

            DriveShareContentResponse.SinaShareConfig sinaShareConfig = shareContent.getSinaWeibo();
            // Sina maps differently: only type 1 downloads, from getImgurl, while types 0 and 2
            // are marked state 2 without a file.
            if (sinaShareConfig != null) {
                if (sinaShareConfig.getType() == 1) {
                    String sina_image = sinaShareConfig.getImgurl();
                    downloadShareImage(DriveShareContentResponse.SinaShareConfig.class.getSimpleName(), sina_image);
                } else if (sinaShareConfig.getType() == 0) { // 纯文本分享
                    markImageFailed(DriveShareContentResponse.SinaShareConfig.class.getSimpleName());
                } else if (sinaShareConfig.getType() == 2) { // 不预先下载图片
                    markImageFailed(DriveShareContentResponse.SinaShareConfig.class.getSimpleName());
                }
            }

            DriveShareContentResponse.ShortMessageShareConfig sharesmsShareConfig = shareContent.getSharesms();
            // SMS never carries an image, so its state is set to 2 whenever its config exists.
            if (sharesmsShareConfig != null) {
                markImageFailed(DriveShareContentResponse.ShortMessageShareConfig.class.getSimpleName());
            }
        }
    }

    /*************************************  支持渠道END  ************************************************/


    /****************************  分享回调 Begin  *********************************/

    private DriveShareContentResponse createDefaultShareContent() {
        // Only Sina (text type 0, index 0) and the timeline (link type 0, index 1) are filled, so
        // the reported channels are [1, 2]. The timeline icon URL is empty, so its prefetch goes
        // through markImageFailed rather than a download, and a share then uses the bundled icon.
        DriveShareContentResponse response = new DriveShareContentResponse();
        DriveShareContentResponse.SinaShareConfig sinaShareConfig = new DriveShareContentResponse.SinaShareConfig();
        sinaShareConfig.setType(0);
        sinaShareConfig.setContent("畅行约车，快乐出行每一天！戳这里下载吧→ http://www.ride-app.example/cellphone.html");
        sinaShareConfig.setIndex(0);
        response.setSinaWeibo(sinaShareConfig);
        DriveShareContentResponse.TencentTimeLineShareConfig weiXinFriendConfig = new DriveShareContentResponse.TencentTimeLineShareConfig();
        weiXinFriendConfig.setType(0);
        weiXinFriendConfig.setIconUrl("");
        weiXinFriendConfig.setSubTitle("推荐这个超棒的打车APP");
        weiXinFriendConfig.setUrl("http://www.ride-app.example/cellphone.html");
        weiXinFriendConfig.setIndex(1);
        response.setWeixingFriendster(weiXinFriendConfig);
        return response;
    }

    /**
     * Receives every non-null result passed to onShareResult, after the status toast has been
     * shown.
     */
    public interface OnShareCallback {
        void onShareResult(KDShareResult result);
    }


    // ---------------------------记录图片下载状态------------------------------------//

    public class SharingProxy {

        // 分享图片下载后的状态，下载成功或失败、进行中都保存在这个Map中
        private HashMap<String, ImageDownloadState> states = new HashMap<String, ImageDownloadState>(3);

        /**
         * Keys are the simple names of the four config classes; updateState ignores any other key.
         */
        public SharingProxy() {
            states.put(DriveShareContentResponse.TencentFriendShareConfig.class.getSimpleName(), new ImageDownloadState());
            states.put(DriveShareContentResponse.TencentTimeLineShareConfig.class.getSimpleName(), new ImageDownloadState());
            states.put(DriveShareContentResponse.SinaShareConfig.class.getSimpleName(), new ImageDownloadState());
            states.put(DriveShareContentResponse.ShortMessageShareConfig.class.getSimpleName(), new ImageDownloadState());
        }

        /**
         * Overwrites every field of the existing entry; the URL stored here is what the download
         * callbacks later match on.
         */
        public void updateState(String shareType, String imgPath, String imgUrl, int imgDownloadState) {
            ImageDownloadState state = states.get(shareType);
            if (state != null) {
                state.shareType = shareType;
                state.imageUrl = imgUrl;
                state.imagePath = imgPath;
                state.downloadState = imgDownloadState;
            }
        }

        /**
         * Matches case-insensitively and updates every entry holding that URL, so two channels
         * pointing at the same image both move to the new state; entries whose URL is still null
         * never match.
         */
        public void updateStateByUrl(String imgUrl, int imgDownloadState) {
            for (String type : states.keySet()) {
                ImageDownloadState state = states.get(type);
                if (imgUrl.equalsIgnoreCase(state.imageUrl)) {
                    state.downloadState = imgDownloadState;
                }
            }
        }

        public ImageDownloadState getState(String shareType) {
            return states.get(shareType);
        }

        /**
         * Returns the first match in HashMap iteration order, or null when no entry holds the URL.
         */
        public ImageDownloadState findStateByUrl(String imgUrl) {
            for (String type : states.keySet()) {
                ImageDownloadState state = states.get(type);
                if (imgUrl.equalsIgnoreCase(state.imageUrl)) {
                    return state;
                }
            }
            return null;
        }
    }

    public class ImageDownloadState {
        /**
         * Null before any update, the local file target once a download starts, and empty for
         * channels marked without a download.
         */
        public String imagePath;
        public String imageUrl;
        public String shareType;
        // 0 初始，1 下载中，2 完成，3 失败
        public int downloadState = 0;

        @Override
        public String toString() {
            return "imageURL=" + imageUrl + ",imageDownloadState=" + downloadState;
        }
    }

    /**
     * 下载分享图片
     */
    private void downloadShareImage(String shareType, String imageUrl) {
        // A null or empty URL is handled like a type that needs no image: state 2 with an empty
        // path, so sharing falls back to a bundled drawable.
        if (!TextUtils.isEmpty(imageUrl)) {
            // Both bridges are looked up by string key and cast on every call.
            LocalStorageManager localStorageManager = (LocalStorageManager) BridgeFactory.getBridge("com.selnoren.taxi.passenger.LOCAL_STORAGE");
            KDFileDownLoader kdFileDownLoader = (KDFileDownLoader) BridgeFactory.getBridge("com.selnoren.taxi.passenger.FILE_DOWNLOADER");

            // The target is the image root, a separator and a file name derived from the URL, so a
            // root of "/r" gives "/r/" followed by Utils.toFileName(imageUrl).
            StringBuffer imagePath = new StringBuffer();
            imagePath.append(localStorageManager.getImageRootPath());
            imagePath.append(File.separator);
            imagePath.append(Utils.toFileName(imageUrl));
            // State 1 is recorded before the download starts, so a share requested in the meantime
            // goes to onDialogRequested instead of sharing.
            sharingProxy.updateState(shareType, imagePath.toString(), imageUrl, 1);
            kdFileDownLoader.download(imageUrl, imagePath.toString(), new KDFileDownLoaderCallback() {

                @Override
                public void onProgress(long totalSize, long downloaded, int progress) {
                }

                @Override
                public void onComplete(String path) {
                    // Updated by URL rather than by shareType; the listener is told only if some
                    // entry still holds this URL, so if the channel was given another URL since,
                    // the callback changes nothing and stays silent.
                    sharingProxy.updateStateByUrl(imageUrl, 2);
                    ImageDownloadState state = sharingProxy.findStateByUrl(imageUrl);
                    if(state != null && dialogListener != null){
                        dialogListener.onImageDownloaded();
                    }
                }

                @Override
                public void onFailed() {
                    // Failure stores 3, and dispatchShareState still shares on 3, falling back to
                    // the bundled drawable when the file does not decode.
                    sharingProxy.updateStateByUrl(imageUrl, 3);
                    ImageDownloadState state = sharingProxy.findStateByUrl(imageUrl);
                    if(state != null && dialogListener != null){
                        dialogListener.onImageDownloaded();
                    }
                }
            });
        } else {
            markImageFailed(shareType);
        }
    }

    // 无需下载图片，直接标记为已完成
    private void markImageFailed(String shareType) {
        // Path and URL are cleared as well, so a download still running for an older URL no longer
        // matches this channel.
        sharingProxy.updateState(shareType, "", "", 2);
    }

    /**
     * 根据sharetype的状态判断是否已经获取到
     */
    private void dispatchShareState(String shareType) {
        // States 0, 2 and 3 all share at once; only state 1 defers, calling onDialogRequested
        // without sharing, so the caller has to call the shareTo method again. State 0 means no
        // prefetch branch matched this channel, and imagePath is then null.
        ImageDownloadState state = sharingProxy.getState(shareType);
        if (state.downloadState == 0) {
            shareWithState(state);
        } else if (state.downloadState == 1) {
            if (dialogListener != null) {
                dialogListener.onDialogRequested();
            }
        } else if (state.downloadState == 2) {
            shareWithState(state);
        } else if (state.downloadState == 3) {
            shareWithState(state);
        }
    }

    /**
     * Chooses the channel by state.shareType and then the config type; each image branch decodes
     * the prefetched file and falls back to a bundled drawable when decoding returns null. A
     * missing config or unknown type does nothing, and no result callback follows.
     */
    private void shareWithState(final ImageDownloadState state) {

        if (DriveShareContentResponse.TencentFriendShareConfig.class.getSimpleName()
                .equals(state.shareType)) { // 分享到微信好友--图文
            final DriveShareContentResponse.TencentFriendShareConfig wechatConfig = shareContent.getWeixing();
            if (wechatConfig != null) {
                switch (wechatConfig.getType()) {
                    case 0:
                        // Type 0 is a link share that uses the downloaded icon, falling back to
                        // share_wechat_icon_default.
                        Bitmap bitmap = BitmapFactory.decodeFile(state.imagePath);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_wechat_icon_default);
                        }
                        weChatFacade.shareWechatFriendLink(context, wechatConfig.getUrl(), wechatConfig.getTitle(),
                                wechatConfig.getSubTitle(), bitmap, true, this);
                        break;
                    case 1:
                        // Type 1 shares the downloaded image itself, falling back to
                        // share_before_pay_default.
                        bitmap = BitmapFactory.decodeFile(state.imagePath);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_before_pay_default);
                        }
                        weChatFacade.shareWechatFriendImageText(context, bitmap, true, this);
                        break;
                    case 2:
                        // Type 2 captures the screen 400 ms later on the main looper instead of
                        // using a downloaded file, and passes false where the file-based branches
                        // pass true.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = Utils.captureScreen((Activity) (context));
                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_before_pay_default);
                                }
                                weChatFacade.shareWechatFriendImageText(context, bitmap, false, DriveSocialShareProxy.this);
                            }
                        }, 400);
                        break;
                    default:
                        break;
                }
            }
        } else if (DriveShareContentResponse.TencentTimeLineShareConfig.class.getSimpleName()
                .equals(state.shareType)) { // 分享到微信朋友圈--图文
            final DriveShareContentResponse.TencentTimeLineShareConfig timelineConfig = shareContent.getWeixingFriendster();
            if (timelineConfig != null) {
                // Same three types as the friend branch, but routed to shareWechatLink and
                // shareWechatImageText.
                switch (timelineConfig.getType()) {
                    case 0:
                        Bitmap bitmap = BitmapFactory.decodeFile(state.imagePath);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_wechat_icon_default);
                        }
                        weChatFacade.shareWechatLink(context, timelineConfig.getUrl(), timelineConfig.getTitle(),
                                timelineConfig.getSubTitle(), bitmap, true, this);
                        break;
                    case 1:
                        bitmap = BitmapFactory.decodeFile(state.imagePath);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_before_pay_default);
                        }
                        weChatFacade.shareWechatImageText(context, bitmap, true, this);
                        break;
                    case 2:
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = Utils.captureScreen((Activity) context);
                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_before_pay_default);
                                }
                                weChatFacade.shareWechatImageText(context, bitmap, false, DriveSocialShareProxy.this);
                            }
                        }, 400);
                        break;
                    default:
                        break;
                }
            }
        } else if (DriveShareContentResponse.SinaShareConfig.class.getSimpleName()
                .equals(state.shareType)) { //分享到新浪微博--图文
            final DriveShareContentResponse.SinaShareConfig sinaConfig = shareContent.getSinaWeibo();
            if (sinaConfig != null) {
                switch (sinaConfig.getType()) {
                    // Type 0 sends only the content text and never reads state.imagePath.
                    case 0:  // 纯文本
                        sinaWeiboFacade.shareWeiboText(context, sinaConfig.getContent(), this);
                        break;
                    case 1:
                        Bitmap bitmap = BitmapFactory.decodeFile(state.imagePath);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_before_pay_default);
                        }
                        sinaWeiboFacade.shareWeiboMulti(context, sinaConfig.getContent(), bitmap, true, this);
                        break;
                    case 2:
                        // Type 2 behaves like the friend branch: a delayed screen capture, shared
                        // together with the configured content text.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = Utils.captureScreen((Activity) context);
                                if (bitmap == null) {
                                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_before_pay_default);
                                }
                                sinaWeiboFacade.shareWeiboMulti(context, sinaConfig.getContent(), bitmap, false, DriveSocialShareProxy.this);
                            }
                        }, 400);
                        break;
                    default:
                        break;
                }
            }
        } else if (DriveShareContentResponse.ShortMessageShareConfig.class.getSimpleName()
                .equals(state.shareType)) { // 分享到短信--无图片
            // Sends only the configured content; there is no image path for this channel.
            DriveShareContentResponse.ShortMessageShareConfig configsms = shareContent.getSharesms();
            smsFacade.shareSms(context, configsms.getContent(), this);
        }
    }

    @Override
    public void onShareError(int component) {
        PLog.logDebug(logTag, "onShareNoSupportComponent");

        // Only components 2 and 3 show the not-installed toast; any other code is only logged.
        switch (component) {
            case 2:
            case 3:
                ToastUtils.showToast(context, R.string.sharehelper_not_install_wechat);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAuthSuccess() {
        // Authorization success and error show a toast, while a cancel is only logged.
        ToastUtils.showToast(context, R.string.author_success);
    }

    @Override
    public void onAuthCancel() {
        PLog.logDebug(logTag, "onAuthCalcle");
    }

    @Override
    public void onAuthError() {
        PLog.logDebug(logTag, "onAuthErr");
        ToastUtils.showToast(context, R.string.author_error);
    }

    @Override
    public void onShareModel(KDShareAbstModel model) {
        PLog.logDebug(logTag, "onShareStart");
    }

    @Override
    public void onShareResult(KDShareResult result) {
        PLog.logDebug(logTag, "onShareCallback result.shareChannel:" + result.status.name());
        if (result != null) {
            // Statuses are compared by enum name; a status other than the four listed shows no
            // toast but is still forwarded to shareCallback.
            if (KDShareStatus.SUCCESS.name().equals(result.status.name())) {
                ToastUtils.showToast(context, R.string.social_share_success);
            } else if (KDShareStatus.ERR.name().equals(result.status.name())) {
                ToastUtils.showToast(context, R.string.social_share_failed);
            } else if (KDShareStatus.CANCEL.name().equals(result.status.name())) {
                ToastUtils.showToast(context, R.string.social_share_cancel);
            } else if (KDShareStatus.VERSION_OLD.name().equals(result.status.name())) {
                ToastUtils.showToast(context, R.string.drive_share_version_old);
            }

            if (shareCallback != null) {
                shareCallback.onShareResult(result);
            }
        }
    }

    public void shareToSina(OnShareCallback callback) {
        // Each shareTo method replaces shareCallback before dispatching, so a result that arrives
        // after another shareTo call goes to the newer callback.
        this.shareCallback = callback;
        dispatchShareState(DriveShareContentResponse.SinaShareConfig.class
                .getSimpleName());
    }

    public void shareToTencentTimeLine(OnShareCallback callback) {
        // The timeline state depends on the prefetch, and a still-running download makes this call
        // defer through onDialogRequested.
        this.shareCallback = callback;
        dispatchShareState(DriveShareContentResponse.TencentTimeLineShareConfig.class
                .getSimpleName());
    }

    public void shareToTencentFriend(OnShareCallback callback) {
        // Friend sharing follows the same state rules; a config of type 2 ignores the prefetched
        // state and captures the screen.
        this.shareCallback = callback;
        dispatchShareState(DriveShareContentResponse.TencentFriendShareConfig.class
                .getSimpleName());
    }

    public void shareToShortMessage(OnShareCallback callback) {
        // Prefetch sets the SMS state to 2 whenever an SMS config is present, so in that case this
        // call never waits on onDialogRequested.
        this.shareCallback = callback;
        dispatchShareState(DriveShareContentResponse.ShortMessageShareConfig.class
                .getSimpleName());
    }
}
