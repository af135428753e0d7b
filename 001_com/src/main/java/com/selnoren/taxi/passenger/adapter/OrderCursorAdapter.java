package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * 乘车记录列表(RecordActivity)的适配器: 行的显示即 RecordListAdapterNew, 这里只多出记录页用的名字.
 */
public class OrderCursorAdapter extends RecordListAdapterNew {

    /**
     * 记录页实现的监听类型; 适配器只保存它.
     */
    public interface OrderCursorAdapterListener {
    }

    private OrderCursorAdapterListener listener;

    public OrderCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    public void setListener(OrderCursorAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * 是否已评价
     */
    public boolean hasDiscussed(int position) {
        return isEvaluated(position);
    }
}
