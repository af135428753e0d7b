/*
 * Records which pay channel was chosen for an order, in rows keyed by order id and user id. It
 * answers whether an order used channel 1 and when its record was created. Inserts are skipped for
 * channel 0, and the forceDpChannel switch rewrites any channel to 1 before that check.
 */
package com.selnoren.taxi.passenger.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.GlobalSwitch;
import com.selnoren.taxi.passenger.db.uri.TaxiURIField;
import com.selnoren.taxi.passenger.domain.OrderInfo;
import com.selnoren.taxi.passenger.utils.TimeUtils;

/**
 * 支付渠道选择情况记录
 */
public class OrderPayDAO extends BaseDAO {
    @Override
    protected Uri getUri() {
        return TaxiURIField.ORDER_PAY_URI;
    }

    /**
     * @param orderNumber
     * @param pid
     * @return true if a local record for the order id and user id exists and its pay channel is 1
     */
    public boolean isPayChannelOne(String orderNumber, String pid) {
        // Reads only the first matching row; if there is no row or no cursor, the result stays
        // false.
        boolean isPayChannOne = false;

        String[] QUERY_PROJECTION = {"pay_channel"};

        String whereClause = "order_id=? AND user_id=?";

        String[] whereArgs = {orderNumber, pid};
        Cursor cursor = getAppContentResolver().query(getUri(), QUERY_PROJECTION, whereClause,
                whereArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int name = cursor.getInt(cursor.getColumnIndexOrThrow("pay_channel"));
                isPayChannOne = (name == 1) ? true : false;
            }
            closeCursor(cursor);
        }
        return isPayChannOne;
    }

    /**
     * Example: with the switch off, a channel of 0 writes nothing and a channel of 3 writes a row
     * with 3. With the switch on, both write a row with 1, and this overload also changes the
     * OrderInfo object itself to 1.
     */
    public void insertPayChannel(OrderInfo orderInfo) {
        if (GlobalSwitch.forceDpChannel) orderInfo.setDpchannel(1);
        if (orderInfo.getDpchannel() != 0) {
            ContentValues values = new ContentValues();
            values.put("user_id", App.getInstance().getUserSession().getUserId());
            values.put("order_id", orderInfo.getOid());
            values.put("pay_channel", orderInfo.getDpchannel());
            values.put("created", TimeUtils.currentServerTime());
            getAppContentResolver().insert(getUri(), values);
        }
    }

    /**
     * Follows the same rules as the OrderInfo overload, but the creation time comes from the
     * caller instead of the server clock.
     */
    public void insertPayChannel(String orderId, int dpchannel, long created) {
        if (GlobalSwitch.forceDpChannel) dpchannel = 1;
        if (dpchannel != 0) {
            ContentValues values = new ContentValues();
            values.put("user_id", App.getInstance().getUserSession().getUserId());
            values.put("order_id", orderId);
            values.put("pay_channel", dpchannel);
            values.put("created", created);
            getAppContentResolver().insert(getUri(), values);
        }
    }

    /**
     * Matches on order id alone, across all users, and returns the first row's created value, or 0
     * when there is none.
     */
    public long getCreatedTime(String orderId) {
        long result = 0;
        String[] columns = {"created"};
        String whereClause = "order_id = ?";
        String[] singleValueArgs = {orderId};
        Cursor cursor = getAppContentResolver().query(getUri(), columns, whereClause, singleValueArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndexOrThrow("created"));
            }
            closeCursor(cursor);
        }
        return result;
    }

    public static final String[] PROJECTION = {"_id", "user_id", "order_id", "pay_channel", "created"};
}
