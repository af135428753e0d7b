/*
 * Builds the top level rows of an order's fee breakdown for a vertical linear container, making a
 * new view for each item on every getView call. The row whose title equals the actual fee string
 * becomes a SpecialCarFeeItem, and the adapter remembers it so slideDownFeeDetail can drive it
 * later. Other rows come from a plain layout. The adapter catches clicks from the fee item's doubt
 * area and from the coupon row's toggle, and passes both to the one
 * OnSpecialCarOrderFeeItemClickListener, if one is set.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.domain.KeyValuebean;
import com.selnoren.taxi.passenger.utils.ViewUtils;
import com.selnoren.taxi.passenger.view.SpecialCarFeeItem;
import com.selnoren.taxi.passenger.view.linearverticalview.LinearVerticalAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpecialCarOrderTopLevelAdapter extends LinearVerticalAdapter implements View.OnClickListener, SpecialCarFeeItem.OnDoubtLayoutClickListener {

	private Context context;
	private LayoutInflater inflater;
	private List<SpecialCarTopLevelItem> items;
	/**
	 * The fee item built by the latest getView call that matched the actual fee title; null until
	 * such a row has been built.
	 */
	private SpecialCarFeeItem currentFeeItem;
	private OnSpecialCarOrderFeeItemClickListener feeItemClickListener;

	public SpecialCarOrderTopLevelAdapter(Context context, List<SpecialCarTopLevelItem> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Copies the given items into a list of its own, so later changes to the caller's list do
		// not reach this adapter. A null or empty argument leaves the list empty.
		this.items = new ArrayList<SpecialCarTopLevelItem>();
		if (items != null && !items.isEmpty()) {
			this.items.addAll(items);
		}
	}
	
	

	/**
	 * Returns the adapter's own list, not a copy, so changes made through it change what getCount
	 * and getView see.
	 */
	public List<SpecialCarTopLevelItem> getItems() {
		return items;
	}



	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(boolean isRecycled, View view, int position) {
		SpecialCarTopLevelItem item = items.get(position);
		View contentView;
		// Rows are told apart by comparing the title with localized strings, so a title must equal
		// the string exactly to get the fee item or the coupon toggle. The isRecycled and view
		// arguments are not used; each call builds a fresh view.
		if (context.getString(R.string.specialcar_order_actual_fee_v3_4).equals(item.title)) {
			SpecialCarFeeItem feeItem = new SpecialCarFeeItem(context);
			feeItem.initOrderFeeDetaisl(item.feeDetails, item.detailTitle, item.detailContent, item.expandable, item.doubtEnabled);
			feeItem.setOnDoubtLayoutClickListener(this);
			currentFeeItem = feeItem;
			contentView = feeItem;
		} else {
			contentView = inflater.inflate(R.layout.specialcar_actual_fee_item_top, null, false);
		}
		// Both the fee item and the plain layout must contain views with these content and amount
		// ids.
		TextView feeTypeText = ViewUtils.findView(contentView,R.id.specialcar_order_fee_content);
		feeTypeText.setText(item.title);
		TextView feeAmountText = ViewUtils.findView(contentView,R.id.specialcar_order_fee_amount);
		feeAmountText.setText(item.amount);
		feeAmountText.setTextColor(item.amountColor);

		// Only the coupon row gets a toggle, and it accepts clicks only when the item is
		// expandable. Its clicks go to onClick below. When hidden, the icon is set invisible
		// rather than gone, so it keeps its space in the row.
		if (context.getString(R.string.specialcar_order_coupon_title).equals(item.title)) {
			ViewGroup layout = (ViewGroup) ViewUtils.findView(contentView ,R.id.expandable_toggle_button);
			layout.setClickable(item.expandable);
			layout.setOnClickListener(this);
			ImageView icon = ViewUtils.findView(layout,R.id.specialcar_sliding_view);
			icon.setImageResource(R.drawable.icon_more);
			if (item.expandable) {
				icon.setVisibility(View.VISIBLE);
			} else {
				icon.setVisibility(View.INVISIBLE);
			}
		}
		return contentView;
	}


	@Override
	public LinearLayout.LayoutParams getLayoutParams(int position) {
		return null;
	}

	/**
	 * Does nothing until a fee row has been built.
	 */
	public void slideDownFeeDetail() {
		if (currentFeeItem != null) {
			currentFeeItem.performSlidingDownAction();
		}
	}

	public void setOnFeeItemClickListener(OnSpecialCarOrderFeeItemClickListener listener) {
		feeItemClickListener = listener;
	}

	/**
	 * Forwards doubt area clicks from the fee item; they are dropped while no listener is set.
	 */
	@Override
	public void onDoubtLayoutClicked(View view) {
		if (feeItemClickListener != null) {
			feeItemClickListener.onDoubtOrderFeeLayoutClicked(view);
		}
	}

	/**
	 * Receives clicks from the coupon row's toggle and forwards them; they are dropped while no
	 * listener is set.
	 */
	@Override
	public void onClick(View v) {
		if (feeItemClickListener != null) {
			feeItemClickListener.onCuponItemClicked(v);
		}
	}

	/**
	 * Plain data for one top level row, read by getView. amountColor goes straight to
	 * setTextColor, so it must be a color value, not a resource id.
	 */
	public static class SpecialCarTopLevelItem {
		public String title;
		public String amount;
		public List<KeyValuebean> feeDetails;
		public String detailTitle;
		public String detailContent;
		public int amountColor;
		public boolean expandable;
		public boolean doubtEnabled;
		public int level;
		public int priority;
	}

	public static interface OnSpecialCarOrderFeeItemClickListener {
		public void onDoubtOrderFeeLayoutClicked(View view);

		public void onCuponItemClicked(View view);
	}
}
