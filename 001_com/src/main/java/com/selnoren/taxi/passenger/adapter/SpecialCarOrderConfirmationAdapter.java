/*
 * Lists key/value pairs as title and value rows. The caller passes the list in with setItems.
 * setFeeVoucher then edits the fee voucher entry of that same list in place and refreshes the
 * view.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.KeyValuebean;
import com.selnoren.taxi.passenger.utils.ViewUtils;

import java.util.List;

public class SpecialCarOrderConfirmationAdapter extends BaseAdapter {

	/**
	 * Null until setItems is called; until then getCount reports 0 and setFeeVoucher does nothing.
	 * The list is held by reference, so edits made by setFeeVoucher also show up in the caller's
	 * list.
	 */
	private List<KeyValuebean> items;
	private Context context;

	public SpecialCarOrderConfirmationAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<KeyValuebean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConfirmationViewHolder holder;
		if (convertView != null) {
			holder = (ConfirmationViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.special_car_order_confirmation_price_estimate_item, null);
			holder = new ConfirmationViewHolder();
			holder.titleText = (TextView) ViewUtils.findView(convertView, R.id.tv_title);
			holder.valueText = (TextView) ViewUtils.findView(convertView, R.id.tv_value);
			convertView.setTag(holder);
		}
		// Only reached for positions below getCount, so items is not null here.
		KeyValuebean item = items.get(position);
		holder.titleText.setText(item.getKey());
		holder.valueText.setText(item.getValue());
		return convertView;
	}

	/**
	 * Finds rows by comparing their key with the localized fee voucher string. A non-empty voucher
	 * overwrites the value of the first matching row, or is appended as a new last row when no row
	 * matches. A null or empty voucher removes the first matching row, if there is one. For
	 * example, rows [base fare, fee voucher] become [base fare] when an empty string is passed.
	 */
	public void setFeeVoucher(String voucher) {
		if (items == null) {
			return;
		}
		if (!TextUtils.isEmpty(voucher)) {
			boolean modified = false;
			for (KeyValuebean bean : items) {
				if (bean.getKey().equals(context.getString(R.string.special_car_order_confirmation_fee_voucher))) {
					modified = true;
					bean.setValue(voucher);
					break;
				}
			}
			if (!modified) {
				KeyValuebean bean = new KeyValuebean(context.getString(R.string.special_car_order_confirmation_fee_voucher), voucher);
				items.add(bean);
			}
		} else {
			// Stays -1 when no row has the fee voucher key, and then nothing is removed.
			int index = -1;
			for (KeyValuebean bean : items) {
				if (context.getString(R.string.special_car_order_confirmation_fee_voucher).equals(bean.getKey())) {
					index = items.indexOf(bean);
					break;
				}
			}
			if (index != -1) {
				items.remove(index);
			}
		}
		// Runs on both paths, even when nothing changed, but not when items is null.
		notifyDataSetChanged();
	}

	static class ConfirmationViewHolder {
		TextView titleText;
		TextView valueText;
	}

}
