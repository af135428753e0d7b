/*
 * Shows unpaid special-car bills as rows in a LinearVerticalAdapter, each with a use-car date and
 * an amount whose last character is drawn smaller. The constructor copies the entries and reads
 * the amount format string and both font sizes from App resources once. getView builds each row
 * from scratch. ReplenishOrderEntry turns a PartialPayOrder into display strings.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.common.CommonFormater;
import com.selnoren.taxi.passenger.view.linearverticalview.LinearVerticalAdapter;
import com.mivalio.bridge.http.specialcar.response.PartialPayOrder;

import java.util.ArrayList;
import java.util.List;

public class ReplenishBillAdapter extends LinearVerticalAdapter {
	
	private LayoutInflater inflater;
	private ArrayList<ReplenishOrderEntry> entries;
	
	private final String format;
	private final int bigFontSize;
	private final int smallFontSize;
	
	public ReplenishBillAdapter(LayoutInflater inflater, List<ReplenishOrderEntry> data) {
		super();
		this.inflater = inflater;
		// Keeps its own copy of the list, so later changes to the caller's list do not affect the
		// rows. A null list yields zero rows.
		entries = new ArrayList<ReplenishOrderEntry>();
		if (null != data) {
			entries.clear();
			entries.ensureCapacity(data.size());
			entries.addAll(data);
		}
		
		Resources resources = App.getInstance().getResources();
		format = resources.getString(R.string.specialcar_partial_pay_format);
		bigFontSize = resources.getDimensionPixelSize(R.dimen.specialcar_partial_payment_font_size_big);
		smallFontSize = resources.getDimensionPixelSize(R.dimen.specialcar_partial_payment_font_size_small);
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public View getView(boolean isLast, View convertView, int position) {
		// A new view is inflated on every call, and the convertView passed in is ignored.
		convertView = inflater.inflate(R.layout.replenish_bill_item, null);
		TextView dateView = (TextView) convertView.findViewById(R.id.date_view);
		TextView amountView = (TextView) convertView.findViewById(R.id.amount_view);
		
		ReplenishOrderEntry entry = entries.get(position);
		if (null != entry) {
			dateView.setText(entry.useCarTime);
			
			// The fee is already a formatted string, and it is inserted into the resource format
			// string here.
			String amountStr = String.format(format, entry.notPayFee);
			SpannableStringBuilder builder = new SpannableStringBuilder(amountStr);
			
			// All characters except the last are drawn large. For a 6-character result, indices 0
			// to 4 are large. The second span covers the last character and draws it
			// small.
			builder.setSpan(new AbsoluteSizeSpan(bigFontSize), 0, amountStr.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(smallFontSize), amountStr.length()-1, amountStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			
			amountView.setText(builder);
		}
		
		return convertView;
	}

	@Override
	public LinearLayout.LayoutParams getLayoutParams(int position) {
		return null;
	}
	
	static class ReplenishBillHolder {
		TextView dateView;
		TextView amountView;
	}
	
	/**
	 * Both fields are public and filled only by the PartialPayOrder constructor. The no-argument
	 * constructor leaves both null.
	 */
	static public class ReplenishOrderEntry {
		public String useCarTime;
		public String notPayFee;
		
		public ReplenishOrderEntry() {
		}
		
		public ReplenishOrderEntry(PartialPayOrder order) {
			this();
			this.useCarTime = order.getUse_car_time();
			Double fee = order.getNot_pay_fee();
			// Only a positive, non-null fee is formatted. A zero, negative or missing fee leaves
			// notPayFee null.
			if (null != fee && 0.0 < fee) {
				this.notPayFee = CommonFormater.formatDouble(fee);
			}
		}
	}

}
