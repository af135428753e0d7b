/*
 * Lists the taxi vouchers held by the app's voucher manager and marks which ones can be used
 * against the current amount. setCurrentAmount must be called before the list shows anything,
 * because it stores the amount and takes the manager's voucher list. isEnabled and the title color
 * in getView apply the same rule. The image appears only on the row at the manager's selected
 * position.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.http.taxi.response.TaxiVoucherListResponse.Voucher;
import com.selnoren.taxi.passenger.utils.TimeUtils;

import java.util.ArrayList;

public class VoucherListAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * The amount the vouchers are checked against; 0 disables every row.
	 */
	private float currentAmount;
	private ArrayList<Voucher> vouchers;
	
	public VoucherListAdapter(Context context) {
		vouchers = new ArrayList<Voucher>();
		this.context = context;
	}

	@Override
	public int getCount() {
		return vouchers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A row is usable when the amount is non-zero and the voucher either has no condition (0) or
	 * the amount reaches it. With a condition of 30, an amount of 25 disables the row and an
	 * amount of 30 enables it, since only a smaller amount fails.
	 */
	@Override
	public boolean isEnabled(int position) {
		int condition = vouchers.get(position).getCondition();
		// 金额0不能使用代金券
		if(currentAmount == 0) {
			return false;
		}else {
			if(condition == 0) {
				return true;
			} else {
				if(currentAmount < condition) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoucherListViewHolder holder;
		if (convertView != null) {
			holder = (VoucherListViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.voucher_list_item, null);
			holder = new VoucherListViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.tittle);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}
		Voucher voucher = vouchers.get(position);
		holder.titleText.setText(voucher.getTitle());
		// A deadline of 0 hides the time text. It is made visible again otherwise, because rows
		// are recycled.
		if(voucher.getDeadline() == 0) {
			holder.timeText.setVisibility(View.GONE);
		} else {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(TimeUtils.formatVoucherTime(voucher.getDeadline()));
		}
		// The image shows only when the amount is non-zero, the manager has a selected voucher and
		// the manager's selected position equals this row.
		if(currentAmount == 0 || App.getInstance().getVoucherManager().getSelectedVoucher() == null || App.getInstance().getVoucherManager().getSelectedPosition() != position) {
			holder.imageView.setVisibility(View.INVISIBLE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
		}
		// Mirrors isEnabled: rows that cannot be used get the first color, usable rows the second.
		if(currentAmount == 0){
			holder.titleText.setTextColor(context.getResources().getColor(R.color.about_us_copyright));
		}
		else if(voucher.getCondition() == 0) {
			holder.titleText.setTextColor(context.getResources().getColor(R.color.background_gray_black));
		} else {
			if(currentAmount < voucher.getCondition()) {
				holder.titleText.setTextColor(context.getResources().getColor(R.color.about_us_copyright));
			}else {
				holder.titleText.setTextColor(context.getResources().getColor(R.color.background_gray_black));
			}
		}
		return convertView;
	}
	
	public void setCurrentAmount(float boomAmount) {
		this.currentAmount = boomAmount;
		// Takes the manager's list itself. notifyDataSetChanged is not called here, so the caller
		// must refresh the view.
		vouchers = App.getInstance().getVoucherManager().getVouchers();
	}
	
	class VoucherListViewHolder{
		TextView titleText;
		TextView timeText;
		RelativeLayout itemLayout;
		ImageView  imageView;
	}
}
