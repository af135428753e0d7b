package com.mivalio.bridge.socialshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.localstorage.LocalStorageManager;
import com.mivalio.bridge.downloader.file.KDFileDownLoader;
import com.mivalio.bridge.downloader.file.KDFileDownLoaderCallback;
import com.mivalio.bridge.gaode.location.KDLocationManager;
import com.mivalio.bridge.http.KDHttpManager;
import com.mivalio.bridge.http.taxi.request.ShareConfigurationRequest;
import com.mivalio.bridge.http.taxi.request.ShareStepRequest;
import com.mivalio.bridge.http.taxi.response.KDShareConfiguration;
import com.mivalio.bridge.http.taxi.response.KDShareConfigurationResponse;
import com.mivalio.bridge.socialshare.api.KDSocialShareCallback;
import com.mivalio.bridge.socialshare.domain.KDShareResult;
import com.mivalio.bridge.socialshare.domain.KDShareStatus;
import com.mivalio.bridge.socialshare.model.KDShareAbstModel;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.bridge.util.ToastUtils;
import com.mivalio.bridge.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 社交分享外观类
 */
public class SocialShareProxy implements KDSocialShareCallback {

    /**
     * Current configuration. Each load or apply replaces it, and it is read again at share time,
     * so a later load changes what an earlier dialog shares.
     */
    private KDShareConfiguration shareConfiguration;
    /**
     * Becomes true once any load or apply has produced a configuration. Nothing shown here sets it
     * back to false.
     */
    private boolean shareConfigurationCallback;
    /**
     * Per-channel image download state, keyed by the simple class name of each channel's config
     * type.
     */
    private SharingProxy sharingProxy;
    private Handler mHandler;
    private Context context;
    private DialogTransListener dialogListener;
    /**
     * Only the most recent share call's callback is kept, so an earlier caller stops receiving
     * onShareResult once another share starts.
     */
    private OnShareCallback shareCallback;
    /**
     * Used as the request tag when reporting the share step in onShareModel.
     */
    private static final String CLASS_NAME = SocialShareProxy.class.getName();

    /**
     * Sorts channels by ascending configured index. Collections.sort is stable, so channels with
     * equal indices keep their insertion order: sina, timeline, friend, sms.
     */
    private Comparator<ComparatorBean> beanComparator = new Comparator<ComparatorBean>() {
        @Override
        public int compare(ComparatorBean lhs, ComparatorBean rhs) {
            return compareBeans(lhs, rhs);
        }

        public int compareBeans(ComparatorBean lhs, ComparatorBean rhs) {
            int leftIndex = lhs.index;
            int rightIndex = rhs.index;
            // An explicit three-way comparison rather than subtracting the indices, so extreme
            // index values cannot overflow and flip the order.
            return leftIndex < rightIndex ? -1 : (leftIndex == rightIndex ? 0 : 1);
        }
    };

    /**
     * Timeline and friend shares both go through weChatFacade; sina and sms each have their own
     * facade.
     */
    private KDShareSinaWeiboFacade sinaWeiboFacade;
    private KDShareWeChatFacade weChatFacade;
    private KDShareSMSFacade smsFacade;

    /**
     * The context is used for decoding resources, showing toasts and starting the facades. The
     * listener may be null, since every use of it is null-checked. Creating SharingProxy registers
     * an initial state of 0 for all four channels.
     */
    public SocialShareProxy(Context context, DialogTransListener listener) {
        this.context = context;
        this.dialogListener = listener;
        sharingProxy = new SharingProxy();
        mHandler = new Handler(Looper.getMainLooper());
        sinaWeiboFacade = new KDShareSinaWeiboFacade();
        weChatFacade = new KDShareWeChatFacade();
        smsFacade = new KDShareSMSFacade();
    }



