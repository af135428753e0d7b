package com.selnoren.taxi.passenger.db;

import android.net.Uri;

/**
 * 支付记录(order_pay 表)的地址, 由 OrderPayProvider 提供.
 */
public final class PayContract {

	public static final String AUTHORITY = "com.selnoren.taxi.passenger.Pay";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/pay");

	private PayContract() {
	}

	/** 支付账户一行, 写入同一张表 */
	public static final class PayAccountColumns {
		public static final Uri CONTENT_URI = PayContract.CONTENT_URI;

		private PayAccountColumns() {
		}
	}
}
