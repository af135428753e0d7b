/*
 * Column names for pay-channel records; OrderPayDAO uses the same strings for user, order, channel
 * and creation time.
 */
package com.selnoren.taxi.passenger.db.columns;

import android.provider.BaseColumns;

public interface TaxiOrderPaymentColumns extends BaseColumns
{
	public static final String userId = "user_id";
	public static final String orderId = "order_id";
	public static final String payChannel = "pay_channel";
	public static final String created = "created";
}
