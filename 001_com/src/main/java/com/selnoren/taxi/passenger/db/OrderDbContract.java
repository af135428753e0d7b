package com.selnoren.taxi.passenger.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 订单记录(records 表)的地址, 由 RecordProvider 提供.
 */
public final class OrderDbContract {

	public static final String AUTHORITY = "com.selnoren.taxi.passenger.Record";

	private OrderDbContract() {
	}

	public static final class OrderColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/records");

		private OrderColumns() {
		}
	}
}
