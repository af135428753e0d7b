/*
 * Shows fee detail items as rows of a name and an amount. setData keeps the passed list by
 * reference and refreshes the attached view. Rows are inflated once and then reused through the
 * package-level ViewHolder stored in each row's tag.
 */
package com.mivalio.ui.drive.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.drive.widgets.adapter.DetailFeeItem;

import java.util.ArrayList;

public class DriveFeeDetailAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<DetailFeeItem> feeItems;

    public DriveFeeDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holds the caller's list itself rather than a copy, and notifyDataSetChanged makes the
     * attached list redraw at once.
     */
    public void setData(ArrayList<DetailFeeItem> data) {
        this.feeItems = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return feeItems != null ? feeItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set or the position is at or past the end, for example
        // position 3 on a 3-item list.
        return feeItems != null && position < feeItems.size() ? feeItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailFeeItem item = feeItems.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drive_fee_detail_item, null);
            holder = new ViewHolder();
            holder.itemNameView = (TextView) convertView.findViewById(R.id.item_name);
            holder.itemValueView = (TextView) convertView.findViewById(R.id.item_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both values are set on every call because a reused row still carries the previous item's
        // text.
        holder.itemNameView.setText(item.name);
        holder.itemValueView.setText(item.amount);

        return convertView;
    }
}
