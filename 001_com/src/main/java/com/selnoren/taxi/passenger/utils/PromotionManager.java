/*
 * Holds in-memory state for sharing and for a lottery promotion tied to one order. That state
 * covers the share mode, type, text and url, the promotion info, the order id, and several
 * share-info objects. Setting a share-info object starts ImageDownloader downloads for its image
 * or icon urls. The matching bitmap getters later decode a file from Utils.imageDir named after
 * the last path segment of that url, and return null until such a file exists. Map, lottery and
 * Alipay screenshots are stored and fetched by ShareBitmapUtil, not kept here.
 * isPromotionAvailable combines the promotion info, the order's stored record and a per-user
 * counter from preferences.
 */
package com.selnoren.taxi.passenger.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.response.PromotionInfoResponse;
import com.selnoren.taxi.passenger.response.ShareInfoAfterLottery;
import com.selnoren.taxi.passenger.response.ShareInfoAfterPayResponse;
import com.selnoren.taxi.passenger.response.ShareInfoAlipay;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;
import com.selnoren.taxi.passenger.view.helper.ShareBitmapUtil;

import java.io.File;

/**
 * 分享相关数据保存
 */
public class PromotionManager {

    //分享样式
    private int mode = MODE_ONE;
    // 双分享模式下，哪个分享
    private int shareType;
    //分享文本
    private String shareText;
    //分享链接
    private String shareUrl;
    //当前活动信息
    private PromotionInfoResponse.PromotionInfo promotionInfo;
    //订单id
    private String orderId;
    /**
     * The Alt Alipay info is the one getAlipayIconBitmap decodes from. alipayShareInfo is only
     * stored and returned.
     */
    private ShareInfoAlipay alipayShareInfoAlt;
    private ShareInfoAlipay alipayShareInfo;
    //抽奖结束页
    private ShareInfoAfterLottery lotteryShareInfo;
    /**
     * The Alt lottery info is the one getLotteryShareInfoAltBitmap decodes from.
     */
    private ShareInfoAfterLottery lotteryShareInfoAlt;
    //支付完成页分享
    private ShareInfoAfterPayResponse.ShareInfoAfterPay afterPayShareInfo;

    /**
     * 地图截图获取及保存
     */
    public Bitmap getMapBitmap() { return ShareBitmapUtil.getMapBitmap(); }

    /**
     * The bitmap is handed straight to ShareBitmapUtil; this class keeps no reference to it.
     */
    public void saveMapBitmap(Bitmap bitmap) { ShareBitmapUtil.saveMapBitmap(bitmap); }

    /**
     * 抽奖分享图获取及保存
     */
    public Bitmap getLotteryBitmap() { return ShareBitmapUtil.getLotteryBitmap(); }

    public void saveLotteryBitmap(Bitmap bitmap) { ShareBitmapUtil.saveLotteryBitmap(bitmap); }

    /**
     * 支付宝分享截图
     */
    public void saveAlipayBitmap(Bitmap bitmap) { ShareBitmapUtil.saveAlipayBitmap(bitmap); }

    public Bitmap getAlipayBitmap() { return ShareBitmapUtil.getAlipayBitmap(); }

    /**
     * 当前订单是否满足活动条件
     */
    public boolean isPromotionAvailable(boolean checkLotteryTimes) {
        // Returns false before any query when there is no promotion info or the order id is empty.
        if (promotionInfo == null || TextUtils.isEmpty(orderId)) {
            return false;
        }
        int drawcount = promotionInfo.getDrawcount();
        int mdrawcount = promotionInfo.getMdrawcount();
        long protime = promotionInfo.getProtime();
        int proid = promotionInfo.getProid();

        // Queries the records provider for the row whose order_id matches the current order,
        // reading its created and promotion_id columns. Only the first returned row is used.
        Cursor cursor = App.getInstance().getContentResolver().query(TaxiURIField.RECORDS_URI, new String[]{"created", "promotion_id"}, "order_id = ?", new String[]{orderId}, null);
        long createdTime;
        int promotionId;
        try {
            // With no matching row the method returns false. The finally block closes the cursor
            // on both this early return and the normal path.
            if (!cursor.moveToFirst()) {
                return false;
            }
            createdTime = cursor.getLong(cursor.getColumnIndex("created"));
            promotionId = cursor.getInt(cursor.getColumnIndex("promotion_id"));
        } finally {
            cursor.close();
        }
        // True only when mdrawcount exceeds drawcount; for example, 5 and 3 give 2 > 0.
        boolean drawcountCanGet = mdrawcount - drawcount > 0;
        // A strict comparison of raw values: the order's created time must be later than protime,
        // so both must use the same unit.
        boolean inPROTime = createdTime > protime;
        // True only when the stored promotion_id is 0.
        boolean notInPromotion = promotionId == 0;
        boolean canlottery = false;
        // With no logged-in user, canlottery stays false. The per-user count for this proid must
        // be below 3, so counts 0, 1 and 2 pass.
        if (App.getInstance().getUserInfo() != null) {
            canlottery = KDPreferenceManager.getDefaultPreference().getPromotionCount(proid, App.getInstance().getUserInfo().getPid()) < 3;
        }
        // All three order checks must hold. The lottery count matters only when checkLotteryTimes
        // is true. For example, counts 5 and 3, a created time after protime, promotion_id 0 and a
        // user count of 3 give false with the flag set and true without it.
        return (drawcountCanGet && inPROTime && notInPromotion) && (checkLotteryTimes ? canlottery : true);
    }

