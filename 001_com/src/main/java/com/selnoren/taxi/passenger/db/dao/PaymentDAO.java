/*
 * Updates and reads payment fields on rows of the records table matched by order_id, through the
 * URI and resolver of KuaidiPassengerDAO. It implements ITaxiPaymentAdapter and adds older method
 * names that forward to those methods. The update methods return the number of rows changed, and
 * both read methods take the first matching row.
 */
package com.selnoren.taxi.passenger.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.response.ShareInfoAfterPayResponse;
import com.selnoren.taxi.passenger.utils.TimeUtils;

public class PaymentDAO extends KuaidiPassengerDAO implements ITaxiPaymentAdapter {

    /**
     * Protected, so code outside this package and its subclasses gets one through DAOFactory.
     */
    protected PaymentDAO(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "records";
    }

    /**
     * Writes both amounts and sets charge_pay_type to 2 on every row for the order; an order with
     * no row gives 0.
     */
    @Override
    public int updatePayPrice(String orderId, double payPrice, double voucherPrice) {
        String where = "order_id" + "=?";
        String[] selectionArgs = {orderId};
        ContentValues values = new ContentValues();
        values.put("pay_price", payPrice);
        values.put("voucher_price", voucherPrice);
        values.put("charge_pay_type", 2);
        return super.update(values, where, selectionArgs);
    }

    /**
     * Returns an empty string, not null, when no row matches.
     */
    @Override
    public String getName(String orderId) {
        String result = "";
        String where = "order_id" + " =? ";
        String[] colums = new String[]{"name"};
        String[] selectionArgs = {orderId};
        Cursor cursor = super.query(colums, where, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("name"));
            }
            KuaidiPassengerDAO.closeCursor(cursor);
        }
        return result;
    }

    /**
     * Skips the update and returns 0 for an empty order id or a null share object.
     */
    @Override
    public int updateShareInfo(String orderId, ShareInfoAfterPayResponse.ShareInfoAfterPay shareInfoAfterPay) {
        int count = 0;
        if (!TextUtils.isEmpty(orderId) && shareInfoAfterPay != null) {
            ContentValues shareValues = toContentValues(shareInfoAfterPay);
            String where = "order_id" + " =? ";
            String[] selection = {orderId};
            count = super.update(shareValues, where, selection);
        }
        return count;
    }

    /**
     * Sets charge_pay_type to 1, where updatePayPrice sets 2; an empty order id returns 0 without
     * touching the provider.
     */
    @Override
    public int updateChargePayType(String orderId) {
        int count = 0;
        if (!TextUtils.isEmpty(orderId)) {
            ContentValues values = new ContentValues();
            values.put("charge_pay_type", 1);
            String where = "order_id" + " =? ";
            String[] selection = {orderId};
            count = super.update(values, where, selection);
        }

        return count;
    }

    /**
     * Stamps updated with the server time and copies each share and promotion field as given, so a
     * getter that returns null writes null into that column.
     */
    private ContentValues toContentValues(ShareInfoAfterPayResponse.ShareInfoAfterPay shareInfoAfterPay) {
        ContentValues values = new ContentValues();
        values.put("updated", TimeUtils.currentServerTime());
        values.put("protitle", shareInfoAfterPay.getProtitle());
        values.put("proimgurl", shareInfoAfterPay.getProimgurl());
        values.put("prourl", shareInfoAfterPay.getProurl());
        values.put("paytext", shareInfoAfterPay.getPaytext());
        values.put("sharebtntitle", shareInfoAfterPay.getSharebtntitle());
        values.put("sharewordsina", shareInfoAfterPay.getSharewordsina());
        values.put("sharewordtl", shareInfoAfterPay.getSharewordtl());
        values.put("shareiconurl", shareInfoAfterPay.getShareiconurl());
        values.put("shareurl", shareInfoAfterPay.getShareurl());
        values.put("shareimgurl", shareInfoAfterPay.getShareimgurl());
        values.put("paysuccessword", shareInfoAfterPay.getPaysuccessword());

        return values;
    }


    // ---- 旧版支付界面用的名字 ----

    /** 付了现金 */
    public int markPaidInCash(String orderId) {
        return updateChargePayType(orderId);
    }

    /** 在线支付的金额与代金券金额 */
    public int updatePaymentAmount(String orderId, double payPrice, double voucherPrice) {
        return updatePayPrice(orderId, payPrice, voucherPrice);
    }

    /**
     * The int voucher amount widens to double before it is forwarded, so 5 is passed on as 5.0.
     */
    public int savePayment(String orderId, double payPrice, int voucherPrice) {
        return updatePayPrice(orderId, payPrice, voucherPrice);
    }

    /** 已付金额, 没有记录时为 null */
    public String getPaidAmount(String orderId) {
        // Reads the first match's pay_price through getString, so a numeric 12.5 comes back as the
        // text 12.5.
        String result = null;
        Cursor cursor = super.query(new String[]{"pay_price"}, "order_id =? ", new String[]{orderId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
            KuaidiPassengerDAO.closeCursor(cursor);
        }
        return result;
    }
}
