/*
 * Feeds a LinearVerticalAdapter list with one row per partial-payment order: the use-car time and
 * the unpaid fee, written through a format string whose last character is drawn in a smaller font.
 * Entries are copied into the adapter's own list when it is built, and each row is inflated fresh
 * in getView.
 */
package com.mivalio.ui.taxi.fragments;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.App;
import com.mivalio.bridge.http.specialcar.response.PartialPayOrder;
import com.mivalio.bridge.util.CommonFormater;
import com.mivalio.ui.special.widgets.LinearVerticalAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 补单列表的适配器
 *
 */
public class ReplenishBillAdapter extends LinearVerticalAdapter {
	public static class ReplenishOrderEntry {
		public String useCarTime;
		public String feeText;

		public ReplenishOrderEntry() {

		}
		/**
		 * feeText is set only for a non-null fee above zero; otherwise it stays null and the row
		 * formats an empty string in its place.
		 */
		public ReplenishOrderEntry(PartialPayOrder order) {
			this();
			useCarTime = order.getUse_car_time();
			Double not_pay_fee = order.getNot_pay_fee();
			if (null != not_pay_fee && not_pay_fee > 0) {
				feeText = CommonFormater.formatDouble(not_pay_fee);
			}
		}
	}// define for ReplenishOrderEntry

	static class ViewHolder {
	}// define for ViewHolder

	private LayoutInflater inflater;
	private ArrayList<ReplenishOrderEntry> orderEntries;
	private final int bigFontSize;
	private final int smallFontSize;

	private final String partialPayFormat;

	/**
	 * Copies the entries, so later changes to the caller's list don't show here; a null list gives
	 * an empty adapter. The format string and both font sizes are read once from app resources.
	 */
	public ReplenishBillAdapter(LayoutInflater inflater, List<ReplenishOrderEntry> orderEntries) {
		super();
		this.inflater = inflater;
		this.orderEntries = new ArrayList<ReplenishBillAdapter.ReplenishOrderEntry>();
		if (orderEntries != null) {
			this.orderEntries.clear();
			this.orderEntries.ensureCapacity(orderEntries.size());
			this.orderEntries.addAll(orderEntries);
		}

		Resources res = App.getApp().getResources();
		partialPayFormat = res.getString(R.string.specialcar_partial_pay_format);
		bigFontSize = res.getDimensionPixelSize(R.dimen.specialcar_partial_payment_font_size_big);
		smallFontSize = res.getDimensionPixelSize(R.dimen.specialcar_partial_payment_font_size_small);
	}

	@Override
	public int getCount() {
		return orderEntries.size();
	}

	/**
	 * Inflates a new row on every call, without reusing convertView. Span ranges: for a
	 * 6-character hint, characters 0 to 4 get the big size and character 5 the small one.
	 */
	@Override
	public View getView(boolean isNeedRecycle, View convertView, int currentIndex) {
			convertView = inflater.inflate(R.layout.replenish_bill_item, null);
			TextView dateView = (TextView) convertView.findViewById(R.id.date_view);
			TextView amountView = (TextView) convertView.findViewById(R.id.amount_view);

		// A null entry leaves the inflated row without text.
		ReplenishOrderEntry model = orderEntries.get(currentIndex);
		if (null != model) {
			dateView.setText(model.useCarTime);

			String hintText;
			hintText = String.format(partialPayFormat, null != model.feeText ? model.feeText : "");
			SpannableStringBuilder sb = new SpannableStringBuilder(hintText);

			//设置对应position的AbsoluteSizeSpan 对象
			sb.setSpan(new AbsoluteSizeSpan(bigFontSize), 0, hintText.length() - 1,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sb.setSpan(new AbsoluteSizeSpan(smallFontSize), hintText.length() - 1, hintText.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			amountView.setText(sb);
		}// if
		return convertView;
	}

	@Override
	public LinearLayout.LayoutParams getItemLayoutParams(int index) {
		return null;
	}

}// define ReplenishBillAdapter
