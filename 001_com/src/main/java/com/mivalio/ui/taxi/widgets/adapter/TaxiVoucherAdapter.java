/*
 * Adapts a list of taxi vouchers for an Android list view, showing each voucher's title and
 * formatted deadline. The constructor copies the given vouchers into the adapter's own list.
 * isEnabled decides from the order amount whether a voucher may be used, and getView colours each
 * row as selected, usable or unusable.
 */
package com.mivalio.ui.taxi.widgets.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse.Voucher;
import com.mivalio.bridge.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class TaxiVoucherAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Voucher> vouchers;
	private double orderAmount;
	private String choosedVoucherId;
	private final String deadlineFormat;
	private int selectedColor;

	public TaxiVoucherAdapter(Context context, int selectedColor, double orderAmount, List<Voucher> vouchers) {
		this.orderAmount = orderAmount;
		this.inflater = LayoutInflater.from(context);
		// The vouchers are copied into a new list, so later changes to the caller's list do not
		// reach the adapter; a null or empty argument leaves the list empty.
		this.vouchers = new ArrayList<TaxiVoucherListResponse.Voucher>();
		if (vouchers != null && !vouchers.isEmpty()) {
			this.vouchers.addAll(vouchers);
		}
		deadlineFormat = context.getString(R.string.taxi_voucher_deadline_format);
		this.selectedColor = selectedColor;
	}

	/**
	 * Only stores the id and does not refresh the list; rows pick up the new colour the next time
	 * getView runs. A null id matches no row.
	 */
	public void setChoosedVoucherId(String choosedVoucherId) {
		this.choosedVoucherId = choosedVoucherId;
	}

	@Override
	public int getCount() {
		return vouchers.size();
	}

	@Override
	public Object getItem(int i) {
		// Out-of-range positions return null, so isEnabled and getView treat such rows as unusable
		// or leave them unbound.
		if (i < 0 || i >= vouchers.size()) {
			return null;
		}
		return vouchers.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public boolean isEnabled(int i) {
		// With no positive order amount, every row is enabled whatever its condition.
		if (orderAmount <= 0) {
			return true;
		}
		Object item = getItem(i);
		if (item != null && item instanceof Voucher) {
			Voucher voucher = (Voucher) item;
			// 期望消费大于等于使用条件
			return orderAmount >= voucher.getCondition();
		}
		// Reached only when the position has no voucher.
		return false;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.taxi_voucher_item_layout, null, false);
			holder.amountView = (TextView) convertView.findViewById(R.id.voucher_amount_view);
			holder.expireView = (TextView) convertView.findViewById(R.id.voucher_expire_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object o = getItem(i);
		if (o != null && o instanceof Voucher) {
			Voucher voucher = (Voucher) o;
			Resources resources = convertView.getResources();
			// The selected colour wins over the enabled check, so a chosen voucher is shown
			// highlighted even if the order amount is below its condition.
			if (voucher.getVid().equals(choosedVoucherId)) {
				// 选中
				holder.amountView.setTextColor(selectedColor);
				holder.expireView.setTextColor(selectedColor);
			} else {
				// For example, with an order amount of 30, a voucher whose condition is 50 is
				// disabled and drawn gray, while one with a condition of 20 gets the black title
				// and idle expiry colour.
				if (isEnabled(i)) {
					// 可用
					int idleTextColor = resources.getColor(R.color.taxi_voucher_item_idle);
					int textColor = resources.getColor(R.color.taxi_voucher_text_black);
					holder.amountView.setTextColor(textColor);
					holder.expireView.setTextColor(idleTextColor);
				} else {
					// 不可用
					int disableTextColor = resources.getColor(R.color.taxi_voucher_item_gray);
					holder.amountView.setTextColor(disableTextColor);
					holder.expireView.setTextColor(disableTextColor);
				}
			}
			String amount = voucher.getTitle();
			holder.amountView.setText(amount);
			holder.expireView.setText(TimeUtils.formatTime(voucher.getDeadline(), deadlineFormat));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView amountView;
		TextView expireView;
	}
}
