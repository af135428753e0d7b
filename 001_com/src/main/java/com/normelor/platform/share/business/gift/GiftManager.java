/*
 * Drives the sharing and welfare features of one screen: it asks the server what to display at the
 * passenger's last known location, shows a welfare dialog with a downloaded banner, fetches the
 * share configuration and shares to Sina Weibo, the timeline or a friend. Requests go out through
 * HttpRequest with a GiftResponseHandler bound to the main looper, which routes replies by request
 * code. A pending WelfareDialogTask is kept in welfareTask through static accessors and shown by
 * tryShowWelfare only when the dialog event listener allows it. Share results come back through
 * the KDShareCallback methods.
 */
package com.normelor.platform.share.business.gift;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.normelor.platform.PLog;
import com.normelor.platform.share.api.KDShareCallback;
import com.normelor.platform.share.domain.KDShareResult;
import com.normelor.platform.share.facade.KDShareProxy;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.base.KDHttpHandler;
import com.selnoren.taxi.passenger.http.HttpRequest;
import com.selnoren.taxi.passenger.manager.gardevia.GardeviaUploader;
import com.mivalio.bridge.http.taxi.response.KDShareConfiguration;
import com.mivalio.bridge.http.taxi.response.KDShareConfigurationResponse;
import com.selnoren.taxi.passenger.response.ShareBonus;
import com.selnoren.taxi.passenger.response.ShareDisplayBean;
import com.selnoren.taxi.passenger.response.ShareDisplayResponse;
import com.selnoren.taxi.passenger.ut.KDUTManager;
import com.selnoren.taxi.passenger.utils.ImageDownloader;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.utils.alertdialog.KDAlertDialogTransListener;

import unnamed.GiftDialogEventAdapter;
import unnamed.GiftImageDownloadListener;
import unnamed.GiftBannerLayoutListener;
import unnamed.GiftConfirmListener;
import unnamed.GiftCancelListener;

public class GiftManager implements KDShareCallback {
    public static final double DEFAULT_SCALE = 4.0f;

    private static final String TAG = GiftManager.class.getSimpleName();

    private OnGiftSharingPerformListener sharingListener;
    /**
     * Defaults to a GiftDialogEventAdapter from the constructor; tryShowWelfare calls it without a
     * null check, so it must not be replaced with null.
     */
    private OnGiftDialogEventListener dialogEventListener;

    /**
     * Sent as the type argument of the share configuration request.
     */
    private int shareType;
    // 获取分享界面的渠道
    private String channel;
    private String userId;

    private GiftResponseHandler handler;
    /**
     * Pending welfare dialog; set from outside through setWelfareTask and cleared by
     * tryShowWelfare once posted.
     */
    private WelfareDialogTask welfareTask;

    private KDAlertDialogTransListener dialogListener;

    /**
     * Null until a share configuration response arrives; performShare does nothing before then.
     */
    private KDShareProxy shareProxy;
    private KDShareProxy.KDShareSupportedChannelsCallback channelsCallback;
    private Activity activity;

    public interface OnGiftDialogEventListener {
        public boolean canShowDialog();

        public void onDialogEvent(int type, String text, String jsonStr);
    }

    public GiftManager(int shareType, final String userId, final String channel, Activity activity,
                       KDAlertDialogTransListener dialogListener) {
        this.dialogListener = dialogListener;
        this.shareType = shareType;
        this.userId = userId;
        this.channel = channel;
        this.activity = activity;
        // Bound to the main looper so response handling and posted tasks run on the UI thread.
        handler = new GiftResponseHandler(Looper.getMainLooper());
        dialogEventListener = new GiftDialogEventAdapter(this);
    }

    public void setDialogEventListener(OnGiftDialogEventListener listener) {
        dialogEventListener = listener;
    }

    public void setChannelsCallback(KDShareProxy.KDShareSupportedChannelsCallback callback) {
        this.channelsCallback = callback;
    }

    public interface OnGiftSharingPerformListener {
        void onGiftSharinggPerformUnPermit();
    }

    public void setSharingListener(OnGiftSharingPerformListener listener) {
        sharingListener = listener;
    }

