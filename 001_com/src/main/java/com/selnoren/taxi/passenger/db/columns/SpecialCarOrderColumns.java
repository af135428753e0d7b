/*
 * Column names for special-car order rows, covering the assigned driver, car, route endpoints,
 * fees and payment, voucher, passenger contact, and a chain of timestamps from sending through
 * payment. Many stored names are shorter than the constant names (driverId maps to did, orderId to
 * oid), so queries should go through these constants rather than spelled-out guesses.
 */
package com.selnoren.taxi.passenger.db.columns;

import android.provider.BaseColumns;

public interface SpecialCarOrderColumns extends BaseColumns {
    /**
     * Driver fields use a d prefix in the stored names: did, dname, dmob, dcode, dlevel and
     * davatar.
     */
    public static final String driverId = "did";
    public static final String driverName = "dname";
    public static final String driverMobile = "dmob";
    public static final String driverCode = "dcode";
    public static final String driverLevel = "dlevel";
    public static final String interval = "interval";
    public static final String specialCarOrderType = "specialcar_order_type";
    public static final String driverAvatar = "davatar";
    public static final String carNo = "car_no";
    public static final String carType = "car_type";
    public static final String feeDetail = "fee_detail";
    public static final String totalDistance = "total_distance";
    public static final String totalTime = "total_time";

    public static final String totalFee = "total_fee";
    public static final String feePayed = "fee_payed";
    public static final String comment = "comment";
    public static final String commentDesc = "comment_desc";
    public static final String needFee = "need_fee";

    public static final String orderTransfer = "order_transfer";
    public static final String cityId = "city_id";
    public static final String actualFee = "actual_fee";
    public static final String driverColor = "driver_color";
    public static final String voiceUrl = "voice_url";

    /**
     * The order key is stored as oid, unlike order_id in the taxi order and payment columns, so
     * code that joins the two tables must use each interface's own constant.
     */
    public static final String orderId = "oid";
    public static final String expireTime = "expire_time";
    public static final String sendDrivers = "send_drivers";
    public static final String outset = "outset";
    public static final String fromLng = "fromlng";
    public static final String fromLat = "fromlat";
    public static final String destination = "destination";
    public static final String toLng = "tolng";
    public static final String toLat = "tolat";
    /**
     * Both voucher names are stored with the prefix vouche_, so a hand-written voucher_id
     * selection would not match.
     */
    public static final String voucherId = "vouche_id";
    public static final String voucherValue = "vouche_value";
    public static final String pid = "pid";
    public static final String userMobile = "user_mob";
    public static final String userName = "user_name";
    /**
     * The lifecycle times are send_order_time, car_use_time, rab_time, inservice_time,
     * order_finish_time and pay_finish_time; cur_time is a separate column.
     */
    public static final String sendOrderTime = "send_order_time";
    public static final String carUseTime = "car_use_time";
    public static final String rabTime = "rab_time";
    public static final String inServiceTime = "inservice_time";
    public static final String curTime = "cur_time";
    public static final String orderFinishTime = "order_finish_time";
    public static final String payFinishTime = "pay_finish_time";
    public static final String changeDriver = "change_driver";
    public static final String orderStatus = "order_status";
    public static final String orderType = "order_type";
    public static final String carProId = "carpro_id";//车型分享id
    public static final String carProDesc = "carpro_desc";//车型分享描述
}
