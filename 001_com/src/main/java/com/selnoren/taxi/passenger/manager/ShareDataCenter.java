package com.selnoren.taxi.passenger.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.response.AlipayInfoResponse;
import com.selnoren.taxi.passenger.response.PromotionInfoResponse;
import com.selnoren.taxi.passenger.response.ShareInfoAfterLottery;
import com.selnoren.taxi.passenger.response.ShareInfoBeforeLottery;
import com.selnoren.taxi.passenger.utils.Utils;

import java.io.File;

/**
 * 当前行程的分享与抽奖数据: 订单、活动、抽奖前后的分享文案、支付宝分享信息、地图截图与分享图.
 * 等待与聊天界面写入, 分享与抽奖界面读出. 按 url 取的图片是下载到 Utils.imageDir 的缓存文件.
 */
public class ShareDataCenter {

	/** 分享来源: 1 等待界面, 2 抽奖后, 3 其它聊天界面 */
	private int shareFrom;
	private String orderId;
	private int orderState;
	private int lotteryState;
	private PromotionInfoResponse.PromotionInfo promotionInfo;
	private String shareMessageInfo;
	private String shareInfo;
	private AlipayInfoResponse.AlipayInfo alipayInfo;
	private ShareInfoBeforeLottery timelineShareInfo;
	private ShareInfoBeforeLottery sinaShareInfo;
	private ShareInfoAfterLottery shareTimeline;
	private ShareInfoAfterLottery shareSina;
	private Bitmap mapBitmap;
	private Bitmap shareBitmap;

	public int getShareFrom() {
		return shareFrom;
	}

	public void setShareFrom(int shareFrom) {
		this.shareFrom = shareFrom;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public void setLotteryState(int lotteryState) {
		this.lotteryState = lotteryState;
	}

	public PromotionInfoResponse.PromotionInfo getPromotionInfo() {
		return promotionInfo;
	}

	public PromotionInfoResponse.PromotionInfo getPromotion() {
		return promotionInfo;
	}

	public void setPromotionInfo(PromotionInfoResponse.PromotionInfo promotionInfo) {
		this.promotionInfo = promotionInfo;
	}

	public void setShareMessageInfo(String shareMessageInfo) {
		this.shareMessageInfo = shareMessageInfo;
	}

	public void setShareInfo(String shareInfo) {
		this.shareInfo = shareInfo;
	}

	public AlipayInfoResponse.AlipayInfo getAlipayInfo() {
		return alipayInfo;
	}

	public void setAlipayInfo(AlipayInfoResponse.AlipayInfo alipayInfo) {
		this.alipayInfo = alipayInfo;
	}

	public void setTimelineShareInfo(ShareInfoBeforeLottery info) {
		this.timelineShareInfo = info;
	}

	public void setSinaShareInfo(ShareInfoBeforeLottery info) {
		this.sinaShareInfo = info;
	}

	public ShareInfoBeforeLottery getWechatBeforeLotteryInfo() {
		return timelineShareInfo;
	}

	public ShareInfoBeforeLottery getWeiboBeforeLotteryInfo() {
		return sinaShareInfo;
	}

	public void setShareTimeline(ShareInfoAfterLottery info) {
		this.shareTimeline = info;
	}

	public void setShareSina(ShareInfoAfterLottery info) {
		this.shareSina = info;
	}

	public ShareInfoAfterLottery getWechatAfterLotteryInfo() {
		return shareTimeline;
	}

	public ShareInfoAfterLottery getWeiboAfterLotteryInfo() {
		return shareSina;
	}

	public Bitmap getMapBitmap() {
		return mapBitmap;
	}

	public void setMapBitmap(Bitmap mapBitmap) {
		this.mapBitmap = mapBitmap;
	}

	public void setShareBitmap(Bitmap shareBitmap) {
		this.shareBitmap = shareBitmap;
	}

	/** 抽奖前分享的图: 地图截图 */
	public Bitmap getBeforeLotteryShareImage() {
		return mapBitmap;
	}

	public Bitmap getBeforeLotteryShareThumb() {
		ShareInfoBeforeLottery info = timelineShareInfo != null ? timelineShareInfo : sinaShareInfo;
		return info == null ? null : getCachedBitmap(info.getIcon());
	}

	/** 抽奖后分享的图: 抽奖界面存下的图 */
	public Bitmap getAfterLotteryShareImage() {
		return shareBitmap;
	}

	public Bitmap getAfterLotteryShareThumb() {
		ShareInfoAfterLottery info = shareTimeline != null ? shareTimeline : shareSina;
		return info == null ? null : getCachedBitmap(info.getGicon());
	}

	public Bitmap getAlipayShareImage() {
		return alipayInfo == null ? null : getCachedBitmap(alipayInfo.getShareimgurl());
	}

	public Bitmap getAlipayShareThumb() {
		return alipayInfo == null ? null : getCachedBitmap(alipayInfo.getShareiconurl());
	}

	/** 活动进行中时可直接分享(分享横幅), 否则打开分享菜单 */
	public boolean canShareDirectly(Context context, boolean afterLottery) {
		if (afterLottery) {
			return shareTimeline != null || shareSina != null;
		}
		return promotionInfo != null;
	}

	/** url 对应的缓存图片, 没有下载过时为 null */
	public Bitmap getCachedBitmap(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String fileName = Utils.stripDirectory(url);
		if (TextUtils.isEmpty(fileName)) {
			return null;
		}
		File file = new File(Utils.imageDir + File.separator + fileName);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
