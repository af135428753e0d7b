/*
 * Lays out the origin and destination as two text rows and reads four styled attributes once, in
 * the constructor. When the arrow flag is set, each row gets an arrow drawable and its clicks go
 * to the listener as onFromAddrClick or onToAddrClick. Hints come from the attributes, and callers
 * read or write the addresses through the getters and setters.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.utils.Utils;
import com.selnoren.taxi.passenger.utils.ViewUtils;

public class OrderFromToAddrPanel extends LinearLayout implements View.OnClickListener {
	/*=================================
	 * FIELDS
	 ==================================*/
	
	private TextView mFromView;
	private TextView mToView;
	
	/*=================================
	 * EVENT LISTENERS
	 ==================================*/
	
	private OrderFromToAddrClickListener callback;
	
	public void setFromToAddrClickListener(OrderFromToAddrClickListener callback) {
		this.callback = callback;
	}
	
	public interface OrderFromToAddrClickListener {
		public void onFromAddrClick();
		public void onToAddrClick();
	}

	public OrderFromToAddrPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The attributes are read by position 0 to 3, so they must stay in this order in the
		// OrderFromToAddrPanel styleable.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OrderFromToAddrPanel);
		boolean hasarrow = a.getBoolean(0, false);
		String from_text = a.getString(1);
		String to_text = a.getString(2);
		// This value is passed as the right padding of both rows, and it defaults to -1 when the
		// attribute is absent.
		int hintpaddingleft = a.getDimensionPixelSize(3, -1);
		a.recycle();
		
		((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_from_to_addr_panel, this, true);
		mFromView = ViewUtils.findView(this, R.id.tv_from);
		mToView = ViewUtils.findView(this, R.id.tv_to);
		if(hasarrow) {
			mFromView.setPadding(mFromView.getPaddingLeft(), mFromView.getPaddingTop(), hintpaddingleft, mFromView.getPaddingBottom());
			// The destination row copies its left, top and bottom padding from the origin row, so
			// both rows line up.
			mToView.setPadding(mFromView.getPaddingLeft(), mFromView.getPaddingTop(), hintpaddingleft, mFromView.getPaddingBottom());
			
			// Click listeners are attached only when the arrow flag is true; without it, clicks
			// never reach the callback.
			mFromView.setOnClickListener(this);
			mToView.setOnClickListener(this);
			mFromView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_details), null);
			mToView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.arrow_details), null);
		}
		// A missing or empty attribute keeps the hint set in the layout.
		if(!TextUtils.isEmpty(from_text)) {
			mFromView.setHint(from_text);
		}
		if(!TextUtils.isEmpty(to_text)) {
			mToView.setHint(to_text);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap that Utils.isRapidRepeat flags as a quick repeat is dropped before any callback
		// runs.
		if(Utils.isRapidRepeat()) {
			return;
		}
		// Views are compared by identity with the two rows; any other view is ignored.
		if(v == mFromView) {
			if(callback != null) {
				callback.onFromAddrClick();
			}
		} else if(v == mToView) {
			if(callback != null) {
				callback.onToAddrClick();
			}
		}
	}
	
	public void setFrom(String from) {
		mFromView.setText(from);
	}
	
	public String getFrom() {
		// Returns the typed text, not the hint, so it is empty while only the hint shows.
		return mFromView.getText().toString();
	}
	
	public void setTo(String to) {
		mToView.setText(to);
	}
	
	public String getTo() {
		return mToView.getText().toString();
	}
	
	/**
	 * These toggle clickability only; the listener stays attached.
	 */
	public void disableButtons() {
		mFromView.setClickable(false);
		mToView.setClickable(false);
	}
	
	public void enableButtons() {
		mFromView.setClickable(true);
		mToView.setClickable(true);
	}
}