    public void setPromotionInfo(PromotionInfoResponse.PromotionInfo promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public PromotionInfoResponse.PromotionInfo getPromotionInfo() {
        return promotionInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * shareType is an int field and starts at 0, which matches none of these constants until
     * setShareType is called.
     */
    public static final int SHARE_TYPE_ONE = 1;
    public static final int SHARE_TYPE_TWO = 2;
    public static final int SHARE_TYPE_THREE = 3;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public static final int MODE_ONE = 1;
    /**
     * mode starts as MODE_ONE until setMode is called.
     */
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setAlipayShareInfo(ShareInfoAlipay shareInfoAlipay) {
        // The icon download starts only for a non-null icon. Passing null clears the stored info
        // and downloads nothing.
        this.alipayShareInfo = shareInfoAlipay;
        if (shareInfoAlipay != null && shareInfoAlipay.getIcon() != null) {
            ImageDownloader.download(shareInfoAlipay.getIcon(), null);
        }
    }

    public void setAlipayShareInfoAlt(ShareInfoAlipay shareInfoAlipay) {
        // Same download rule as setAlipayShareInfo, but this stores the Alt value that
        // getAlipayIconBitmap reads.
        this.alipayShareInfoAlt = shareInfoAlipay;
        if (shareInfoAlipay != null && shareInfoAlipay.getIcon() != null) {
            ImageDownloader.download(shareInfoAlipay.getIcon(), null);
        }
    }

    public ShareInfoAfterLottery getLotteryShareInfo() {
        return lotteryShareInfo;
    }

    public void setLotteryShareInfo(ShareInfoAfterLottery shareInfoAfterLottery) {
        // Lottery info downloads its gicon url whenever that url is non-null.
        this.lotteryShareInfo = shareInfoAfterLottery;
        if (shareInfoAfterLottery != null && shareInfoAfterLottery.getGicon() != null) {
            ImageDownloader.download(shareInfoAfterLottery.getGicon(), null);
        }
    }

    public ShareInfoAfterLottery getLotteryShareInfoAlt() {
        return lotteryShareInfoAlt;
    }

    public void setLotteryShareInfoAlt(ShareInfoAfterLottery shareInfoAfterLottery) {
        // Same rule as setLotteryShareInfo. This Alt value is the one whose gicon is later
        // decoded.
        this.lotteryShareInfoAlt = shareInfoAfterLottery;
        if (shareInfoAfterLottery != null && shareInfoAfterLottery.getGicon() != null) {
            ImageDownloader.download(shareInfoAfterLottery.getGicon(), null);
        }
    }

    public ShareInfoAlipay getAlipayShareInfo() {
        return alipayShareInfo;
    }

    public ShareInfoAlipay getAlipayShareInfoAlt() {
        return alipayShareInfoAlt;
    }

    public ShareInfoAfterPayResponse.ShareInfoAfterPay getAfterPayShareInfo() {
        return afterPayShareInfo;
    }

    public void setAfterPayShareInfo(ShareInfoAfterPayResponse.ShareInfoAfterPay afterPayShareInfo) {
        // The image url and the icon url are each downloaded only when non-empty.
        // getAfterPayBitmap decodes only the image url.
        this.afterPayShareInfo = afterPayShareInfo;
        if (afterPayShareInfo != null) {
            if (!TextUtils.isEmpty(afterPayShareInfo.getShareimgurl())) {
                ImageDownloader.download(afterPayShareInfo.getShareimgurl(), null);
            }
            if (!TextUtils.isEmpty(afterPayShareInfo.getShareiconurl())) {
                ImageDownloader.download(afterPayShareInfo.getShareiconurl(), null);
            }
        }
    }

    /**
     * 支付完成页分享bitmap
     */
    public Bitmap getAfterPayBitmap() {
        // Returns null when there is no after-pay info or its image url is empty; otherwise
        // decodes the local file named after that url.
        return afterPayShareInfo == null || TextUtils.isEmpty(afterPayShareInfo.getShareimgurl()) ? null : decodeShareBitmap(afterPayShareInfo.getShareimgurl());
    }


    /**
     * 抽奖结束页用到的bitmap
     */
    public Bitmap getLotteryShareInfoAltBitmap() {
        // Returns null when there is no Alt lottery info or its gicon is empty.
        return lotteryShareInfoAlt == null || TextUtils.isEmpty(lotteryShareInfoAlt.getGicon()) ? null : decodeShareBitmap(lotteryShareInfoAlt.getGicon());
    }

    /**
     * 支付宝分享图标
     */
    public Bitmap getAlipayIconBitmap() {
        // Reads alipayShareInfoAlt, not alipayShareInfo. Returns null when it is missing or its
        // icon is empty.
        return alipayShareInfoAlt != null && !TextUtils.isEmpty(alipayShareInfoAlt.getIcon()) ? decodeShareBitmap(alipayShareInfoAlt.getIcon()) : null;
    }

    // 取链接最后一段作为文件名，从本地图片目录读取
    private Bitmap decodeShareBitmap(String url) {
        // The separator is escaped as a regex when it is a backslash; on Android it is "/".
        // String.split drops trailing empty pieces, so "a/b/pic.png" and "a/b/pic.png/" both end
        // in a usable segment. Any query text stays in the name; for example, "x.png?v=2" is
        // looked up as that whole string.
        String[] split = url.split(File.separatorChar == '\\' ? "\\\\" : File.separator);
        String name = split[split.length - 1];
        // An empty last segment gives null. Otherwise the result is null whenever the file is
        // missing or cannot be decoded.
        return TextUtils.isEmpty(name) ? null : BitmapFactory.decodeFile(new File(Utils.imageDir + File.separator + name).getAbsolutePath());
    }

}
