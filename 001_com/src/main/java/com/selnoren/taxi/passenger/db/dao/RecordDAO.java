/*
 * Stores and reads a passenger's taxi order records through a ContentResolver, keyed mostly by
 * order_id and, in many queries, by the current session user. Orders enter through the insert
 * methods and bulkInsertHistoryOrders, whose column sets come from the nested OrderRowMapper. They
 * later gain driver, payment and evaluation columns through saveOrderInfo and the flag and field
 * setters. The read side turns cursor rows into domain beans, ContentValues or maps, or answers
 * yes/no questions such as whether an order is accepted, expired, stale or payable. The
 * PUSH_EXPIRED name, the abord_banner_flag and alipay_flag columns and the excluded "assist"
 * order_id tie these queries together, and no method hands a Cursor back to its caller.
 */
package com.selnoren.taxi.passenger.db.dao;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.UserSession;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.domain.EvaluationOrderInfoBean;
import com.selnoren.taxi.passenger.domain.HistoryOrderInfo;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.mivalio.bridge.user.UserInfo;
import com.selnoren.taxi.passenger.domain.order.publish.SndOrderInfo;
import com.selnoren.taxi.passenger.domain.order.publish.TextOrderInfo;
import com.selnoren.taxi.passenger.fragment.evaluation.EvaluationBeforeAboardFragment;
import com.selnoren.taxi.passenger.manager.recordorder.ManagingOrder;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Extends BaseDAO, whose getAppContentResolver and closeCursor the methods here rely on. getUri
 * returns TaxiURIField.RECORDS_URI, so methods that use getUri and methods that name RECORDS_URI
 * directly reach the same table.
 */
public class RecordDAO extends BaseDAO {

	/**
	 * Supplies the base URI for the getUri-based queries. ContentUris.withAppendedId extends it
	 * with a row _id to form the per-row URIs returned by findLatestValidOrderUri,
	 * findLatestOrderUri and findWaitingOrderUri.
	 */
	@Override
	protected Uri getUri() {
		return TaxiURIField.RECORDS_URI;
	}

    /**
     * 插入文本单，返回插入行的ContentUri
     */

    public Uri insertTextOrder(TextOrderInfo info) {
        // OrderRowMapper.toValuesText starts the row with order_type 0, type 1, order_delete 0 and
        // created set to the current server time. The returned URI is whatever the provider
        // reports for the new row.
        ContentValues cv = OrderRowMapper.toValuesText(info);
        return getAppContentResolver().insert(TaxiURIField.RECORDS_URI, cv);
    }

    /**
     * 插入语音单，返回插入行的ContentUri
     */
    public Uri insertSndOrder(SndOrderInfo info) {
        // Voice rows carry snd_path but no to_loc or destination coordinates. isVoiceOrder later
        // tests for a non-empty snd_path.
        ContentValues cv = OrderRowMapper.toValuesSnd(info);
        return getAppContentResolver().insert(TaxiURIField.RECORDS_URI, cv);
    }

    /**
     * 插入预约单，返回插入行的ContentUri
     */

    public Uri insertReservedTextOrder(TextOrderInfo info) {
        // The reserved mapping writes order_type 1. isOrderExpired acts only on order_type 0, and
        // isStaleOrder only on 0 and 10, so rows inserted here are not reported expired or stale
        // by those checks.
        ContentValues cv = OrderRowMapper.toValuesReserved(info);
        return getAppContentResolver().insert(TaxiURIField.RECORDS_URI, cv);
    }

    /**
     * 操作过程中，并不使用into语句，可以将values对象当成一个行的数据库映射来用
     */
    public ContentValues queryFirstRow(String[] fields, String selection,
            final String[] selectionArgs) {
        // Returns null when the cursor is null or has no rows; otherwise only the first row is
        // copied. fields must be non-null because its length drives the loop.
        ContentValues result = null;

        Cursor c = getAppContentResolver().query(TaxiURIField.RECORDS_URI, fields, selection,
                selectionArgs, null);
        if (c != null) {
            if (c.moveToFirst()) {
                result = new ContentValues();
                int len = fields.length;
                // Values are read by position, so the i-th cursor column must be the i-th
                // requested field. Each value is stored as a String, even for numeric columns,
                // which leaves conversion to callers such as hasAboardTime.
                for (int i = 0; i < len; i++) {
                    result.put(fields[i], c.getString(i));
                }
            }
            closeCursor(c);
        }

        return result;
    }

