package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * The order record list of the older record screen: the rows of RecordListAdapterNew, and
 * whether the passenger has already discussed an order.
 */
public class OrderCursorAdapter extends RecordListAdapterNew {

	private OrderCursorAdapterListener listener;

	public OrderCursorAdapter(Context context, Cursor c) {
		super(context, c);
	}

	public void setListener(OrderCursorAdapterListener listener) {
		this.listener = listener;
	}

	/** True when the row's "discuss" column holds a discussion. */
	public boolean hasDiscussed(int pos) {
		Cursor cursor = (Cursor) getItem(pos);
		return !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("discuss")));
	}

	public interface OrderCursorAdapterListener {
		void setupLeftButton();
	}
}
