/*
 * Builds WeChat share requests for the friend and timeline facades, which differ only in what
 * isTimelineShare returns. That flag picks the model's first constructor code: 2 when true, 3 when
 * false. It is also passed as the model's third argument and selects the TIMELINE or FRIEND
 * variant of each action string. For promotion content, each method reads info from the App
 * singleton's promotion manager and picks a link model or an image-text model depending on whether
 * a URL is left after removeSpaces. The chosen model then goes to the inherited startShare. No
 * fields are kept, so calls are independent.
 */
package com.normelor.platform.share.facade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.normelor.platform.share.api.KDShareCallback;
import com.normelor.platform.share.model.KDShareWechatImageTextModel;
import com.normelor.platform.share.model.KDShareWechatLinkModel;
import com.normelor.platform.share.utils.ShareUtils;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.response.ShareInfoAfterLottery;
import com.selnoren.taxi.passenger.response.ShareInfoAfterPayResponse;
import com.selnoren.taxi.passenger.response.ShareInfoAlipay;

public abstract class KDShareWechatAbstFacade<T> extends KDShareAbstFacade<T> {

    /**
     * Called several times during a single share, so it must return the same value each time. The
     * model codes and the action string are chosen by separate calls.
     */
    protected abstract boolean isTimelineShare();

    /**
     * 告诉朋友，分享应用下载链接
     *
     */
    public void shareAppLink(Context context) {
        // The second constructor argument is the source code, here 1, in the same position where
        // shareLink passes its sourceType.
        KDShareWechatLinkModel shareModel = new KDShareWechatLinkModel(isTimelineShare() ? 2 : 3, 1, isTimelineShare());
        shareModel.url = "http://www.taxi.example/cellphone.html";
        shareModel.title = App.getInstance().getResources().getString(R.string.share_wechat_tell_friend_title);
        shareModel.defaultTitle = null;
        // A description is set only when isTimelineShare() is true; the friend variant sends the
        // title with a null description.
        shareModel.description = isTimelineShare() ? App.getInstance().getResources().getString(R.string.share_wechat_tell_friend_value) : null;
        shareModel.icon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_icon_default);
        shareModel.defaultIcon = null;
        shareModel.recycleBitmaps = true;