    /**
     * 查询记录形成EvaluationBeforeAboardBean
     */
    public EvaluationBeforeAboardFragment.EvaluationBeforeAboardBean queryBeforeAboardBean(String oid, String phone) {
        // Returns null for an empty oid or when no record matches. Only the first matching row is
        // used. The passenger phone is copied from the argument, not read from the table. Columns
        // are looked up by name, so the projection must include every name read below; otherwise
        // getColumnIndex gives -1.
        EvaluationBeforeAboardFragment.EvaluationBeforeAboardBean bean = null;
        if (!TextUtils.isEmpty(oid)) {
            String[] projection = {"target_uid", "stime", "mobile", "country_code", "order_type", "order_transfer"};
            String[] selectionArgs = {oid};

            Cursor cursor = getAppContentResolver().query(TaxiURIField.RECORDS_URI, projection, "order_id=?", selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bean = new EvaluationBeforeAboardFragment.EvaluationBeforeAboardBean();
                    bean.orderNo = oid;
                    bean.driverName = cursor.getString(cursor.getColumnIndex("target_uid"));
                    bean.passengerPhone = phone;
                    bean.driverPhone = cursor.getString(cursor.getColumnIndex("mobile"));
                    bean.callReference = cursor.getString(cursor.getColumnIndex("country_code"));
                    bean.orderTime = cursor.getLong(cursor.getColumnIndex("stime"));
                    bean.orderState = cursor.getInt(cursor.getColumnIndex("order_transfer"));
                    bean.orderType = cursor.getInt(cursor.getColumnIndex("order_type"));
                    closeCursor(cursor);
                } else {
                    closeCursor(cursor);
                }
            }
        }
        return bean;
    }

    /**
     * Goes through queryFirstRow, so aboard_time arrives as a String and getAsLong converts it. A
     * null column, or text that does not parse, gives null and the result false. Example: a stored
     * 5000 gives true, 0 gives false, and an empty orderID or a missing record also gives false.
     */
    public boolean hasAboardTime(String orderID) {
        if (!TextUtils.isEmpty(orderID)) {
            ContentValues contentValues = queryFirstRow(new String[] { "aboard_time" }, "order_id= ?", new String[] { orderID });
            if (contentValues != null) {
                Long aboardTime = contentValues.getAsLong("aboard_time");
                return aboardTime != null && aboardTime > 0;
            }
        }
        return false;
    }

    /**
     * 评价页 单查询获取record 对象
     */
    public EvaluationOrderInfoBean queryEvaluationOrder(String orderId) {

        EvaluationOrderInfoBean result = null;
        if (!TextUtils.isEmpty(orderId)) {

            // Sorting by created descending makes the newest row of an order_id the one that is
            // read. The null projection returns all columns, which readEvaluationOrder needs
            // because it reads many of them by name.
            StringBuilder selection = new StringBuilder();
            selection.append("order_id").append("=?");

            String[] selectionArgs = {orderId};

            StringBuilder orderBy = new StringBuilder();
            orderBy.append("created").append(" desc ");

            Cursor c = getAppContentResolver().query(TaxiURIField.RECORDS_URI, null, selection.toString(), selectionArgs, orderBy.toString());

            if (c != null) {
                if (c.moveToFirst()) {
                    result = readEvaluationOrder(c);
                }
                closeCursor(c);
            }
        }

        return result;
    }

    /**
     * Returns a bean in every case, never null. If a column is missing or a read throws, the outer
     * catch keeps the fields already set and skips the rest, in the order written below. Callers
     * cannot tell a partial read from a full one.
     */
    private EvaluationOrderInfoBean readEvaluationOrder(final Cursor c) {
        EvaluationOrderInfoBean info = new EvaluationOrderInfoBean();
        try {
            if (c != null) {
                info.setOrderId(c.getString(c.getColumnIndex("order_id")));
                info.setPassengerId(c.getString(c.getColumnIndex("user_id")));
                info.setDriverId(c.getString(c.getColumnIndex("target_uid")));
                info.setDriverName(c.getString(c.getColumnIndex("name")));
                info.setTaxiNumber(c.getString(c.getColumnIndex("car_no")));
                info.setTaxiCorporation(c.getString(c.getColumnIndex("company")));
                // The mobile passes through a long before it becomes text, so stored text such as
                // 0123 comes back as 123. If this read throws, only the mobile stays unset and
                // reading continues.
                int mobileIndex = c.getColumnIndex("mobile");
                try {
                    String driverMobile = String.valueOf(c.getLong(mobileIndex));
                    info.setDriverMobile(driverMobile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                info.setDriverCountryCode(c.getString(c.getColumnIndex("country_code")));
                info.setProinfo(c.getString(c.getColumnIndex("prominfo")));
                info.setTaxiNearByTimeInMillis(c.getLong(c.getColumnIndex("near_by_time")));
                info.setGoodCommentNum(c.getInt(c.getColumnIndex("goodcomment")));
                info.setOrderSumbitTimeInMillis(c.getLong(c.getColumnIndex("created")));
                info.setOrderAcceptedTimeInMillis(c.getLong(c.getColumnIndex("accepted_time")));
                info.setOrderAboardTimeInMillis(c.getLong(c.getColumnIndex("aboard_time")));
                info.setCallTime(c.getLong(c.getColumnIndex("stime")));
                info.setTips(c.getInt(c.getColumnIndex("tip")));

                // A null or empty pay_price leaves the price untouched. A non-empty value that
                // fails to parse still sets 0 through the finally block. Example: 12.5 sets 12.5
                // and abc sets 0. The voucher price below follows the same rule.
                String price = c.getString(c.getColumnIndex("pay_price"));
                if (!TextUtils.isEmpty(price)) {
                    float priceValue = 0;
                    try {
                        priceValue = Float.parseFloat(price);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } finally {
                        info.setPrice(priceValue);
                    }
                }
                String voucherPrice = c.getString(c.getColumnIndex("voucher_price"));
                if (!TextUtils.isEmpty(voucherPrice)) {
                    float voucherValue = 0;
                    try {
                        voucherValue = Float.parseFloat(voucherPrice);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } finally {
                        info.setVoucherPrice(voucherValue);
                    }
                }
                info.setExpireDuration(c.getInt(c.getColumnIndex("order_expire_duration")));
                info.setmEvaluationType(c.getInt(c.getColumnIndex("evaluate")));
                info.setPayResultShareButtonText(c.getString(c.getColumnIndex("payresult_share_btn_text")));
                info.setPaymentResultSharingType(c.getInt(c.getColumnIndex("pay_result_sharing_type")));

                info.setOrderType(c.getInt(c.getColumnIndex("order_type")));
                info.setPaymentTimeline(c.getString(c.getColumnIndex("payment_timeline_sharing")));
                // charge_pay_type 2 calls markPayedInAlipay and 1 calls markPayInCash. Any other
                // value marks neither, including the 0 that toValuesHistory writes when payedtype
                // is not 1.
                int chargePayType = c.getInt(c.getColumnIndex("charge_pay_type"));
                if (chargePayType == 2) {
                    info.markPayedInAlipay();
                } else if (chargePayType == 1) {
                    info.markPayInCash();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * Copies each map entry into one update as a String, so numeric columns receive text. Every
     * row with the order_id is updated, for all users. A null map or null orderId does nothing.
     */
    public void updateOrderFields(HashMap<String, String> orderFields, String orderId) {
        if (orderFields == null || orderId == null) {
            return;
        }
        Set<String> keys = orderFields.keySet();
        ContentValues values = new ContentValues();
        for (String key : keys) {
            values.put(key, orderFields.get(key));
        }
        getAppContentResolver().update(TaxiURIField.RECORDS_URI, values, "order_id=?", new String[]{orderId});
    }

    /**
     * Returns null for null columns, an empty oid or no matching row. Otherwise the map holds each
     * requested column name and its value as a String, taken from the first row only. Duplicate
     * names in columns collapse into one key.
     */
    public HashMap<String, String> queryOrderColumns(String[] columns, String oid) {
        HashMap<String, String> result = null;

        if (columns == null || TextUtils.isEmpty(oid)) {
            return result;
        }

        Cursor c = getAppContentResolver().query(TaxiURIField.RECORDS_URI, columns, "order_id=?", new String[]{oid}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                result = new HashMap<String, String>(columns.length);
                for (String key : columns) {
                    result.put(key, c.getString(c.getColumnIndex(key)));
                }
            }
            closeCursor(c);
        }
        return result;
    }

    /**
     * Returns 0 when no row matches, which callers cannot tell apart from a stored promotion_id of
     * 0. Only the first matching row is read.
     */
    public int getPromotionId(String oid) {
        int result = 0;
        final StringBuffer promotionBuffer = new StringBuffer();
        promotionBuffer.append("order_id").append(" =?");
        Cursor c = getAppContentResolver().query(TaxiURIField.RECORDS_URI, new String[] { "promotion_id" }, promotionBuffer.toString(), new String[] { oid }, null);
        if (c != null) {
            if (c.moveToFirst()) {
                result = c.getInt(c.getColumnIndex("promotion_id"));
            }
            closeCursor(c);
        }
        return result;
    }

    /**
     * 通过oid 从records 表获取 order type
     */
    public int getOrderTypeFromRecords(String oid) {
        // Runs the same lookup as getOrderTypeOfOrder but has no empty-oid guard. It also returns
        // 0 when nothing matches.
        int result = 0;
        final StringBuffer orderTypeBuffer = new StringBuffer();
        orderTypeBuffer.append("order_id").append("=?");
        Cursor c = getAppContentResolver().query(TaxiURIField.RECORDS_URI, new String[] { "order_type" }, orderTypeBuffer.toString(), new String[] { oid }, null);
        if (c != null) {
            if (c.moveToFirst()) {
                result = c.getInt(c.getColumnIndex("order_type"));
            }
            closeCursor(c);
        }
        return result;
    }

    /*
    * 查询接单model
    * */
    public ManagingOrder queryManagingOrder(String oid) {
        // Queries TAXI_ORDER_PAYMENT_URI rather than the records URI and reads record columns and
        // pay_channel from one row. The selection names the column with its table prefix,
        // records.order_id. Returns null for an empty oid or when nothing matches.
        ManagingOrder managingOrder = null;

        if (!TextUtils.isEmpty(oid)) {

            StringBuilder selection = new StringBuilder();
            selection.append("records").append(".").append("order_id").append(" =? ");

            String[] selectionArgs = {oid};

            Cursor cursor = getAppContentResolver().query(TaxiURIField.TAXI_ORDER_PAYMENT_URI, null, selection.toString(), selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The OrderInfo part reads back the same columns that saveOrderInfo writes
                    // from an OrderInfo, under the same names (lbr for integrity, showtip,
                    // driver_lat and driver_lng among them). A change to the column list on one
                    // side should be made on the other.
                    OrderInfo info = new OrderInfo();
                    info.setAcpn(cursor.getInt(cursor.getColumnIndex("totalaccept")));
                    info.setAdvid(cursor.getInt(cursor.getColumnIndex("advid")));
                    info.setAdvname(cursor.getString(cursor.getColumnIndex("advname")));
                    info.setCarno(cursor.getString(cursor.getColumnIndex("car_no")));
                    info.setCarpool(cursor.getInt(cursor.getColumnIndex("car_polling")));
                    info.setCartype(cursor.getInt(cursor.getColumnIndex("cartype")));
                    info.setCountrycode(cursor.getString(cursor.getColumnIndex("country_code")));
                    info.setDid(cursor.getString(cursor.getColumnIndex("target_uid")));
                    info.setGoodn(cursor.getInt(cursor.getColumnIndex("goodcomment")));
                    info.setIntegrity(cursor.getInt(cursor.getColumnIndex("lbr")));
                    info.setIsfree(cursor.getInt(cursor.getColumnIndex("isfree")));
                    info.setLat(cursor.getDouble(cursor.getColumnIndex("driver_lat")));
                    info.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                    info.setLng(cursor.getDouble(cursor.getColumnIndex("driver_lng")));
                    info.setMob(cursor.getString(cursor.getColumnIndex("mobile")));
                    info.setName(cursor.getString(cursor.getColumnIndex("name")));
                    info.setOid(oid);
                    info.setProinfo(cursor.getString(cursor.getColumnIndex("prominfo")));
                    info.setQueryinterval(cursor.getInt(cursor.getColumnIndex("queryinterval")));
                    info.setShowtip(cursor.getString(cursor.getColumnIndex("showtip")));
                    info.setCompany(cursor.getString(cursor.getColumnIndex("company")));

                    // Each ManagingOrder setter takes the column named on its line. For example,
                    // setPrice receives order_type and setOrderId receives user_id, so changing a
                    // column here changes what those getters return.
                    managingOrder = new ManagingOrder();
                    managingOrder.setOrderInfo(info);
                    managingOrder.setExpireTime(cursor.getLong(cursor.getColumnIndex("stime")));
                    managingOrder.setPrice(cursor.getInt(cursor.getColumnIndex("order_type")));
                    managingOrder.setState(cursor.getInt(cursor.getColumnIndex("evaluate")));
                    managingOrder.setLongitude(cursor.getDouble(cursor.getColumnIndex("lng")));
                    managingOrder.setLatitude(cursor.getDouble(cursor.getColumnIndex("lat")));
                    managingOrder.setOrderId(cursor.getString(cursor.getColumnIndex("user_id")));

                    // A non-zero pay_channel sets car type 1 and stores the channel through
                    // setCarpool. A zero value, including a NULL read as 0 by getInt, sets car
                    // type 0 and leaves carpool unset.
                    int payChannel = cursor.getInt(cursor.getColumnIndex("pay_channel"));
                    if(payChannel != 0){
                        managingOrder.setCarType(1);
                        managingOrder.setCarpool(payChannel);
                    }else{
                        managingOrder.setCarType(0);
                    }

                    managingOrder.setQueryInterval(cursor.getInt(cursor.getColumnIndex("tip")));
                    managingOrder.setAdvId(cursor.getInt(cursor.getColumnIndex("newmsg_count")));
                    managingOrder.setGoodNum(cursor.getInt(cursor.getColumnIndex("promotion_id")));

                    info.setOid(oid);
                    closeCursor(cursor);
                }
                closeCursor(cursor);
            }
        }
        return managingOrder;
    }

    /**
     * 获取最近要评价的单,评价页面
     *
     * @return the order whose oid is going to be evaluated , maybe null
     */
    public OrderInfo findRecentUnevaluatedOrder() {
        // Looks only at the user's newest record by created. If that record is the assist record
        // or fails any test, null is returned and older records are not checked. A record
        // qualifies when abord_banner_flag and evaluate are both 0, a driver id is present and
        // stime is less than 12 hours old. Once setAboardBannerFlag sets the flag to 1, the same
        // order no longer qualifies.
        OrderInfo orderInfo = null;
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null) {
            Cursor cursor = getAppContentResolver().query(
                    getUri(),
                    new String[]{"evaluate", "order_id", "stime", "abord_banner_flag", "target_uid"},
                    "user_id = ?",
                    new String[]{App.getInstance().getUserInfo().getPid()},
                    "created DESC");

            if (cursor != null && cursor.moveToFirst()) {
                String oid = cursor.getString(cursor.getColumnIndex("order_id"));
                if (!"assist".equals(oid)) {
                    int state = cursor.getInt(cursor.getColumnIndex("evaluate"));
                    int isCanceled = cursor.getInt(cursor.getColumnIndex("abord_banner_flag"));
                    boolean isAccepted = !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("target_uid")));
                    if(isCanceled == 0 && state == 0 && isAccepted){
                        long stime = cursor.getLong(cursor.getColumnIndex("stime"));
                        // Example: with stime 5,000,000 ms before the server clock, the difference
                        // is under 43,200,000 and the order is returned. At 43,200,000 or more it
                        // is not returned, and a future stime gives a negative difference that
                        // also passes.
                        if (TimeUtils.currentServerTime() - stime < 43200000) {
                            // 12 hours
                            orderInfo = new OrderInfo();
                            orderInfo.setOid(oid);
                        }
                    }
                }
            }
            closeCursor(cursor);
        }
        return orderInfo;
    }

    /**
     * 获取可支付的最新的订单 支持支付宝
     *
     * @return 有id 说明可以使用支付宝 没有则不支持
     */
    public OrderInfo findPayableAlipayOrder() {

        // Considers only the user's newest record, and the result carries only the oid. The record
        // qualifies when its order_pay row has pay_channel 1, alipay_flag and charge_pay_type are
        // both 0, aboard_time is positive, a driver id is set and stime falls in the window below.
        // Once setAlipayFlag sets alipay_flag to 1, the order is no longer offered.
        OrderInfo orderInfo = null;
        UserInfo userInfo = App.getInstance().getUserInfo();
        Cursor recordsCursor = null;
        Cursor orderPayCursor = null;
        if (userInfo != null) {
            recordsCursor = getAppContentResolver().query(
                    getUri(),
                    new String[]{"alipay_flag", "order_id", "stime", "aboard_time", "charge_pay_type", "target_uid", "evaluate"},
                    "user_id = ?",
                    new String[]{App.getInstance().getUserInfo().getPid()},
                    "created DESC");

            if (recordsCursor != null && recordsCursor.moveToFirst()) {
                String oid = recordsCursor.getString(recordsCursor.getColumnIndex("order_id"));
                if (!"assist".equals(oid)) {
                    // 只找最新的一单
                    orderPayCursor = getAppContentResolver().query(TaxiURIField.ORDER_PAY_URI, OrderPayDAO.PROJECTION, "order_id=?", new String[]{oid}, null);
                    if (orderPayCursor != null && orderPayCursor.moveToFirst()
                            && orderPayCursor.getInt(orderPayCursor.getColumnIndex("pay_channel")) == 1
                            && recordsCursor.getInt(recordsCursor.getColumnIndex("alipay_flag")) == 0
                            && recordsCursor.getInt(recordsCursor.getColumnIndex("charge_pay_type")) == 0) {
                        // 已上车
                        long aboardTime = recordsCursor.getLong(recordsCursor.getColumnIndex("aboard_time"));
                        if (aboardTime > 0 && !TextUtils.isEmpty(recordsCursor.getString(recordsCursor.getColumnIndex("target_uid")))) {
                            long stime = recordsCursor.getLong(recordsCursor.getColumnIndex("stime"));
                            long delta = TimeUtils.currentServerTime() - stime;
                            // Example: with stime 30 minutes ago, delta is 1,800,000 ms, inside
                            // -900,000 to 7,200,000, so the order is returned. With stime 20
                            // minutes ahead, delta is -1,200,000 and it is not.
                            if (delta >= -15L * 60 * 1000 && delta <= 120L * 60 * 1000) {
                                // from 15 minutes before stime to 120 minutes after it
                                orderPayCursor.close();
                                if (recordsCursor != null && !recordsCursor.isClosed()) {
                                    recordsCursor.close();
                                }
                                orderInfo = new OrderInfo();
                                orderInfo.setOid(oid);
                            }
                        }
                    }
                }
            }
            closeCursor(recordsCursor);
            closeCursor(orderPayCursor);
        }
        return orderInfo;
    }

    /**
     * Returns 0 when no row matches. A NULL evaluate also reads as 0 through getInt, so both cases
     * look like an unevaluated order.
     */
    public int getEvaluateFlag(String oid) {
        Cursor cursor = getAppContentResolver().query(getUri(),
                new String[]{"evaluate"},
                "order_id = ?",
                new String[]{oid}, null);
        int flag = 0;
        if (cursor != null && cursor.moveToFirst()) {
            flag = cursor.getInt(cursor.getColumnIndex("evaluate"));
        }
        closeCursor(cursor);
        return flag;
    }

    /**
     * Returns 0 when no row matches. shouldIgnoreSystemMessage passes that value to isStaleOrder,
     * which treats stime 0 as older than 12 hours.
     */
    public long getStime(String oid) {
        Cursor cursor = getAppContentResolver().query(getUri(),
                new String[]{"stime"},
                "order_id = ?",
                new String[]{oid}, null);
        long stime = 0;
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex("stime");
            if (index != -1)
                stime = cursor.getLong(index);
        }
        closeCursor(cursor);
        return stime;
    }

    /**
     * 判断发单时间小于12时，订单状态是否为未评价
     */
    public boolean hasUnevaluatedRecentOrder() {
        // Unlike findRecentUnevaluatedOrder, this scans all of the user's records in no set order
        // and needs neither a driver nor a cleared banner flag. The first non-assist row with
        // evaluate 0 and stime within 12 hours ends the scan with true.
        if (App.getInstance().getUserInfo() == null) {
            return false;
        }
        Cursor cursor = getAppContentResolver().query(getUri(),
                new String[]{"evaluate", "order_id", "stime"},
                "user_id = ?",
                new String[]{App.getInstance().getUserInfo().getPid()}, null);

        boolean hasUnevaluated = false;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String oid = cursor.getString(cursor.getColumnIndex("order_id"));
                // insure assist order will be ignored
                if (!"assist".equals(oid)) {
                    int state = cursor.getInt(cursor.getColumnIndex("evaluate"));
                    if (state == 0) {
                        long stime = cursor.getLong(cursor.getColumnIndex("stime"));
                        if (TimeUtils.currentServerTime() - stime < 43200000) {
                            // 12 hours
                            hasUnevaluated = true;
                            break;
                        }
                    }
                }
            }
        }
        closeCursor(cursor);
        return hasUnevaluated;
    }

    /** 是否语音订单: 记录里有录音路径 */
    public boolean isVoiceOrder(String oid) {
        // Reads column 0, which is snd_path because it is the only projected column. The result is
        // false when no row matches or the path is null or empty, and only the first matching row
        // decides.
        boolean isVoice = false;
        Cursor cursor = App.getInstance().getContentResolver().query(getUri(), new String[]{"snd_path"},
                "order_id = ?", new String[]{oid}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isVoice = !TextUtils.isEmpty(cursor.getString(0));
            }
            closeCursor(cursor);
        }
        return isVoice;
    }

    /** 当前用户有无订单记录 */
    public boolean hasRecords() {
        // Puts count(*) in the projection and reads its single result column. Returns false
        // without a logged-in user.
        boolean hasRecords = false;
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null) {
            Cursor cursor = App.getInstance().getContentResolver().query(getUri(),
                    new String[]{"count(*)"}, "user_id = ?", new String[]{userInfo.getPid()}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    hasRecords = cursor.getInt(0) > 0;
                }
                closeCursor(cursor);
            }
        }
        return hasRecords;
    }

    /**
     * Sums newmsg_count over the user's type 1 rows whose evaluate is NULL; a stored evaluate of 0
     * is excluded by "is null". With no matching rows the SQL sum is NULL, which getInt reads as
     * 0, giving false. Example: counts 2, 0 and 3 give 5 and true.
     */
    public boolean hasNewMessages() {
        boolean hasNewMessages = false;
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null) {
            int newMsgCount = 0;
            Cursor cursor = App.getInstance().getContentResolver().query(getUri(),
                    new String[]{"sum(newmsg_count) as amount"},
                    "type = ? and user_id = ? and evaluate is null",
                    new String[]{"1", userInfo.getPid()}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    newMsgCount = cursor.getInt(0);
                }
                closeCursor(cursor);
            }
            hasNewMessages = newMsgCount > 0;
        }
        return hasNewMessages;
    }

    /**
     * 删除stime过期的无车记录，前提是同一订单已有带车的记录
     */
    public void deleteInvalidOrdersOnSplash() {
        // Scans the non-assist rows of all users whose stime is already past. A row without car_no
        // is deleted by its _id only when some row of the same order_id has a car_no. Rows with a
        // car, and car-less rows of orders that have no car at all, are kept. Example: order X
        // with row A (past stime, no car) and row B (car) loses A and keeps B.
        PLog.debug("dev_user", "deleteInvalidOrdersWhenSplash is called");
        Cursor stimeCursor = getAppContentResolver().query(getUri(), new String[]{"order_id", "car_no", "_id"}, "stime < ? and order_id <> 'assist'", new String[]{String.valueOf(TimeUtils.currentServerTime())}, null);
        if (stimeCursor != null && stimeCursor.getCount() > 0) {
            while (stimeCursor.moveToNext()) {
                String orderId = stimeCursor.getString(stimeCursor.getColumnIndex("order_id"));
                String carno = stimeCursor.getString(stimeCursor.getColumnIndex("car_no"));
                int id = stimeCursor.getInt(stimeCursor.getColumnIndex("_id"));
                if (TextUtils.isEmpty(carno)) {
                    //当前行无车，检查该order是否有车
                    boolean hasCar = false;
                    // The inner query covers all rows of the order, including the current one,
                    // whose empty car_no cannot set hasCar.
                    Cursor record = getAppContentResolver().query(getUri(), new String[]{"car_no"}, "order_id=?", new String[]{orderId}, null);
                    if (record != null && record.getCount() > 0) {
                        while (record.moveToNext()) {
                            if (!TextUtils.isEmpty(record.getString(record.getColumnIndex("car_no")))) {
                                hasCar = true;
                                break;
                            }
                        }
                    }
                    closeCursor(record);
                    if (hasCar) {
                        PLog.debug("dev_user", "deleteInvalidOrdersWhenSplash is called oid is ===" + orderId);
                        App.getInstance().getContentResolver().delete(getUri(), "_id=?", new String[]{id + ""});
                    }
                }
            }
        }
        closeCursor(stimeCursor);
    }

    /**
     * 返回当前ServerTime之后第一个行的uri
     */
    public Uri findLatestValidOrderUri() {
        // Returns the row URI of the user's newest record by created that meets four tests: stime
        // still ahead of the server clock, name not PUSH_EXPIRED, no driver, and not the assist
        // record. Returns null when no row qualifies or there is no session. markNameExpired and
        // queryOrderValuesByUri accept the returned URI.
        Uri uri = null;
        UserSession userSession = App.getInstance().getUserSession();
        if (userSession != null) {
            String uid = userSession.getUserId();
            String[] projection = {"_id", "name", "target_uid", "order_id"};
            String selection = "stime" + " >? and " + "user_id" + " =?";
            String[] selectionArgs = {String.valueOf(TimeUtils.currentServerTime()), uid};
            String sortOrder = "created" + " desc";
            Cursor c = getAppContentResolver().query(getUri(), projection, selection, selectionArgs, sortOrder);
            if (c != null) {

                int nameIndex = c.getColumnIndex("name");
                int targetIndex = c.getColumnIndex("target_uid");
                int orderIdIndex = c.getColumnIndex("order_id");
                while (c.moveToNext()) {
                    String orderStatus = c.getString(nameIndex);
                    String targetID = c.getString(targetIndex);
                    String orderId = c.getString(orderIdIndex);
                    // These tests run in Java, so a NULL name or target_uid passes here. In
                    // findWaitingOrderUri the SQL comparisons reject such rows.
                    if (!"PUSH_EXPIRED".equals(orderStatus) && TextUtils.isEmpty(targetID) && !"assist".equals(orderId)) {
                        int id = c.getInt(c.getColumnIndex("_id"));
                        uri = ContentUris.withAppendedId(getUri(), id);
                        break;
                    }
                }
            }
            closeCursor(c);
        }
        return uri;
    }

    /**
     * 返回当前用户最新的未接单记录的uri
     */
    public Uri findLatestOrderUri() {
        // Walks rows the same way as findLatestValidOrderUri but without the stime bound. An order
        // whose stime has passed can therefore still be returned if it has no driver and is not
        // expired.
        Uri uri = null;
        UserSession userSession = App.getInstance().getUserSession();
        if (userSession != null) {
            String uid = userSession.getUserId();
            String[] projection = {"_id", "name", "target_uid", "order_id"};
            String selection = "user_id" + " =?";
            String[] selectionArgs = {uid};
            String sortOrder = "created" + " desc";
            Cursor c = getAppContentResolver().query(getUri(), projection, selection, selectionArgs, sortOrder);
            if (c != null) {
                int nameIndex = c.getColumnIndex("name");
                int targetIndex = c.getColumnIndex("target_uid");
                int orderIdIndex = c.getColumnIndex("order_id");
                while (c.moveToNext()) {
                    String orderStatus = c.getString(nameIndex);
                    String targetID = c.getString(targetIndex);
                    String orderId = c.getString(orderIdIndex);
                    if (!"PUSH_EXPIRED".equals(orderStatus) && TextUtils.isEmpty(targetID) && !"assist".equals(orderId)) {
                        int id = c.getInt(c.getColumnIndex("_id"));
                        uri = ContentUris.withAppendedId(getUri(), id);
                        break;
                    }
                }
                closeCursor(c);
            }
        }
        return uri;
    }

    /**
     * Delete an order if no car matched
     */
    public void deleteOrderIfNoCar(String oid) {
        // Checks only the user's type 1 rows of the order. If any of them has an empty car_no, all
        // of the user's rows for that order are deleted, whatever their type, together with the
        // order's type 9 chat messages. deleteInvalidOrdersOnSplash, by contrast, deletes a
        // car-less row only when a sibling row has a car.
        UserSession userSession = App.getInstance().getUserSession();
        if (userSession != null) {
            String userId = userSession.getUserId();
            ContentResolver cr = getAppContentResolver();
            Cursor c = cr.query(getUri(), null, "user_id =? and order_id =? and type =? ", new String[]{
                    userId, oid, String.valueOf(1)
            }, "created desc");
            if (c != null) {
                boolean hasNoCar = false;
                int indexCar = c.getColumnIndex("car_no");
                while (c.moveToNext()) {
                    String car = c.getString(indexCar);
                    if (TextUtils.isEmpty(car)) {
                        hasNoCar = true;
                        break;
                    }
                }
                if (hasNoCar) {
                    cr.delete(getUri(), "order_id =? and user_id =? ", new String[]{
                            oid, userId
                    });
                    cr.delete(TaxiURIField.CHAT_SMS_URI, "order_id =? and user_id =? and type =? ", new String[]{
                            oid, userId, String.valueOf(9)
                    });
                }
                closeCursor(c);
            }
        }
    }

    /**
     * Marks every row of the order, for all users, which takes the order out of
     * findPayableAlipayOrder's results.
     */
    public void setAlipayFlag(String oid) {
        ContentValues values = new ContentValues();
        values.put("alipay_flag", 1);
        getAppContentResolver().update(getUri(), values, "order_id = ?", new String[]{oid});
    }

    /**
     * Sets reserve_banner_flag to 1 on every row of the order, for all users.
     */
    public void setReserveBannerFlag(String oid) {
        ContentValues values = new ContentValues();
        values.put("reserve_banner_flag", 1);
        getAppContentResolver().update(getUri(), values, "order_id = ?", new String[]{oid});
    }

    /**
     * The column is spelled abord_banner_flag, and findRecentUnevaluatedOrder and getCallBackFlag
     * read it under that spelling.
     */
    public void setAboardBannerFlag(String oid) {
        ContentValues values = new ContentValues();
        values.put("abord_banner_flag", 1);
        getAppContentResolver().update(getUri(), values, "order_id = ?", new String[]{oid});
    }

    /**
     * Tests the first row at the given URI. If it has no car_no and is not yet PUSH_EXPIRED, the
     * method sets name to PUSH_EXPIRED on every row of orderID for the session user and returns
     * true. The test reads the URI's row but the update is keyed by orderID, so both arguments
     * should refer to the same order. Returns false for a null URI, an empty cursor, a row with a
     * car or a row already expired.
     */
    public boolean markNameExpired(Uri uri, String orderID) {
        if (uri != null) {
            Cursor cursor = getAppContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        ContentValues values = new ContentValues();
                        DatabaseUtils.cursorRowToContentValues(cursor, values);
                        boolean noCar = TextUtils.isEmpty(values.getAsString("car_no"));
                        boolean isExpired = "PUSH_EXPIRED".equals(values.getAsString("name"));
                        if (noCar && !isExpired) {
                            ContentValues cv = new ContentValues();
                            cv.put("name", "PUSH_EXPIRED");
                            // After this update, findLatestValidOrderUri, findLatestOrderUri,
                            // findWaitingOrderUri and findLastLocationOrderId skip the order, and
                            // isOrderExpired reports it expired when its order_type is 0.
                            getAppContentResolver().update(getUri(), cv, "user_id=? and order_id=?", new String[]{App.getInstance().getUserSession().getUserId(), orderID});
                            return true;
                        }
                    }
                } finally {
                    closeCursor(cursor);
                }
            }
        }
        return false;
    }

    /**
     * 根据指定的uri获取对应的order
     */
    public ContentValues queryOrderValuesByUri(Uri uri) {
        // Returns null when the cursor is null or has no columns or rows. Otherwise it holds a
        // fixed subset of the first row with typed values: doubles for coordinates and ints or
        // longs for counters and times, unlike the all-String values from queryFirstRow.
        ContentValues result = null;
        ContentValues values = new ContentValues();
        Cursor databaseCursor = getAppContentResolver().query(uri, null, null, null, null);
        if (databaseCursor != null) {
            try {
                if (databaseCursor.getColumnCount() > 0) {
                    if (databaseCursor.moveToFirst()) {
                        result = values;
                        result.put("lat", databaseCursor.getDouble(databaseCursor.getColumnIndex("lat")));
                        result.put("lng", databaseCursor.getDouble(databaseCursor.getColumnIndex("lng")));
                        result.put("order_id", databaseCursor.getString(databaseCursor.getColumnIndex("order_id")));
                        result.put("order_type", databaseCursor.getInt(databaseCursor.getColumnIndex("order_type")));
                        result.put("order_expire_duration", databaseCursor.getInt(databaseCursor.getColumnIndex("order_expire_duration")));
                        result.put("order_polling_time", databaseCursor.getInt(databaseCursor.getColumnIndex("order_polling_time")));
                        result.put("created", databaseCursor.getLong(databaseCursor.getColumnIndex("created")));
                        result.put("stime", databaseCursor.getLong(databaseCursor.getColumnIndex("stime")));
                        result.put("from_loc", databaseCursor.getString(databaseCursor.getColumnIndex("from_loc")));
                        result.put("to_loc", databaseCursor.getString(databaseCursor.getColumnIndex("to_loc")));
                        result.put("dest_lat", databaseCursor.getDouble(databaseCursor.getColumnIndex("dest_lat")));
                        result.put("dest_lng", databaseCursor.getDouble(databaseCursor.getColumnIndex("dest_lng")));
                        result.put("order_transfer", databaseCursor.getInt(databaseCursor.getColumnIndex("order_transfer")));
                        result.put("city", databaseCursor.getString(databaseCursor.getColumnIndex("city")));
                        result.put("snd_path", databaseCursor.getString(databaseCursor.getColumnIndex("snd_path")));
                        result.put("tip", databaseCursor.getInt(databaseCursor.getColumnIndex("tip")));
                    }
                }
            } finally {
                closeCursor(databaseCursor);
            }
        }
        return result;
    }

    /**
     * Records a driver's acceptance in three steps: read the order's created time, delete the
     * order's type 9 chat messages for the session user, then write the driver and car columns and
     * accepted_time to that user's rows. The tip column takes info.getPrice(). A row is inserted
     * into ORDER_PAY_URI only when dpchannel is non-zero.
     */
    public void saveOrderInfo(OrderInfo info, Context context) {
        long created = 0;
        // created must be read before the update because the elapsed-time text below is built from
        // it. It stays 0 when no row exists.
        Cursor cursor = getAppContentResolver().query(getUri(), null, "order_id=?", new String[]{info.getOid()}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                created = cursor.getLong(cursor.getColumnIndex("created"));
            }
            closeCursor(cursor);
        }

        // 删除 无车单消息
        getAppContentResolver().delete(TaxiURIField.CHAT_SMS_URI, "order_id=? and user_id=? and type=?",
                new String[] { info.getOid(), App.getInstance().getUserSession().getUserId(), String.valueOf(9) });
        ContentValues cv = new ContentValues();

        cv.put("target_uid", info.getDid());
        cv.put("name", info.getName());
        cv.put("level", info.getLevel());
        cv.put("lbr", info.getIntegrity());
        cv.put("mobile", info.getMob());
        cv.put("car_no", info.getCarno());
        cv.put("tip", info.getPrice());
        cv.put("car_polling", info.getCarpool());
        cv.put("totalaccept", info.getAcpn());
        cv.put("goodcomment", info.getGoodn());
        cv.put("country_code", info.getCountrycode());
        cv.put("advid", info.getAdvid());
        cv.put("advname", info.getAdvname());
        cv.put("showtip", info.getAddscore());
        cv.put("cartype", info.getCartype());
        cv.put("isfree", info.getIsfree());
        cv.put("driver_lat", info.getLat());
        cv.put("driver_lng", info.getLng());
        cv.put("queryinterval", info.getQueryinterval());
        cv.put("company", info.getCompany());
        cv.put("accepted_time", TimeUtils.currentServerTime());

        // When the order has no prominfo, a local message is built. Example: created 150 s ago
        // gives time 150, which is at least 60, so the text uses 150/60 = 2 with the minute
        // string. At 45 s it uses 45 with the second string. A created of 0 uses the fixed
        // share-experience string.
        if (TextUtils.isEmpty(info.getProinfo())) {
            String timeSpend = null;
            if (created == 0) {
                timeSpend = context.getString(R.string.chatwaitactivity_share_experience);
            } else {
                long time = (TimeUtils.currentServerTime() - created) / 1000;
                String shareTime = time >= 60 ? time / 60 + context.getString(R.string.basechatactivity_minute) : time
                        + context.getString(R.string.chatwaitactivity_second);
                timeSpend = context.getString(R.string.chatwaitactivity_taxi_spend) + shareTime + context.getString(R.string.chatwaitactivity_taxi_spend_info);
            }
            cv.put("prominfo", timeSpend);
        } else {
            cv.put("prominfo", info.getProinfo());
        }

        getAppContentResolver().update(getUri(), cv, "user_id=? and order_id=?",
                new String[]{App.getInstance().getUserSession().getUserId(), info.getOid()});

        // findPayableAlipayOrder later reads pay_channel from ORDER_PAY_URI for this order_id and
        // requires the value 1.
        if(info.getDpchannel() != 0){
            ContentValues values = new ContentValues();
            values.put("user_id", App.getInstance().getUserSession().getUserId());
            values.put("order_id", info.getOid());
            values.put("pay_channel", info.getDpchannel());
            values.put("created", TimeUtils.currentServerTime());
            getAppContentResolver().insert(TaxiURIField.ORDER_PAY_URI, values);
        }
    }

    /**
     * update record表 order_expire_duration
     */
    public void updateExpireDuration(String orderID, int expireDurationInSeconds) {
        // Stores the duration in seconds as given, and only the session user's rows of the order
        // change.
        ContentValues cv = new ContentValues();
        cv.put("order_expire_duration", expireDurationInSeconds);
        getAppContentResolver().update(getUri(), cv, "user_id=? and order_id=?",
                new String[]{App.getInstance().getUserSession().getUserId(), orderID});
    }

    /**
     * 查找该订单是否已有司机接单
     */
    public boolean hasTargetOrder(String oid) {
        // The test "not target_uid = ''" matches rows with a non-empty driver id. A NULL
        // target_uid makes the comparison NULL, so such rows are not counted. Returns false for an
        // empty oid or a null cursor.
        if (!TextUtils.isEmpty(oid)) {

            Cursor cursor = getAppContentResolver().query(getUri(), null,
                    "order_id=? and not target_uid = ?", new String[]{oid, ""}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        return true;
                    }
                } finally {
                    closeCursor(cursor);
                }
            }
        }
        return false;
    }

    /**
     * Whether the order has been cancelled. A cancelled order's records are deleted (as the wait
     * screen does on cancel), so this is true when no record of the order remains.
     */
    public boolean isCancelled(String oid) {
        // A null cursor gives false, so a failed query is not read as a cancellation; only a
        // successful query with zero rows is. Rows of every user count here.
        if (TextUtils.isEmpty(oid)) {
            return false;
        }
        Cursor cursor = getAppContentResolver().query(getUri(), new String[]{"_id"}, "order_id=?", new String[]{oid}, null);
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.getCount() == 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Whether a system message for this order should be dropped: true for a stale order (see
     * isStaleOrder); the "assist" record is never stale-checked.
     */
    public boolean shouldIgnoreSystemMessage(String oid) {
        // Example: when no record exists, getOrderTypeOfOrder gives 0 and getStime gives 0.
        // isStaleOrder(0, 0) is then true once the clock is past 12 hours, so messages for unknown
        // orders are ignored. An empty oid or the assist oid returns false before any lookup.
        if (TextUtils.isEmpty(oid) || "assist".equals(oid)) {
            return false;
        }
        return isStaleOrder(getOrderTypeOfOrder(oid), getStime(oid));
    }

    /**
     * Deletes the user's records of the order and its type-9 chat messages, as on cancel.
     */
    public void deleteOrder(String oid) {
        // Does nothing for an empty oid or without a session. Only the session user's rows are
        // removed, while isCancelled counts rows of all users.
        UserSession userSession = App.getInstance().getUserSession();
        if (TextUtils.isEmpty(oid) || userSession == null) {
            return;
        }
        String userId = userSession.getUserId();
        ContentResolver cr = getAppContentResolver();
        cr.delete(getUri(), "order_id =? and user_id =? ", new String[]{oid, userId});
        cr.delete(TaxiURIField.CHAT_SMS_URI, "order_id =? and user_id =? and type =? ", new String[]{
                oid, userId, String.valueOf(9)
        });
    }

    /**
     * The order's first record as column values (order_id, name, stime, target_uid), or null when
     * the order has none.
     */
    public ContentValues getRecordById(String oid) {
        if (TextUtils.isEmpty(oid)) {
            return null;
        }
        // queryFirstRow returns each value as a String, stime included.
        return queryFirstRow(new String[]{"order_id", "name", "stime", "target_uid"}, "order_id=?", new String[]{oid});
    }

    /** The same as deleteOrder, under the name some older screens use. */
    public void deleteRecord(String oid) {
        deleteOrder(oid);
    }

    /**
     * Setting the count to 0 removes this order's part of the hasNewMessages sum.
     */
    public void resetNewMsgCount(String oid) {
        updateNewMsgCount(oid, 0);
    }

    /**
     * synchronized on this DAO instance, so only calls through the same instance are serialized.
     * The update covers all rows of the order, for all users.
     */
    public synchronized void updateNewMsgCount(String oid, int count) {
        if (!TextUtils.isEmpty(oid)) {
            ContentValues values = new ContentValues();
            values.put("newmsg_count", count);
            getAppContentResolver().update(getUri(), values, "order_id= ?", new String[]{oid});
        }
    }

    /**
     * 获取对应oid 的order type
     */
    public int getOrderTypeOfOrder(String oid) {
        // Returns 0 for an empty oid or a missing row, the same value text and voice orders store.
        // canDeleteOrder and shouldIgnoreSystemMessage therefore treat a missing record like an
        // order_type 0 order.
        int orderType = 0;
        if (!TextUtils.isEmpty(oid)) {
            Cursor c = getAppContentResolver().query(
                    getUri(),
                    new String[]{"order_type"},
                    "order_id = ?",
                    new String[]{oid},
                    null
            );
            if (c != null) {
                if (c.moveToFirst()) {
                    orderType = c.getInt(c.getColumnIndex("order_type"));
                }
                closeCursor(c);
            }
        }
        return orderType;
    }

    /**
     * An order is stale when order_type is 10 or 0 and stime is more than 43,200,000 ms before the
     * server clock. Example: clock 100,000,000 and stime 50,000,000 give 56,800,000 > 50,000,000,
     * so stale; stime 60,000,000 is not. Other order types are never stale.
     */
    public static boolean isStaleOrder(int orderType, long stime) {
        return (orderType == 10 || orderType == 0) && TimeUtils.currentServerTime() - 12 * 60 * 60 * 1000 > stime;
    }

    /**
     * Returns 0 for a null or empty list, otherwise the provider's inserted count. Mapping runs
     * before the insert, and toValuesHistory writes pay channel rows as it goes, so those rows
     * exist whatever count the bulk insert then reports.
     */
    public final int bulkInsertHistoryOrders(List<HistoryOrderInfo> list) {
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            ContentValues[] valuesArray = new ContentValues[size];
            for (int i = 0; i < size; i++) {
                valuesArray[i] = OrderRowMapper.toValuesHistory(list.get(i));
            }
            return getAppContentResolver().bulkInsert(getUri(), valuesArray);
        }
        return 0;
    }

    /**
     * 返回当前用户stime未到、未过期且无车的订单记录的uri
     */
    public Uri findWaitingOrderUri() {
        // Needs a session. The SQL requires car_no equal to the empty string and name different
        // from PUSH_EXPIRED, so rows whose car_no or name is NULL do not match. Only order_type 0
        // rows with a future stime count. There is no sort, so the first row in provider order is
        // used.
        Uri uri = null;
        Cursor cursor = getAppContentResolver().query(getUri(), null,
                "car_no is '' and order_type = ? and stime > ? and name <> ? and user_id = ? and order_id <> 'assist'",
                new String[]{String.valueOf(0), String.valueOf(TimeUtils.currentServerTime()), "PUSH_EXPIRED",
                        App.getInstance().getUserSession().getUserId()}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                cursor.close();
                uri = ContentUris.withAppendedId(getUri(), id);
            } else {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * Runs the same query with the same result rule as hasTargetOrder: true only when some row of
     * the order has a non-empty, non-NULL target_uid.
     */
    public boolean isOrderAccepted(String oid) {
        boolean accepted = false;
        if (!TextUtils.isEmpty(oid)) {
            Cursor cursor = getAppContentResolver().query(getUri(), null,
                    "order_id=? and not target_uid = ?", new String[]{oid, ""}, null);
            if (cursor != null) {
                accepted = cursor.getCount() > 0;
                closeCursor(cursor);
            }
        }
        return accepted;
    }

    /**
     * Reads only the first row, and only an order_type 0 row can be expired: name is PUSH_EXPIRED
     * or stime is already past. Example: stime one second ago gives true even without
     * PUSH_EXPIRED. Other types, a missing row or a null cursor give false.
     */
    public boolean isOrderExpired(String oid) {
        Cursor cursor = getAppContentResolver().query(getUri(), null, "order_id=?", new String[]{oid}, null);
        boolean expired = false;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String orderStatus = cursor.getString(cursor.getColumnIndex("name"));
                    long stime = cursor.getLong(cursor.getColumnIndex("stime"));
                    if (cursor.getInt(cursor.getColumnIndex("order_type")) == 0) {
                        expired = "PUSH_EXPIRED".equals(orderStatus) || stime < TimeUtils.currentServerTime();
                    }
                }
            } finally {
                closeCursor(cursor);
            }
        }
        return expired;
    }

    /**
     * True when any row of the order has to_loc equal to the empty string; "order_id is ?" behaves
     * as = for a non-null oid. A NULL to_loc does not match.
     */
    public boolean hasEmptyDestination(String oid) {
        Cursor cursor = getAppContentResolver().query(getUri(), null, "order_id is ? and to_loc is ''", new String[]{oid}, null);
        boolean found = false;
        if (cursor != null) {
            found = cursor.moveToFirst();
            closeCursor(cursor);
        }
        return found;
    }

    /**
     * Performs the same read, chat-message delete and record update as the Context overload,
     * taking its strings from the App instance. It never inserts a pay-channel row, so dpchannel
     * has no effect here.
     */
    public void saveOrderInfo(OrderInfo info) {
        long created = 0;
        Cursor cursor = getAppContentResolver().query(getUri(), null, "order_id=?", new String[]{info.getOid()}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                created = cursor.getLong(cursor.getColumnIndex("created"));
            }
            closeCursor(cursor);
        }

        // 删除 无车单消息
        getAppContentResolver().delete(TaxiURIField.CHAT_SMS_URI, "order_id=? and user_id=? and type=?",
                new String[] { info.getOid(), App.getInstance().getUserSession().getUserId(), String.valueOf(9) });
        ContentValues cv = new ContentValues();

        cv.put("target_uid", info.getDid());
        cv.put("name", info.getName());
        cv.put("level", info.getLevel());
        cv.put("lbr", info.getIntegrity());
        cv.put("mobile", info.getMob());
        cv.put("car_no", info.getCarno());
        cv.put("tip", info.getPrice());
        cv.put("car_polling", info.getCarpool());
        cv.put("totalaccept", info.getAcpn());
        cv.put("goodcomment", info.getGoodn());
        cv.put("country_code", info.getCountrycode());
        cv.put("advid", info.getAdvid());
        cv.put("advname", info.getAdvname());
        cv.put("showtip", info.getAddscore());
        cv.put("cartype", info.getCartype());
        cv.put("isfree", info.getIsfree());
        cv.put("driver_lat", info.getLat());
        cv.put("driver_lng", info.getLng());
        cv.put("queryinterval", info.getQueryinterval());
        PLog.debug("com_example_taxi", "get company from tcp is ===" + info.getCompany());
        cv.put("company", info.getCompany());
        cv.put("accepted_time", TimeUtils.currentServerTime());

        if (TextUtils.isEmpty(info.getProinfo())) {
            String timeSpend = null;
            if (created == 0) {
                timeSpend = App.getInstance().getString(R.string.chatwaitactivity_share_experience);
            } else {
                long time = (TimeUtils.currentServerTime() - created) / 1000;
                String shareTime = time >= 60 ? time / 60 + App.getInstance().getString(R.string.basechatactivity_minute) : time
                        + App.getInstance().getString(R.string.chatwaitactivity_second);
                timeSpend = App.getInstance().getString(R.string.chatwaitactivity_taxi_spend) + shareTime + App.getInstance().getString(R.string.chatwaitactivity_taxi_spend_info);
            }
            cv.put("prominfo", timeSpend);
        } else {
            cv.put("prominfo", info.getProinfo());
        }

        getAppContentResolver().update(getUri(), cv, "user_id=? and order_id=?",
                new String[]{App.getInstance().getUserSession().getUserId(), info.getOid()});
    }

    /**
     * Builds the ContentValues for new records. Each mapper stamps type 1 and order_delete 0. The
     * three new-order mappers also set created to the current server time and write 0 to
     * car_polling and enableCarpool.
     */
    public static class OrderRowMapper {

        /**
         * Writes order_type 0 with the client's tip.
         */
        public static ContentValues toValuesText(TextOrderInfo order) {
            ContentValues values = new ContentValues();
            values.put("user_id", order.getUserId());
            values.put("order_type", 0);
            values.put("order_id", order.getOrderID());
            values.put("from_loc", order.getFrom());
            values.put("to_loc", order.getTo());
            values.put("lat", order.getLat());
            values.put("lng", order.getLng());
            values.put("car_polling", 0);
            values.put("enableCarpool", 0);
            values.put("tip", order.getTip());
            values.put("created", TimeUtils.currentServerTime());
            values.put("stime", order.getStime());

            values.put("dest_lat", order.getDestlat());
            values.put("dest_lng", order.getDestlng());
            values.put("city", order.getCity());

            values.put("order_expire_duration", order.getExpireTimeInSecond());
            values.put("order_polling_time", order.getPollingTime());
            values.put("order_transfer", order.getTransferOrder());
            values.put("type", 1);
            values.put("order_delete", 0);
            return values;
        }

        /**
         * Omits to_loc, dest_lat and dest_lng and adds snd_path; otherwise matches toValuesText,
         * including order_type 0.
         */
        public static ContentValues toValuesSnd(SndOrderInfo order) {
            ContentValues values = new ContentValues();
            values.put("user_id", order.getUserId());
            values.put("order_type", 0);
            values.put("order_id", order.getOrderID());
            values.put("from_loc", order.getFrom());
            values.put("lat", order.getLat());
            values.put("lng", order.getLng());
            values.put("car_polling", 0);
            values.put("enableCarpool", 0);
            values.put("tip", order.getTip());
            values.put("created", TimeUtils.currentServerTime());
            values.put("stime", order.getStime());
            values.put("city", order.getCity());
            values.put("snd_path", order.getSndpath());

            values.put("order_expire_duration", order.getExpireTimeInSecond());
            values.put("order_polling_time", order.getPollingTime());
            values.put("order_transfer", order.getTransferOrder());
            values.put("type", 1);
            values.put("order_delete", 0);
            return values;
        }

        public static ContentValues toValuesReserved(TextOrderInfo order) {
            ContentValues values = new ContentValues();
            values.put("user_id", order.getUserId());
            // Writes the same columns as toValuesText from the same input type, except order_type
            // 1 and a fixed tip of 0.
            values.put("order_type", 1);
            values.put("order_id", order.getOrderID());
            values.put("from_loc", order.getFrom());
            values.put("to_loc", order.getTo());
            values.put("lat", order.getLat());
            values.put("lng", order.getLng());
            values.put("car_polling", 0);
            values.put("enableCarpool", 0);
            values.put("tip", 0);
            values.put("created", TimeUtils.currentServerTime());
            values.put("stime", order.getStime());

            values.put("dest_lat", order.getDestlat());
            values.put("dest_lng", order.getDestlng());
            values.put("city", order.getCity());
            values.put("order_expire_duration", order.getExpireTimeInSecond());
            values.put("order_polling_time", order.getPollingTime());
            values.put("order_transfer", order.getTransferOrder());
            values.put("type", 1);
            values.put("order_delete", 0);
            return values;
        }

        /**
         * Maps a server history entry. user_id comes from the session rather than the entry, and
         * order_expire_duration is fixed at 200. When a driver id is present, a pay channel row is
         * written through OrderPayDAO at once, before the record itself is inserted.
         */
        public static ContentValues toValuesHistory(HistoryOrderInfo historyOrderInfo) {

            PLog.debug("dev_user","getHistoryOrderInfo is called" +historyOrderInfo.getOid());
            ContentValues values = new ContentValues();
            values.put("order_id", historyOrderInfo.getOid());
            values.put("user_id", App.getInstance().getUserSession().getUserId());
            values.put("target_uid", historyOrderInfo.getDid());
            values.put("mobile", historyOrderInfo.getDmobile());
            values.put("name", historyOrderInfo.getDname());
            values.put("car_no", historyOrderInfo.getTaxino());
            values.put("totalaccept", historyOrderInfo.getDacceptnum());
            values.put("goodcomment", historyOrderInfo.getDgoodnum());
            values.put("country_code", historyOrderInfo.getDccode());
            values.put("company", historyOrderInfo.getDcompany());
            values.put("queryinterval", historyOrderInfo.getQueryinterval());

            values.put("created", historyOrderInfo.getCreatetime());
            values.put("from_loc", historyOrderInfo.getStartPosName());
            values.put("lat", historyOrderInfo.getFlat());
            values.put("lng", historyOrderInfo.getFlng());
            values.put("to_loc", historyOrderInfo.getEndPosName());
            values.put("tip", historyOrderInfo.getTips());
            values.put("snd_path", historyOrderInfo.getAudiopath());
            values.put("stime", historyOrderInfo.getStime());
            values.put("accepted_time", historyOrderInfo.getRobtime());
            values.put("order_type", historyOrderInfo.getOtype());

            if (!TextUtils.isEmpty(historyOrderInfo.getDid())) {
                DAOFactory.getOrderPayDao().insertPayChannel(historyOrderInfo.getOid(), (historyOrderInfo.getDpchannel()), 0);
            }

            // pay_price is stored as text and only when non-zero. For other rows
            // readEvaluationOrder finds it empty and leaves the price unset.
            if (historyOrderInfo.getPayedmoney() != 0) {
                values.put("pay_price", historyOrderInfo.getPayedmoney() + "");
            }

            // payedtype 1 becomes charge_pay_type 2, which readEvaluationOrder turns into
            // markPayedInAlipay. Any other payedtype becomes 0 and marks nothing.
            if (historyOrderInfo.getPayedtype() == 1) {
                values.put("charge_pay_type", 2);
            } else {
                values.put("charge_pay_type", 0);
            }

            values.put("aboard_time", historyOrderInfo.getOntaxitime());
            values.put("voucher_price", historyOrderInfo.getVouchervalue());
            values.put("evaluate", historyOrderInfo.getEvaluate());
            // An entry with evaluate 0 and a non-zero on-taxi time is stored with evaluate 10.
            // Example: evaluate 0 and ontaxitime 5000 store 10. Evaluate 0 and ontaxitime 0 store
            // 0, which findRecentUnevaluatedOrder and hasUnevaluatedRecentOrder count as
            // unevaluated.
            if (historyOrderInfo.getEvaluate() == 0 && historyOrderInfo.getOntaxitime() != 0) {
                values.put("evaluate", 10);
            }
            values.put("order_expire_duration", 200);
            //软删除标志为未删除
            values.put("order_delete", 0);
            values.put("type", 1);
            return values;
        }

    }

    /**
     * Targets one row by _id rather than by order_id, so only that record gets the path.
     */
    public void updateSndPath(String sndPath, int id) {
        ContentValues values = new ContentValues();
        values.put("snd_path", sndPath);
        getAppContentResolver().update(getUri(), values, "_id=?", new String[]{id+""});
    }

    /**
     * The first argument is used as the order_id in the selection. The three columns written are
     * the ones readEvaluationOrder reads back.
     */
    public void updatePayResultSharing(String payResultShareString, int shareType, String shareButtonText, String paymentTimelineSharing) {
        ContentValues values = new ContentValues();
        values.put("payresult_share_btn_text", shareButtonText);
        values.put("pay_result_sharing_type", shareType);
        values.put("payment_timeline_sharing", paymentTimelineSharing);
        getAppContentResolver().update(getUri(), values, "order_id=?", new String[]{payResultShareString});
    }

    /**
     * Looks across all users for order_type 0 rows with a driver and stime within 15 minutes
     * either side of the server clock, and examines only the row with the highest _id. Example: a
     * clock of 10,000,000 admits stime strictly between 9,100,000 and 10,900,000. Returns that
     * stime only when its evaluate is 0; otherwise, or with no match, returns 0.
     */
    public long findNearbyOrderStime() {
        long orderStime = 0;
        long serverTime = TimeUtils.currentServerTime();
        int duration = 15 * 60 * 1000;
        String[] projection = {"stime", "evaluate", "order_id"};
        String selection = "order_type=? and target_uid <> '' and stime > ? and stime < ?";
        String[] selectionArgs = {String.valueOf(0), String.valueOf(serverTime - duration),
                String.valueOf(serverTime + duration)};
        Cursor cursor = getAppContentResolver().query(getUri(), projection, selection, selectionArgs, "_id DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int evaluate = cursor.getInt(cursor.getColumnIndex("evaluate"));
                if (evaluate == 0) {
                    orderStime = cursor.getLong(cursor.getColumnIndex("stime"));
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return orderStime;
    }

    /**
     * 按照订单状态order_id 找到最后的时间记录
     */
    public String findLastLocationOrderId() {
        // The selection requires user_id = ?, a NULL or 1 type, a name other than PUSH_EXPIRED,
        // and not an order_type 0 row with an empty target_uid. The first ifnull test is true only
        // for a NULL type and the second for NULL or 1, so together they accept exactly NULL or 1.
        // Returns the order_id of the newest such row by created, or null.
        String orderId = null;
        StringBuilder selection = new StringBuilder();
        selection.append("user_id").append(" =? and ");
        selection.append("(ifnull(").append("type").append(", null" + " ) is null or ");
        selection.append("ifnull(").append("type").append(", " + "1)" + "   = 1)" + " and ");
        selection.append("name").append("<>? and ");
        // A waiting order_type 0 row without a driver is skipped, while reserved and accepted rows
        // are kept. A NULL name fails "name <> ?" and is skipped as well.
        selection.append("not (").append("target_uid").append("= '' and ").append("order_type").append("=?)");
        String[] args = {App.getInstance().getUserSession().getUserId(),
                String.valueOf("PUSH_EXPIRED"), String.valueOf(0)};

        String order = "created" + " desc";
        Cursor cursor = getAppContentResolver().query(TaxiURIField.RECORDS_URI, null,
                selection.toString(), args, order);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                orderId = cursor.getString(cursor.getColumnIndex("order_id"));
                PLog.debug("dev_user", "end loc is ===" + orderId);
            }
            closeCursor(cursor);
        }
        return orderId;
    }
    /**
     * 获取出租车最新的有效订单
     * @return stime
     */
    public long getLatestRentalStime() {
        // Returns the largest stime among the session user's rows that are not order_type 0 rows
        // without a driver and that have a type other than 0, a name other than PUSH_EXPIRED and
        // order_delete 0. Returns 0 if none. Rows with NULL type, name or order_delete fail those
        // comparisons and are left out.
        String where = "user_id=? and ( not ("
                + "target_uid = '' and "
                + "order_type = ? ) and ("
                + "type<> ?) and ("
                + "name<> ?)and ("
                + "order_delete = ?))";
        String[] arg = { App.getInstance().getUserSession().getUserId(),
                String.valueOf(0),
                String.valueOf(0),
                String.valueOf("PUSH_EXPIRED"), String.valueOf(0) };
        long orderStime = 0L;
        String orders = "stime" + " desc";
        Cursor locc = getAppContentResolver().query(getUri(), null, where, arg, orders);
        if (locc != null) {
            if (locc.moveToFirst()) {
                orderStime = locc.getLong(locc.getColumnIndex("stime"));
                PLog.debug("dev_user","出租车最新订单 stime 为 orderStime is ===" + TimeUtils.formatServerTime(orderStime));
            }
            closeCursor(locc);
        }
        return orderStime;
    }

    // ---- 旧版界面用的名字 ----

    /** 本地最新一单出租车订单的 stime(秒), 没有时为 0 */
    public int getLatestOrderTime() {
        // Integer division drops the milliseconds: 1,500,999 ms gives 1500, and 0 stays 0.
        return (int) (getLatestRentalStime() / 1000L);
    }

    public String getLatestOrderId() {
        // Shares all of findLastLocationOrderId's filters, including the exclusion of PUSH_EXPIRED
        // rows.
        return findLastLocationOrderId();
    }

    /** 已有司机接单或已过期的订单才能删; 还在等待接单的不能删 */
    public boolean canDeleteOrder(String oid) {
        // Example: a missing record is not accepted, not expired and has order type 0, so the
        // result is false. A waiting reserved record with order_type 1 gives true through the last
        // test.
        return isOrderAccepted(oid) || isOrderExpired(oid) || getOrderTypeOfOrder(oid) != 0;
    }

    public int insertOrders(List<HistoryOrderInfo> list) {
        // Delegates to bulkInsertHistoryOrders, including its pay-channel writes.
        return bulkInsertHistoryOrders(list);
    }

    /** 上车提示已给过(abord_banner_flag 为 1) */
    public int getCallBackFlag(String oid) {
        // Returns 0 when no row matches or the flag is unset. setAboardBannerFlag writes 1.
        int flag = 0;
        Cursor cursor = getAppContentResolver().query(getUri(), new String[]{"abord_banner_flag"},
                "order_id=?", new String[]{oid}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                flag = cursor.getInt(0);
            }
            closeCursor(cursor);
        }
        return flag;
    }

    /** 打开记录库(第一次查询时建表、升级) */
    public void initialize() {
        // The boolean from hasRecords is discarded, and no query runs without a logged-in user
        // because hasRecords checks getUserInfo first.
        hasRecords();
    }

    public void preload() {
        initialize();
    }

    /** 给司机的加价 */
    public void updateAddPrice(String oid, int addPrice) {
        ContentValues values = new ContentValues();
        // Overwrites tip on every row of the order, the same column saveOrderInfo fills from
        // info.getPrice().
        values.put("tip", addPrice);
        getAppContentResolver().update(getUri(), values, "order_id = ?", new String[]{oid});
    }

    /** 支付结果的分享按钮与链接 */
    public void updateShareButtonInfo(String oid, int shareType, String buttonText, String link) {
        // link is written to payment_timeline_sharing. oid becomes updatePayResultSharing's first
        // argument and selects the rows by order_id.
        updatePayResultSharing(oid, shareType, buttonText, link);
    }
}
