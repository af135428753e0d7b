/*
 * Builds Weibo share requests that carry both text and an image, for several fixed occasions and
 * one caller-defined case. Each public method creates a fresh KDShareSinaWeiboMultiModel tagged
 * with a source code. It fills the text and bitmap from the App singleton's promotion manager or
 * from its own arguments, sets fallback values and two bitmap flags, and passes the model to the
 * inherited startShare with the same WEIBO_MULTI action string. The class keeps no state, so the
 * methods can be called in any order. Only shareAfterPay and shareCustom forward a callback; the
 * others pass null.
 */
package com.normelor.platform.share.facade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.normelor.platform.share.api.KDShareCallback;
import com.normelor.platform.share.domain.KDShareDefaultValue;
import com.normelor.platform.share.model.KDShareSinaWeiboMultiModel;
import com.normelor.platform.share.utils.ShareUtils;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.SinaWeiboShareActivity;
import com.selnoren.taxi.passenger.response.ShareInfoAfterLottery;
import com.selnoren.taxi.passenger.response.ShareInfoAfterPayResponse;
import com.selnoren.taxi.passenger.response.ShareInfoAlipay;

/**
 * Binds KDShareAbstFacade to SinaWeiboShareActivity as its type argument.
 */
public class KDShareSinaWeiboMultiFacade extends KDShareAbstFacade<SinaWeiboShareActivity> {

    /**
     * 分享在支付之前
     */
    public void shareBeforePay(Context context) {
        KDShareSinaWeiboMultiModel model = new KDShareSinaWeiboMultiModel(1);
        String text = App.getInstance().getPromotionManager().getShareText();
        // The emptiness test runs on the removeSpaces result, and TextUtils.isEmpty also accepts
        // null, so a text that strips to nothing falls back to SHARE_TEXT_VERSION. A non-empty
        // text is stored as fetched, not in its stripped form, so any spaces it holds are kept.
        if(TextUtils.isEmpty(ShareUtils.removeSpaces(text))){
            model.text = KDShareDefaultValue.SHARE_TEXT_VERSION;
        }else{
            model.text = text;
        }
        // This case supplies its own text and image directly, so both fallback fields are left
        // null.
        model.defaultText = null;
        model.bitmap = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_before_pay_default);
        model.defaultBitmap = null;
        model.bitmapWithWaterIcon = false;
        model.recycleBitmaps = true;

        startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_MULTI", model, null);
    }

    /**
     * 支付宝分享
     */
    public void shareAlipayInfo(Context context) {
        KDShareSinaWeiboMultiModel model = new KDShareSinaWeiboMultiModel(2);
        ShareInfoAlipay shareInfoAlipay = App.getInstance().getPromotionManager().getAlipayShareInfoAlt();
        // Without share info, text is not assigned here and the model only gets the fixed
        // defaultText below.
        if(shareInfoAlipay != null){
            model.text = shareInfoAlipay.getText();
        }
        model.defaultText = "\u4eca\u5929\u7528\u4e00\u6253\u8f66\u795e\u5668\uff0c\u51e0\u5206\u949f\u5c31\u6709\u8f66\u6765\u63a5\u6211\u4e86\u300280\u4e2a\u57ce\u5e02\uff08\u542b\u9999\u6e2f\uff09\u90fd\u53ef\u4f7f\u7528\uff0c\u592a\u8d5e\u4e86\uff01\u4f60\u4e5f\u6765\u8bd5\u8bd5\u5427\uff0c\u6233\u8fd9\u91cc\u4e0b\u8f7d\uff1ahttp://taxi.example/cellphone.html @\u51fa\u884c\u793a\u4f8b";
        // Unlike shareBeforePay, the main image comes from the promotion manager. The packaged
        // drawable moves to defaultBitmap, and bitmapWithWaterIcon is turned on.
        model.bitmap = App.getInstance().getPromotionManager().getAlipayBitmap();
        model.defaultBitmap = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_before_pay_default);
        model.bitmapWithWaterIcon = true;
        model.recycleBitmaps = true;

        startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_MULTI", model, null);
    }


    /**
     * 支付后分享
     */
    public void shareAfterPay(Context context, KDShareCallback callback) {
        KDShareSinaWeiboMultiModel model = new KDShareSinaWeiboMultiModel(3);
        // Takes the getSharewordsina text from the after-pay info, and the fallback text comes
        // from a string resource rather than a literal.
        ShareInfoAfterPayResponse.ShareInfoAfterPay shareInfoAfterPay = App.getInstance().getPromotionManager().getAfterPayShareInfo();
        if(shareInfoAfterPay != null){
            model.text = shareInfoAfterPay.getSharewordsina();
        }
        model.defaultText = App.getInstance().getResources().getString(R.string.alipay_after_share_weibo_default);
        model.bitmap = App.getInstance().getPromotionManager().getAfterPayBitmap();
        model.defaultBitmap = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_before_pay_default);
        model.bitmapWithWaterIcon = true;
        // This is the only fixed share in this class that sets recycleBitmaps to false; its main
        // bitmap is the one returned by getAfterPayBitmap.
        model.recycleBitmaps = false;

        startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_MULTI", model, callback);
    }


    /**
     * 中奖后分享
     */
    public void shareLottery(Context context) {
        // Reads the Alt variant of the lottery info and uses its getGtext value unmodified, with a
        // literal as defaultText.
        KDShareSinaWeiboMultiModel model = new KDShareSinaWeiboMultiModel(999);
        ShareInfoAfterLottery shareInfoAfterLottery = App.getInstance().getPromotionManager().getLotteryShareInfoAlt();
        if(shareInfoAfterLottery != null){
            model.text = shareInfoAfterLottery.getGtext();
        }
        model.defaultText = "\u54c7\u585e\uff0c\u6211\u4e2d\u5956\u9e1f\uff01@\u51fa\u884c\u793a\u4f8b \u73b0\u5728\u6253\u8f66\u8fd8\u80fd\u62bd\u5956\uff01\u4e2d\u5956\u7387100%\uff0c\u4f60\u4e5f\u6765\u8bd5\u8bd5\u5427\uff0c\u6233\u8fd9\u91cc\u4e0b\u8f7dhttp://taxi.example/cellphone.html";
        model.bitmap = App.getInstance().getPromotionManager().getLotteryBitmap();
        model.defaultBitmap = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.share_before_pay_default);
        model.bitmapWithWaterIcon = true;
        model.recycleBitmaps = true;

        startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_MULTI", model, null);
    }


    /**
     * 自定义分享
     *
     * @param text weibo text
     * @param bitmap weibo image
     * @param recycleBitmap whether or not recycle bitmap
     * @param sourceType share source type
     * @param callback share callback
     */
    public void shareCustom(Context context,
            String text,
            Bitmap bitmap,
            boolean recycleBitmap,
            int sourceType,
            KDShareCallback callback){

        // The caller's sourceType goes straight into the model, and no fallback text or image is
        // set. bitmapWithWaterIcon is not assigned, so the model's own initial value applies.
        KDShareSinaWeiboMultiModel model = new KDShareSinaWeiboMultiModel(sourceType);
        model.text = text;
        model.defaultText = null;
        model.bitmap = bitmap;
        model.defaultBitmap = null;
        model.recycleBitmaps = recycleBitmap;

        startShare(context, "com.selnoren.taxi.passenger.SHARE_TYPE_WEIBO_MULTI", model, callback);
    }
}