        startShare(context, isTimelineShare() ? "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_LINK" : "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_LINK", shareModel, null);
    }

    /**
     * 支付宝内容分享
     */
    public void shareAlipayContent(Context context) {
        // Set only when the link path below starts a share. This makes the image-text fallback run
        // exactly when no link share was started, so the two never both fire.
        boolean isAlipayLinkShare = false;
        {
            ShareInfoAlipay shareInfoAlipay = App.getInstance().getPromotionManager().getAlipayShareInfo();
            if(shareInfoAlipay != null){
                // Both values are space-stripped, but only the URL decides the path. An info whose
                // URL removeSpaces reduces to empty still goes to image-text, even if its text is
                // set.
                String url = ShareUtils.removeSpaces(shareInfoAlipay.getUrl());
                String title = ShareUtils.removeSpaces(shareInfoAlipay.getText());
                if(!TextUtils.isEmpty(url)){
                    isAlipayLinkShare = true;
                    KDShareWechatLinkModel model = new KDShareWechatLinkModel(isTimelineShare() ? 2 : 3, 2, isTimelineShare());
                    model.url = url;
                    model.title = title;
                    // The stripped title may be empty, so a string resource is stored as
                    // defaultTitle beside it.
                    model.defaultTitle = App.getInstance().getResources().getString(R.string.share_wechat_friend_share_title);
                    model.description = null;
                    model.icon = App.getInstance().getPromotionManager().getAlipayIconBitmap();
                    model.defaultIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_icon_default);
                    model.recycleBitmaps = true;

                    startShare(context, isTimelineShare() ? "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_LINK" : "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_LINK", model, null);
                }
            }
        }

        // Reached when the info is null or its stripped URL is empty. Shares the promotion bitmap,
        // with the packaged drawable as defaultBitmap.
        if(!isAlipayLinkShare){
            KDShareWechatImageTextModel model = new KDShareWechatImageTextModel(isTimelineShare() ? 2 : 3, 2, isTimelineShare());
            model.bitmap = App.getInstance().getPromotionManager().getAlipayBitmap();
            model.defaultBitmap = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_before_pay_default);
            model.bitmapWithWaterIcon = true;
            model.recycleBitmaps = true;

            startShare(context, isTimelineShare() ? "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_IMAGETEXT" : "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_IMAGETEXT", model, null);
        }
    }


    /**
     * 支付后内容分享
     */
    public void shareAfterPayContent(Context context, KDShareCallback callback) {
        // Has three outcomes, and each one passes the caller's callback. Info with a non-empty
        // stripped icon URL gives a link share, and info without one gives an image-text share. No
        // info gives a fixed link share with a built-in address, title and packaged icon.
        ShareInfoAfterPayResponse.ShareInfoAfterPay shareInfoAfterPay = App.getInstance().getPromotionManager().getAfterPayShareInfo();
        if(shareInfoAfterPay != null){
            String iconUrl = ShareUtils.removeSpaces(shareInfoAfterPay.getShareiconurl());
            String sharedWords = ShareUtils.removeSpaces(shareInfoAfterPay.getSharewordtl());
            if(!TextUtils.isEmpty(iconUrl)){
                KDShareWechatLinkModel model = new KDShareWechatLinkModel(isTimelineShare() ? 2 : 3, 3, isTimelineShare());
                // The value read by getShareiconurl is used as the link target, and the stripped
                // timeline share words become its title.
                model.url = iconUrl;
                model.title = sharedWords;
                model.defaultTitle = App.getInstance().getResources().getString(R.string.alipay_after_share_timeline_default);
                model.description = null;
                model.icon = App.getInstance().getPromotionManager().getAfterPayBitmap();
                model.defaultIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_icon_default);
                // recycleBitmaps is false for this link model, whose icon is the bitmap returned
                // by getAfterPayBitmap.
                model.recycleBitmaps = false;

                startShare(context, isTimelineShare() ? "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_LINK" : "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_LINK", model, callback);
            }else{
                KDShareWechatImageTextModel model = new KDShareWechatImageTextModel(isTimelineShare() ? 2 : 3, 3, isTimelineShare());
                model.bitmap = App.getInstance().getPromotionManager().getAfterPayBitmap();
                model.defaultBitmap = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_before_pay_default);
                model.bitmapWithWaterIcon = true;
                model.recycleBitmaps = true;

                startShare(context, isTimelineShare() ? "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_IMAGETEXT" : "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_IMAGETEXT", model, callback);
            }
        }else{
            // With no after-pay info, every field here is fixed, so defaultTitle and defaultIcon
            // are left null.
            KDShareWechatLinkModel model = new KDShareWechatLinkModel(isTimelineShare() ? 2 : 3, 3, isTimelineShare());
            model.url = "http://taxi.example/cellphone.html";
            model.title = "\u6211\u7528\u300c\u51fa\u884c\u793a\u4f8b\u300d\u5f88\u5feb\u5c31\u6253\u5230\u4e86\u8f66\uff0c\u63a8\u8350\u7ed9\u5c0f\u4f19\u4f34\u4eec";
            model.defaultTitle = null;
            model.description = null;
            model.icon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_icon_default);
            model.defaultIcon = null;
            model.recycleBitmaps = true;

            startShare(context, isTimelineShare() ? "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_LINK" : "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_LINK", model, callback);
        }
    }


    /**
     * 中奖内容分享
     */
    public void shareLotteryContent(Context context) {
        // Makes the same three-way choice as shareAfterPayContent, using source code 999 and no
        // callback. The lottery info's getGurl and getGtext supply the link and the title.
        ShareInfoAfterLottery shareInfoAfterLottery = App.getInstance().getPromotionManager().getLotteryShareInfo();
        if(shareInfoAfterLottery != null){
            String iconUrl = ShareUtils.removeSpaces(shareInfoAfterLottery.getGurl());
            String sharedWords = ShareUtils.removeSpaces(shareInfoAfterLottery.getGtext());
            if(!TextUtils.isEmpty(iconUrl)){
                KDShareWechatLinkModel model = new KDShareWechatLinkModel(isTimelineShare() ? 2 : 3, 999, isTimelineShare());
                model.url = iconUrl;
                model.title = sharedWords;
                model.defaultTitle = App.getInstance().getResources().getString(R.string.share_wechat_friend_share_title);
                model.description = null;
                // The link icon comes from getLotteryShareInfoAltBitmap, not from the
                // getLotteryBitmap used by the image-text branch, and recycleBitmaps is false.
                model.icon = App.getInstance().getPromotionManager().getLotteryShareInfoAltBitmap();
                model.defaultIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_icon_default);
                model.recycleBitmaps = false;

                startShare(context, isTimelineShare() ? "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_LINK" : "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_LINK", model, null);
            }else{
                KDShareWechatImageTextModel model = new KDShareWechatImageTextModel(isTimelineShare() ? 2 : 3, 999, isTimelineShare());
                model.bitmap = App.getInstance().getPromotionManager().getLotteryBitmap();
                model.defaultBitmap = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_before_pay_default);
                model.bitmapWithWaterIcon = true;
                model.recycleBitmaps = true;

                startShare(context, isTimelineShare() ? "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_IMAGETEXT" : "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_IMAGETEXT", model, null);
            }
        }else{
            // This is the fixed lottery fallback with its own literal title; the link and icon
            // match the after-pay fallback.
            KDShareWechatLinkModel model = new KDShareWechatLinkModel(isTimelineShare() ? 2 : 3, 999, isTimelineShare());
            model.url = "http://taxi.example/cellphone.html";
            model.title = "\u6211\u5728\u300c\u51fa\u884c\u793a\u4f8b\u300d\u4e2d\u5956\u5566\uff0c\u4f60\u4e5f\u6765\u8bd5\u8bd5\u5427";
            model.defaultTitle = null;
            model.description = null;
            model.icon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_icon_default);
            model.defaultIcon = null;
            model.recycleBitmaps = true;

            startShare(context, isTimelineShare() ? "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_LINK" : "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_LINK", model, null);
        }
    }


    /**
     * 自定义链接分享
     *
     * @param description share description
     * @param title share title
     * @param icon share icon
     * @param recycleBitmap whether or not recycle bitmap
     * @param sourceType share source type
     * @param callback share callback
     */
    public void shareLink(Context context, String link, String description, String title, Bitmap icon, boolean recycleBitmap, int sourceType, KDShareCallback callback){
        // Unlike shareAppLink, the caller's description is kept for both friend and timeline
        // shares. defaultTitle and defaultIcon are always filled from resources beside the
        // caller's title and icon.
        KDShareWechatLinkModel model = new KDShareWechatLinkModel(isTimelineShare() ? 2 : 3, sourceType, isTimelineShare());
        model.url = link;
        model.title = title;
        model.defaultTitle = App.getInstance().getResources().getString(R.string.share_wechat_friend_share_title);
        model.description = description;
        model.icon = icon;
        model.defaultIcon = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_wechat_icon_default);
        model.recycleBitmaps = recycleBitmap;

        startShare(context, isTimelineShare() ? "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_LINK" : "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_LINK", model, callback);
    }


    /**
     * 自定义图文分享
     *
     * @param bitmap share image
     * @param recycleBitmap whether or not recycle bitmap
     * @param sourceType share source type
     * @param callback share callback
     */
    public void shareImageText(Context context, Bitmap bitmap, boolean recycleBitmap, int sourceType, KDShareCallback callback){
        // No defaultBitmap is set and the water icon is turned off, so the caller's bitmap is the
        // only image the model carries.
        KDShareWechatImageTextModel model = new KDShareWechatImageTextModel(isTimelineShare() ? 2 : 3, sourceType, isTimelineShare());
        model.bitmap = bitmap;
        model.bitmapWithWaterIcon = false;
        model.recycleBitmaps = recycleBitmap;

        startShare(context, isTimelineShare() ? "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_IMAGETEXT" : "com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_IMAGETEXT", model, callback);
    }
}
