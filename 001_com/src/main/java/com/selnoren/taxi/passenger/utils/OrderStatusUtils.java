package com.selnoren.taxi.passenger.utils;

import android.database.Cursor;

import com.selnoren.taxi.passenger.manager.EvaluateManager;

/**
 * Reads where an order stands from its record row, for the older chat screen: the order state
 * from "evaluate" (0 waiting for the passenger's answer, 2 to be rated, 3 closed, 1 anything
 * else) and the pay state from "pay_price" and "alipay_flag" (0 unpaid, 1 paid, 2 paid and
 * shown).
 */
public class OrderStatusUtils {

	public ChatStatus parseStatus(Cursor cursor) {
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		}
		int evaluate = cursor.getInt(cursor.getColumnIndex("evaluate"));
		int orderState;
		if (evaluate == EvaluateManager.STATE_WAIT_CONFIRM) {
			orderState = 0;
		} else if (evaluate == EvaluateManager.EVALUATE_PENDING) {
			orderState = 2;
		} else if (evaluate == EvaluateManager.EVALUATE_GOOD || evaluate == EvaluateManager.EVALUATE_DONE
				|| evaluate == EvaluateManager.EVALUATE_CLOSED) {
			orderState = 3;
		} else {
			orderState = 1;
		}
		int payState = 0;
		if (cursor.getDouble(cursor.getColumnIndex("pay_price")) > 0) {
			payState = cursor.getInt(cursor.getColumnIndex("alipay_flag")) == 1 ? 2 : 1;
		}
		return new ChatStatus(orderState, payState);
	}

	public static class ChatStatus {
		private int orderState;
		private final int payState;

		ChatStatus(int orderState, int payState) {
			this.orderState = orderState;
			this.payState = payState;
		}

		public int getOrderState() {
			return orderState;
		}

		public void setOrderState(int orderState) {
			this.orderState = orderState;
		}

		public int getPayState() {
			return payState;
		}
	}
}