    public void setUserId(String id) {
        this.userId = id;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 请求分享展示信息，参数依次是纬度、经度、类型（1代表出租车、2代表专车）、
     * 分享展示的位置、分享获取的渠道
     */
    public void requestTaxiShareDisplay() {
        AMapLocation location = App.getInstance().getLocationManager().getLastLocation();
        if (location != null) {
            // Arguments 1 and 5 are the taxi type and the display position; with no last known
            // location no request is sent.
            requestShareDisplay(location.getLatitude(), location.getLongitude(), 1, 5, channel);
        }
    }

    public void requestSpcarShareDisplay() {
        AMapLocation location = App.getInstance().getLocationManager().getLastLocation();
        // Same request with type 2 for the special car; also skipped without a location.
        if (location != null) {
            requestShareDisplay(location.getLatitude(), location.getLongitude(), 2, 5, channel);
        }
    }

    private void requestShareDisplay(double lat, double lon, int type, int stype, String channel) {
        // Sent as request 70103, which GiftResponseHandler routes to handleShareDisplay.
        HttpRequest.getInstance().reportStayPoint(70103, userId,
                lat, lon, type, stype, channel, handler);
    }

    public void onWelfareDataReady(String body) {
        // Parses the body exactly like a 70103 response, then runs any pending welfare task
        // directly on the calling thread rather than posting it.
        handler.handleShareDisplay(body);
        if (welfareTask != null) {
            welfareTask.run();
        }
    }

    public void tryShowWelfare() {
        // Three cases: allowed with a pending task posts it and clears the field so it shows once;
        // allowed without a task, or not allowed at all, notifies sharingListener instead, when
        // one is set.
        if (dialogEventListener.canShowDialog()) {
            if (welfareTask != null) {
                // A zero delay still defers the dialog to the handler's main-thread queue instead
                // of showing it inside this call.
                handler.postDelayed(welfareTask, 0);
                welfareTask = null;
            } else if (sharingListener != null) {
                sharingListener.onGiftSharinggPerformUnPermit();
            }
        } else {
            if (sharingListener != null) {
                sharingListener.onGiftSharinggPerformUnPermit();
            }
        }
    }

    public void performShare(int position) {
        if (shareProxy != null) {
            // Position 1 shares to Sina Weibo, 2 to the timeline and 3 to a friend, each after
            // logging two tracking events; any other value is ignored.
            switch (position) {
                case 1:
                    KDUTManager.trackEvent("TIi");
                    GardeviaUploader.sendEvent("TMk");
                    shareProxy.shareSina();
                    break;
                case 2:
                    KDUTManager.trackEvent("TIh");
                    GardeviaUploader.sendEvent("TMl");
                    shareProxy.shareTimeline();
                    break;
                case 3:
                    KDUTManager.trackEvent("TIj");
                    GardeviaUploader.sendEvent("TMm");
                    shareProxy.shareFriend();
                    break;
            }
        }
    }

    public class GiftResponseHandler extends KDHttpHandler {
        public static GiftManager getManager(GiftResponseHandler responseHandler) {
            return responseHandler.getOuter();
        }

        public GiftResponseHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void onHttpResponse(final int reqCode, final String body) {
            // The base handler sees every response first; then 70103 and 70102 are dispatched, and
            // other codes get no extra handling.
            super.onHttpResponse(reqCode, body);
            if (reqCode == 70103) {
                handleShareDisplay(body);
            } else if (reqCode == 70102) {
                handleShareConfiguration(body);
            }
        }

        public void handleShareDisplay(String body) {
            ShareDisplayResponse response = JsonUtil.fromJson(body, ShareDisplayResponse.class);
            // Only code 0 with a non-null result continues; the listener gets the stype, button
            // text and raw body, then the banner download starts with a listener holding this
            // handler and the bean.
            if (response != null && response.getCode() == 0) {
                final ShareDisplayBean surl = response.getResult();
                if (surl != null) {
                    if (getDialogEventListener(GiftManager.this) != null) {
                        getDialogEventListener(GiftManager.this).onDialogEvent(surl.getStype(),
                                surl.getButtontxt(), body);
                    }
                    ImageDownloader.download(surl.getSurl(), new GiftImageDownloadListener(
                            this, surl));
                }
            }
        }

        private void handleShareConfiguration(String body) {
            KDShareConfigurationResponse response = JsonUtil.fromJson(body,
                    KDShareConfigurationResponse.class);
            PLog.info(TAG, "response = " + response);
            if (response != null) {
                KDShareConfiguration configuration = response.getResult();
                // Every configuration response builds a new proxy at position 5, replacing the
                // previous one, even if the result inside is null.
                shareProxy = new KDShareProxy(getActivity(GiftManager.this), configuration, 5,
                        GiftManager.this);
                // channelsCallback is whatever setChannelsCallback last stored, possibly null.
                shareProxy.queryChannels(channelsCallback);
            }
        }

        private GiftManager getOuter() {
            return GiftManager.this;
        }
    }

    /**
     * Builds and shows the welfare dialog from a display bean and banner drawable; created without
     * data, it stays inert until setData.
     */
    public class WelfareDialogTask implements Runnable {
        private ShareDisplayBean displayBean;
        private Drawable image;
        private Activity activity;

        public static GiftManager getManager(WelfareDialogTask task) {
            return task.getOuter();
        }

        public static ShareDisplayBean getDisplayBeanOf(WelfareDialogTask task) {
            return task.displayBean;
        }

        public WelfareDialogTask(Activity activity) {
            this.activity = activity;
        }

        public WelfareDialogTask(ShareDisplayBean bean, Activity activity, Drawable image) {
            this.displayBean = bean;
            this.activity = activity;
            this.image = image;
        }

        public void setData(ShareDisplayBean bean, Drawable drawable) {
            this.displayBean = bean;
            this.image = drawable;
        }

        public ShareDisplayBean getDisplayBean() {
            return displayBean;
        }

        @Override
        public void run() {
            // Nothing happens while displayBean is null, as after the one-argument constructor
            // until setData is called.
            if (displayBean != null) {
                View welfare = LayoutInflater.from(activity).inflate(
                        R.layout.cancelable_alert_welfare_dialog, null);
                ((TextView) ViewUtils.findView(welfare, R.id.dialog_title)).setText(displayBean
                        .getStitle());
                ((TextView) ViewUtils.findView(welfare, R.id.dialog_msg)).setText(displayBean.getSubtitle());
                ImageView showImg = (ImageView) ViewUtils.findView(welfare, R.id.net_img);
                showImg.setImageDrawable(image);
                // The layout listener gets this task and the image view and runs on global layout
                // of the view tree.
                showImg.getViewTreeObserver().addOnGlobalLayoutListener(new GiftBannerLayoutListener(this, showImg));
                // The view is built either way, but the dialog is shown only if this task's
                // activity is not finishing; its confirm and cancel listeners both receive this
                // task.
                if (!activity.isFinishing()) {
                    dialogListener.getNewAlertDialogUtils().showSingleButtonCustomDialog(activity, welfare, displayBean.getButtontxt(),
                            new GiftConfirmListener(this), true, true,
                            new GiftCancelListener(this));
                }
            }
        }

        private GiftManager getOuter() {
            return GiftManager.this;
        }
    }

    /**
     * No action on the general share result.
     */
    @Override
    public void onShareCallback(KDShareResult shareResult) {
    }

    @Override
    public void onShareStepUploadCallback(KDShareResult shareResult, ShareBonus shareBonus) {
        // A finishing activity gets no dialog.
        if (activity.isFinishing()) return;
        // Only reacts to results from position 5, the position this manager gives its share proxy.
        if (shareResult != null && shareBonus != null && shareResult.position == 5) {
            String notice = null;
            // vtype 1 picks the taxi notice and 2 the special car notice; the bonus value fills
            // the notice, so a value of 5 is inserted as "5".
            if (shareBonus.getVtype() == 1) {
                notice = activity
                        .getString(R.string.voucher_promotion_share_upload_callback_notice_taxi);
            } else if (shareBonus.getVtype() == 2) {
                notice = activity
                        .getString(R.string.voucher_promotion_share_upload_callback_notice_spcar);
            }
            dialogListener.getAlertDialogUtils()
                    .showAlertDialog(activity,
                            activity.getString(R.string.specialcar_voucher_dialog_title),
                            String.format(notice, String.valueOf(shareBonus.getValue())),
                            activity.getString(R.string.voucher_promotion_share_upload_callback_btn),
                            null);
        }
    }

    /**
     * Shake-share results are ignored here.
     */
    @Override
    public void onShakeShareCallBack(KDShareResult shareResult, boolean isTaxiShareSuccess,
            String voucherTip) {

    }

    /**
     * 请求分享配置
     */
    public void requestShareConfiguration() {
        PLog.verbose(TAG, "getShareConfiguration() method called!");
        // Unlike the display requests, this one is sent even without a location, with 0.0 for both
        // coordinates.
        double lat = 0.0;
        double lon = 0.0;
        AMapLocation location = App.getInstance().getLocationManager().getLastLocation();
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
        // Uses shareType and display position 5; replies reach handler, which treats code 70102 as
        // a share configuration.
        HttpRequest.getInstance().reportPoiClick(userId, lat, lon, shareType,
                5, channel, handler);

    }

    /**
     * Static accessors give the handler, task and listener classes access to private state.
     */
    public static OnGiftDialogEventListener getDialogEventListener(GiftManager manager) {
        return manager.dialogEventListener;
    }

    public static Activity getActivity(GiftManager manager) {
        return manager.activity;
    }

    public static void setWelfareTask(GiftManager manager, WelfareDialogTask task) {
        manager.welfareTask = task;
    }

    public static WelfareDialogTask getWelfareTask(GiftManager manager) {
        return manager.welfareTask;
    }

    public static String getTag() {
        return TAG;
    }
}