    /**
     * Builds a ShareConfigurationRequest and sends it asynchronously. Success and failure both end
     * with a configuration set, its images prefetched and the channel list delivered to callback.
     * For example, a response with code 1 leads to the default configuration, and callback
     * receives [1, 2].
     */
    public void loadShareConfiguration(int sType, int sPos, String oid, final OnShareSupportedChannelsCallback callback) {
        //发送网络请求

        ShareConfigurationRequest request = new ShareConfigurationRequest();
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        // pid is sent only for a logged-in user; otherwise the request goes without it.
        if (userSession.isLogin()) {
            request.setPid(userSession.getUser().getPid());
        }

        //经纬度
        KDLocationManager locationManager = (KDLocationManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCATION");
        AMapLocation aMapLocation = locationManager.getLastAMapLocation();
        // The last location can be null, for example before any fix. lat and lng are then left
        // unset rather than sent as zeros.
        if (aMapLocation != null) {
            double lat = aMapLocation.getLatitude();
            double lng = aMapLocation.getLongitude();
            request.setLat(lat);
            request.setLng(lng);
        }
        request.setStype(sType);
        request.setSpos(sPos);
        // A null or empty oid is left out of the request.
        if (!TextUtils.isEmpty(oid)) {
            request.setOid(oid);
        }

        KDHttpManager httpManager = (KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP");
        httpManager.send("", request, new KDHttpManager.KDHttpListener<KDShareConfigurationResponse>() {
            @Override
            public void onResult(KDShareConfigurationResponse response) {
                // The server result is used only when the response is non-null, its code is 0 and
                // the result is non-empty. Every other case falls back to the default.
                if (response != null && response.getCode() == 0) {
                    KDShareConfiguration result = response.getResult();
                    if (result != null && !result.isEmpty()) {
                        shareConfiguration = result;
                    } else {
                        //NO DATA
                        shareConfiguration = createDefaultShareConfiguration();
                    }
                } else {
                    //FAILED
                    shareConfiguration = createDefaultShareConfiguration();
                }
                // Prefetching before notifying marks downloads as state 1 synchronously. A share
                // tapped as soon as the channels appear therefore waits for the image instead of
                // sharing without it.
                prefetchShareImages(shareConfiguration);
                notifySupportedChannels(shareConfiguration, callback);
                shareConfigurationCallback = true;
            }

            @Override
            public void onError(int errorCode) {
                //ERROR
                shareConfigurationCallback = true;
                // A transport error takes the same fallback as a failed response, so the caller
                // always gets a channel list.
                shareConfiguration = createDefaultShareConfiguration();
                prefetchShareImages(shareConfiguration);
                notifySupportedChannels(shareConfiguration, callback);
            }
        }, KDShareConfigurationResponse.class);
    }

    public KDShareConfiguration getShareConfiguration() {
        return shareConfiguration;
    }

    /**
     * Lets a caller check whether a configuration has been set before it enables sharing.
     */
    public boolean isShareConfigurationCallback() {
        return shareConfigurationCallback;
    }



    /**
     * @param shareConfiguration 分享配置类
     * @param callback           回调
     */
    public void applyShareConfiguration(KDShareConfiguration shareConfiguration, final OnShareSupportedChannelsCallback callback) {
        //替换分享资源信息
        this.shareConfiguration = shareConfiguration;
        // A null argument is replaced by the default configuration, so this also works as a reset
        // to the defaults.
        if (this.shareConfiguration == null) {
            this.shareConfiguration = createDefaultShareConfiguration();
        }

        // Same prefetch-then-notify order as the network path, with no request sent.
        prefetchShareImages(this.shareConfiguration);
        notifySupportedChannels(this.shareConfiguration, callback);
        shareConfigurationCallback = true;
    }

    /**
     * The channel key passed on is the config class's simple name, which is the key SharingProxy
     * uses for that channel's state.
     */
    public void shareToSinaWeibo(OnShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        shareWithImageState(KDShareConfiguration.SinaShareConfig.class.getSimpleName());
    }

    public void shareToTimeline(OnShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        shareWithImageState(KDShareConfiguration.TencentTimeLineShareConfig.class.getSimpleName());
    }

    public void shareToWeChatFriend(OnShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        shareWithImageState(KDShareConfiguration.TencentFriendShareConfig.class.getSimpleName());
    }

    public void shareBySms(OnShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        shareWithImageState(KDShareConfiguration.ShortMessageShareConfig.class.getSimpleName());
    }

    /**
     * 按照分享优先级，把可分享的支持平台以及常量id ，告知调用者
     *
     * @param shareConfiguration
     */
    private void notifySupportedChannels(KDShareConfiguration shareConfiguration, final OnShareSupportedChannelsCallback callback) {

        // Collects a (configured index, channel id) pair for each non-null sub-config, with fixed
        // ids 1 sina, 2 timeline, 3 friend and 4 sms. A null configuration gives an empty list.
        List<ComparatorBean> list = new ArrayList<ComparatorBean>();
        if (shareConfiguration != null) {
            if (shareConfiguration.getSharesina() != null) {
                list.add(new ComparatorBean(shareConfiguration.getSharesina().getIndex(), 1));
            }
            if (shareConfiguration.getSharetimeline() != null) {
                list.add(new ComparatorBean(shareConfiguration.getSharetimeline().getIndex(), 2));
            }
            if (shareConfiguration.getSharefriend() != null) {
                list.add(new ComparatorBean(shareConfiguration.getSharefriend().getIndex(), 3));
            }
            if (shareConfiguration.getSharesms() != null) {
                list.add(new ComparatorBean(shareConfiguration.getSharesms().getIndex(), 4));
            }
        }
        // Example: sina with index 2 and friend with index 0 sort to ids [3, 1].
        Collections.sort(list, beanComparator);
        List<Integer> supportedChannelsId = new ArrayList<Integer>();
        for (ComparatorBean bean : list) {
            supportedChannelsId.add(bean.sharePosition);
        }
        // The callback is optional; when it is null the sorted list is simply dropped.
        if (callback != null) {
            callback.onSupportedChannels(supportedChannelsId);
        }
    }

    /**
     * Pairs a channel's configured display index with its channel id so the ids can be sorted by
     * index.
     */
    class ComparatorBean {

        int index;
        int sharePosition;

        public ComparatorBean(int index, int sharePosition) {
            this.index = index;
            this.sharePosition = sharePosition;
        }

        @Override
        public String toString() {
            return "[ComparatorBean index = " + index + " , sharePosition = " + sharePosition + "]";
        }
    }

    /**
     * 下载分享图片，成功或者失败，都会记录一份分享图片的下载状态
     *
     * @param shareConfiguration
     */
    private void prefetchShareImages(KDShareConfiguration shareConfiguration) {
        if (this.shareConfiguration == null) {
            return;
        }
        // For friend, type 0 downloads the icon URL and type 1 downloads the image URL. Type 2
        // marks the channel ready with no file. Any other type leaves the state from the previous
        // configuration in place.
        KDShareConfiguration.TencentFriendShareConfig config = shareConfiguration.getSharefriend();
        if (config != null) {
            if (config.getType() == 0) {
                //分享链接
                downloadShareImage(KDShareConfiguration.TencentFriendShareConfig.class.getSimpleName(), config.getIconurl());
            } else if (config.getType() == 1) {
                //分享图片
                downloadShareImage(KDShareConfiguration.TencentFriendShareConfig.class.getSimpleName(), config.getImgurl());
            } else if (config.getType() == 2) {
                markImageSkipped(KDShareConfiguration.TencentFriendShareConfig.class.getSimpleName());
            }
        }

        // Timeline follows the same type rules as friend.
        KDShareConfiguration.TencentTimeLineShareConfig timleLineConfig = shareConfiguration.getSharetimeline();
        if (timleLineConfig != null) {
            if (timleLineConfig.getType() == 0) {
                //分享链接
                downloadShareImage(KDShareConfiguration.TencentTimeLineShareConfig.class.getSimpleName(), timleLineConfig.getIconurl());
            } else if (timleLineConfig.getType() == 1) {
                //分享图片
                downloadShareImage(KDShareConfiguration.TencentTimeLineShareConfig.class.getSimpleName(), timleLineConfig.getImgurl());
            } else if (timleLineConfig.getType() == 2) {
                markImageSkipped(KDShareConfiguration.TencentTimeLineShareConfig.class.getSimpleName());
            }
        }

        // Sina downloads only for type 1. Types 0 and 2 share without a downloaded file, so they
        // are marked ready at once.
        KDShareConfiguration.SinaShareConfig sinaConfig = shareConfiguration.getSharesina();
        if (sinaConfig != null) {
            if (sinaConfig.getType() == 1) {
                String imageUrl = sinaConfig.getImgurl();
                downloadShareImage(KDShareConfiguration.SinaShareConfig.class.getSimpleName(), imageUrl);
            } else if (sinaConfig.getType() == 0) {
                //分享文本
                markImageSkipped(KDShareConfiguration.SinaShareConfig.class.getSimpleName());
            } else if (sinaConfig.getType() == 2) {
                markImageSkipped(KDShareConfiguration.SinaShareConfig.class.getSimpleName());
            }
        }

        // An sms share never needs an image, so it is marked ready and is never held back by a
        // download.
        KDShareConfiguration.ShortMessageShareConfig smsConfig = shareConfiguration.getSharesms();
        if (smsConfig != null) {
            markImageSkipped(KDShareConfiguration.ShortMessageShareConfig.class.getSimpleName());
        }
    }

    /**
     * Saves the image at the image root path plus Utils.toFileName(url). An empty URL skips the
     * download. For example, the default timeline config's empty icon URL makes the timeline ready
     * with no file, and sharing then uses the default icon drawable.
     */
    private void downloadShareImage(final String configName, final String url) {
        if (!TextUtils.isEmpty(url)) {
            LocalStorageManager localStorageManager = (LocalStorageManager) BridgeFactory.get("com.selnoren.taxi.passenger.LOCAL_STORAGE");
            KDFileDownLoader fileDownLoader = (KDFileDownLoader) BridgeFactory.get("com.selnoren.taxi.passenger.FILE_DOWNLOADER");
            StringBuffer path = new StringBuffer();
            path.append(localStorageManager.getImageRootPath());
            path.append(File.separator);
            path.append(Utils.toFileName(url));
            // 1: 下载中
            sharingProxy.updateState(configName, path.toString(), url, 1);
            fileDownLoader.download(url, path.toString(), new KDFileDownLoaderCallback() {
                @Override
                public void onProgress(long total, long loaded, int progress) {
                }

                @Override
                public void onComplete(final String path) {
                    // 2: 下载完成
                    sharingProxy.setStateByUrl(url, 2);
                    // The listener is told only if some channel still holds this URL. If a newer
                    // configuration replaced the URL before the download ended, the listener is
                    // not notified.
                    ImageDownloadState imageDownloadState = sharingProxy.findStateByUrl(url);
                    if (imageDownloadState != null) {
                        if (dialogListener != null) {
                            dialogListener.onImageDownloadFinished();
                        }
                    }
                }

                @Override
                public void onFailed() {
                    // 3: 下载失败
                    sharingProxy.setStateByUrl(url, 3);
                    ImageDownloadState imageDownloadState = sharingProxy.findStateByUrl(url);
                    if (imageDownloadState != null) {
                        if (dialogListener != null) {
                            dialogListener.onImageDownloadFinished();
                        }
                    }
                }
            });
        } else {
            markImageSkipped(configName);
        }
    }

    private void markImageSkipped(String configName) {
        // Records an empty path and URL, so no later download callback's URL can match this entry
        // and change its state.
        sharingProxy.updateState(configName, "", "", 2);
    }

    /**
     * 分享图片
     *
     * @param configName
     */
    private void shareWithImageState(String configName) {
        // All four channel keys are registered in SharingProxy's constructor, so the lookup
        // returns a state for every channel these share methods pass.
        ImageDownloadState state = sharingProxy.getState(configName);
        switch (state.downloadState) {
            // No share is started here. The listener is notified instead, and a later share call
            // sees whatever state the download has reached by then.
            case 1: {
                if (dialogListener != null) {
                    dialogListener.onImageDownloading();
                }
                break;
            }
            // Never prefetched (0), done (2) and failed (3) all proceed to sharing. Decoding falls
            // back to drawables when the file is missing or unreadable.
            case 0:
            case 3:
            case 2: {
                shareWithDownloadedImage(state);
                break;
            }
        }
    }

    /**
     * Chooses the channel config by imageState.configName, then the share form by that config's
     * type. Type 0 shares a link with a thumbnail, type 1 an image from the downloaded file, type
     * 2 a bundled drawable with the flag set to false. Unknown types do nothing.
     */
    private void shareWithDownloadedImage(ImageDownloadState imageState) {
        if (KDShareConfiguration.TencentFriendShareConfig.class.getSimpleName().equals(imageState.configName)) {
            KDShareConfiguration.TencentFriendShareConfig shareConfig = this.shareConfiguration.getSharefriend();
            if (shareConfig != null) {
                switch (shareConfig.getType()) {
                    //分享链接
                    case 0: {
                        // decodeFile returns null for an empty path, a missing file or undecodable
                        // data, so any of these falls back to the default icon.
                        Bitmap thumbBmp = BitmapFactory.decodeFile(imageState.filePath);
                        if (thumbBmp == null) {
                            thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_wechat_icon_default);
                        }
                        weChatFacade.shareWechatFriendLink(context, shareConfig.getUrl(), shareConfig.getTitle(), shareConfig.getSubtitle(), thumbBmp, true, this);
                        break;
                    }
                    //分享图片
                    case 1: {
                        Bitmap thumbBitmap = BitmapFactory.decodeFile(imageState.filePath);
                        if (thumbBitmap == null) {
                            thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shanping_pic_android);
                        }
                        weChatFacade.shareWechatFriendImageText(context, thumbBitmap, true, this);
                        break;
                    }
                    // Type 2 ignores any downloaded file and always uses the bundled drawable.
                    case 2: {
                        Bitmap thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shanping_pic_android);
                        weChatFacade.shareWechatFriendImageText(context, thumbBitmap, false, this);
                        break;
                    }
                    default:
                        break;
                }
            }
        } else if (KDShareConfiguration.TencentTimeLineShareConfig.class.getSimpleName().equals(imageState.configName)) {
            KDShareConfiguration.TencentTimeLineShareConfig shareConfig = this.shareConfiguration.getSharetimeline();
            if (shareConfig != null) {
                switch (shareConfig.getType()) {
                    //分享链接
                    case 0: {
                        // Same link-thumbnail fallback as the friend case, sent through the
                        // timeline method.
                        Bitmap thumbBmp = BitmapFactory.decodeFile(imageState.filePath);
                        if (thumbBmp == null) {
                            thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_wechat_icon_default);
                        }
                        weChatFacade.shareWechatLink(context, shareConfig.getUrl(), shareConfig.getTitle(), shareConfig.getSubtitle(), thumbBmp, true, this);
                        break;
                    }
                    //分享图片
                    case 1: {
                        Bitmap thumbBitmap = BitmapFactory.decodeFile(imageState.filePath);
                        if (thumbBitmap == null) {
                            thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shanping_pic_android);
                        }
                        weChatFacade.shareWechatImageText(context, thumbBitmap, true, this);
                        break;
                    }
                    case 2: {
                        Bitmap thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shanping_pic_android);
                        weChatFacade.shareWechatImageText(context, thumbBitmap, false, this);
                        break;
                    }
                    default:
                        break;
                }
            }
        } else if (KDShareConfiguration.SinaShareConfig.class.getSimpleName().equals(imageState.configName)) {
            // For sina, type 0 shares only the content text, type 1 the text with the downloaded
            // image, and type 2 the text with the bundled drawable.
            KDShareConfiguration.SinaShareConfig shareConfig = this.shareConfiguration.getSharesina();
            if (shareConfig != null) {
                switch (shareConfig.getType()) {
                    //分享文字
                    case 0: {
                        sinaWeiboFacade.shareWeiboText(context, shareConfig.getContent(), this);
                        break;
                    }
                    //分享图片
                    case 1: {
                        Bitmap bitmap = BitmapFactory.decodeFile(imageState.filePath);
                        if (bitmap == null) {
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shanping_pic_android);
                        }
                        sinaWeiboFacade.shareWeiboMulti(context, shareConfig.getContent(), bitmap, true, this);
                        break;
                    }
                    case 2: {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.shanping_pic_android);
                        sinaWeiboFacade.shareWeiboMulti(context, shareConfig.getContent(), bitmap, false, this);
                    }

                    default:
                        break;
                }
            }
        } else if (KDShareConfiguration.ShortMessageShareConfig.class.getSimpleName().equals(imageState.configName)) {
            // An sms share always sends just the configured content text, whatever the download
            // state.
            KDShareConfiguration.ShortMessageShareConfig shortMessageShareConfig = this.shareConfiguration.getSharesms();
            //分享文字
            smsFacade.shareSms(context, shortMessageShareConfig.getContent(), this);
        }
    }

    /**
     * Only error codes 2 and 3 show a toast, using the sharehelper_not_install_wechat string.
     * Other codes are ignored silently, and the share callback is not called.
     */
    @Override
    public void onShareError(int errorCode) {
        switch (errorCode) {
            case 2:
            case 3: {
                ToastUtils.showToast(context, R.string.sharehelper_not_install_wechat);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Auth callbacks only show toasts; cancel and error show the same author_error message.
     */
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

    /**
     * Reports share step 1 to the server with the model's channel and position, and the pid when a
     * user object exists. The listener is null and the response type is Void, so nothing reads the
     * server's reply.
     */
    @Override
    public void onShareModel(KDShareAbstModel kdShareAbstModel) {
        ShareStepRequest request = new ShareStepRequest();
        UserSession userSession = (UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION");
        if (userSession.getUser() != null) {
            request.setPid(userSession.getUser().getPid());
        }
        request.setSchannel(kdShareAbstModel.shareChannel);
        request.setSpos(kdShareAbstModel.sharePos);
        request.setSstep(1);
        ((KDHttpManager) BridgeFactory.get("com.selnoren.taxi.passenger.HTTP")).send(CLASS_NAME, request, null, Void.class);
    }

    /**
     * A null result is ignored entirely. A status other than SUCCESS, ERR or CANCEL shows no toast
     * but is still forwarded to the stored callback.
     */
    @Override
    public void onShareResult(KDShareResult result) {
        if (result != null) {
            KDShareStatus status = result.status;
            if (KDShareStatus.SUCCESS.equals(status)) {
                ToastUtils.showToast(context, R.string.social_share_success);
            } else if (KDShareStatus.ERR.equals(status)) {
                ToastUtils.showToast(context, R.string.social_share_failed);
            } else if (KDShareStatus.CANCEL.equals(status)) {
                ToastUtils.showToast(context, R.string.social_share_cancel);
            }
            if (shareCallback != null) {
                shareCallback.onShareResult(result);
            }
        }
    }

    /**
     * 默认分享配置：新浪微博与朋友圈
     */
    private KDShareConfiguration createDefaultShareConfiguration() {
        // Only sina (type 0 text, index 0) and timeline (type 0 link, index 1) are set, so the
        // default lists channels [1, 2]. The empty icon URL makes the timeline share use the
        // default icon drawable.
        KDShareConfiguration configuration = new KDShareConfiguration();
        KDShareConfiguration.SinaShareConfig sinaConfig = new KDShareConfiguration.SinaShareConfig();
        sinaConfig.setType(0);
        sinaConfig.setContent("畅行叫车，快乐出行每一天！戳这里下载吧→ http://www.taxi-app.example/cellphone.html");
        sinaConfig.setIndex(0);
        configuration.setSharesina(sinaConfig);
        KDShareConfiguration.TencentTimeLineShareConfig timeLineConfig = new KDShareConfiguration.TencentTimeLineShareConfig();
        timeLineConfig.setType(0);
        timeLineConfig.setIconurl("");
        timeLineConfig.setSubtitle("推荐这个超棒的打车APP");
        timeLineConfig.setUrl("http://www.taxi-app.example/cellphone.html");
        timeLineConfig.setIndex(1);
        configuration.setSharetimeline(timeLineConfig);
        return configuration;
    }

    /**
     * One instance per channel, created once and changed in place by SharingProxy. The state stays
     * 0 until a prefetch touches that channel.
     */
    public class ImageDownloadState {
        // 0: 初始, 1: 下载中, 2: 下载完成, 3: 下载失败
        public int downloadState = 0;
        public String configName;
        public String filePath;
        public String imageUrl;

        @Override
        public String toString() {
            return "imageURL=" + imageUrl + "," + "imageDownloadState=" + downloadState;
        }
    }

    /**
     * The map holds exactly the four channel keys set in the constructor. updateState ignores
     * unknown names, so the map never gains or loses entries.
     */
    public class SharingProxy {
        private HashMap<String, ImageDownloadState> stateMap = new HashMap<>(3);

        public SharingProxy() {
            stateMap.put(KDShareConfiguration.TencentFriendShareConfig.class.getSimpleName(), new ImageDownloadState());
            stateMap.put(KDShareConfiguration.TencentTimeLineShareConfig.class.getSimpleName(), new ImageDownloadState());
            stateMap.put(KDShareConfiguration.SinaShareConfig.class.getSimpleName(), new ImageDownloadState());
            stateMap.put(KDShareConfiguration.ShortMessageShareConfig.class.getSimpleName(), new ImageDownloadState());
        }

        /**
         * An unknown configName changes nothing.
         */
        public void updateState(String configName, String imgPath, String imageUrl, int state) {
            ImageDownloadState imageState = stateMap.get(configName);
            if (imageState != null) {
                imageState.configName = configName;
                imageState.imageUrl = imageUrl;
                imageState.filePath = imgPath;
                imageState.downloadState = state;
            }
        }

        /**
         * Updates every entry whose URL matches, ignoring case. Entries that were never updated
         * have a null imageUrl, and equalsIgnoreCase(null) is false, so they never match.
         */
        public void setStateByUrl(String imageUrl, int state) {
            for (String key : stateMap.keySet()) {
                ImageDownloadState imageState = stateMap.get(key);
                if (imageUrl.equalsIgnoreCase(imageState.imageUrl)) {
                    imageState.downloadState = state;
                }
            }
        }

        public ImageDownloadState getState(String configName) {
            return stateMap.get(configName);
        }

        /**
         * Returns the first match in HashMap iteration order, or null when no channel holds this
         * URL.
         */
        public ImageDownloadState findStateByUrl(String url) {
            ImageDownloadState tmp;
            for (String key : stateMap.keySet()) {
                tmp = stateMap.get(key);
                if (url.equalsIgnoreCase(tmp.imageUrl)) {
                    return tmp;
                }
            }
            return null;
        }
    }

    /**
     * Receives channel ids (1 sina, 2 timeline, 3 friend, 4 sms) in ascending configured index
     * order.
     */
    public interface OnShareSupportedChannelsCallback {
        public void onSupportedChannels(List<Integer> list);
    }

    public interface OnShareCallback {
        public void onShareResult(KDShareResult result);
    }

    /**
     * onImageDownloading fires when a share is requested while its image is still downloading.
     * onImageDownloadFinished fires after each download that completes or fails while its URL is
     * still held.
     */
    public interface DialogTransListener {
        public void onImageDownloading();

        public void onImageDownloadFinished();
    }
}
