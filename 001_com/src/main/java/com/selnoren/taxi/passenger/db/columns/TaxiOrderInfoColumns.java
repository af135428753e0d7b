/*
 * Column names for locally stored taxi order rows, mixing order timing and polling fields, payment
 * amounts and type, post-payment sharing and promotion text, driver details and position, route
 * endpoints and voice-message fields. PaymentDAO, working on its records table, writes several of
 * these through literal strings that match the values here, such as pay_price, voucher_price,
 * charge_pay_type, updated and the share fields, and it reads name.
 */
package com.selnoren.taxi.passenger.db.columns;

import android.provider.BaseColumns;

/**
 * Extending BaseColumns adds _id and _count; order_id below is a separate column from the _id row
 * key.
 */
public interface TaxiOrderInfoColumns extends BaseColumns {
    public static final String aboardTime = "aboard_time";
    public static final String nearByTime = "near_by_time";
    public static final String orderExpireDuration = "order_expire_duration";
    public static final String created = "created";
    public static final String updated = "updated";
    public static final String orderPollingTime = "order_polling_time";
    public static final String reserveBannerFlag = "reserve_banner_flag";
    /**
     * PaymentDAO writes 2 here when it stores online payment amounts and 1 from
     * updateChargePayType.
     */
    public static final String chargePayType = "charge_pay_type";// 支付方式
    public static final String orderTransfer = "order_transfer";
    /**
     * pay_price and voucher_price are written together by PaymentDAO.updatePayPrice, which also
     * sets charge_pay_type to 2.
     */
    public static final String payPrice = "pay_price";
    public static final String evaluate = "evaluate";
    /**
     * These share and promotion names are the ones PaymentDAO.toContentValues fills from the
     * after-payment share response, together with updated.
     */
    public static final String shareBtnTitle = "sharebtntitle";
    public static final String shareWordSina = "sharewordsina";// 支付完成后的微博分享文本
    public static final String shareWordTl = "sharewordtl";// 支付完成后的朋友圈分享文本
    public static final String shareIconUrl = "shareiconurl";
    public static final String shareUrl = "shareurl";
    public static final String shareImgUrl = "shareimgurl";
    public static final String paySuccessWord = "paysuccessword";
    /**
     * The stored name is abord_banner_flag, and hangUp and enableCarpool keep mixed case, so
     * selections must use these constants exactly.
     */
    public static final String aboardBannerFlag = "abord_banner_flag";
    public static final String advId = "advid";//广告ID
    public static final String advName = "advname";//广告位名称
    public static final String showTip = "showtip";
    public static final String queryInterval = "queryinterval";//查询间隔
    public static final String promotionId = "promotion_id";//优惠券id
    public static final String proTitle = "protitle";//优惠券标题
    public static final String proImgUrl = "proimgurl";//优惠券图片地址
    public static final String userId = "user_id";//当前用户
    public static final String proUrl = "prourl";//优惠券URL地址
    public static final String payText = "paytext";//支付按钮或优惠券入口点击按钮文本
    public static final String alipayFlag = "alipay_flag";
    public static final String carPolling = "car_polling";
    public static final String proInfo = "prominfo";
    public static final String hangUp = "hangUp";
    public static final String discuss = "discuss";
    public static final String orderDelete = "order_delete";
    public static final String driverLng = "driver_lng";
    public static final String driverLat = "driver_lat";
    public static final String totalAccept = "totalaccept";
    public static final String goodComment = "goodcomment";
    public static final String carType = "cartype";
    public static final String isFree = "isfree";
    public static final String type = "type";
    public static final String newMsgCount = "newmsg_count";//新消息数量
    public static final String payResultShareBtnText = "payresult_share_btn_text";//支付成功的时候分享按钮文本
    public static final String payResultSharingType = "pay_result_sharing_type";//支付结果页面分享的类型
    public static final String paymentTimelineSharing = "payment_timeline_sharing";//支付成功微信朋友圈分享按钮状态
    /**
     * The taxi order key is order_id here, not the oid used by SpecialCarOrderColumns.
     */
    public static final String orderId = "order_id";//订单ID
    public static final String orderType = "order_type";//订单类型

    public static final String city = "city";
    public static final String tip = "tip";
    /**
     * The start point is from_loc with plain lat and lng; the destination is to_loc with dest_lat
     * and dest_lng.
     */
    public static final String fromLoc = "from_loc";
    public static final String lat = "lat";
    public static final String lng = "lng";
    public static final String toLoc = "to_loc";
    public static final String destLat = "dest_lat";
    public static final String destLng = "dest_lng";
    public static final String sndPath = "snd_path";
    public static final String targetUid = "target_uid";
    /**
     * name is the column that PaymentDAO.getName reads back by order id.
     */
    public static final String name = "name";
    public static final String mobile = "mobile";
    public static final String level = "level";
    public static final String countryCode = "country_code";
    public static final String carNo = "car_no";
    public static final String company = "company";
    public static final String sndUrl = "snd_url";
    /**
     * The send time is stored under the short name stime.
     */
    public static final String sendTime = "stime";
    public static final String relTime = "rel_time";
    public static final String voucherPrice = "voucher_price";
    public static final String enableCarpool = "enableCarpool";//是否接受拼车
    public static final String lbr = "lbr";//优惠说明
    public static final String acceptedTime = "accepted_time";
}
