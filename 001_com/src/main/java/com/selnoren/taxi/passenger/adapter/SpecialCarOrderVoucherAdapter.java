/*
 * Shows the vouchers that can be picked, each row with its dates, an icon loaded by URL and a
 * check box. It tracks at most one selected row through a single index. setVouchers replaces the
 * whole list and clears the selection. selectVoucher marks a voucher by matching its vid, and
 * getView checks the box only on the row at that index. getSelectedPosition reports the index,
 * with -1 meaning none.
 */
package com.selnoren.taxi.passenger.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.platform.image.DefaultImageProcess;
import com.normelor.platform.image.ImageDownloaderFactory;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.response.VoucherListResponse;
import com.selnoren.taxi.passenger.utils.TimeUtils;
import com.selnoren.taxi.passenger.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialCarOrderVoucherAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Owned by the adapter: setVouchers copies the caller's elements into it, so later changes to
	 * the caller's list have no effect here.
	 */
	private List<VoucherListResponse.Voucher> vouchers;
	private static final int NO_SELECTION = -1;
	private int selectedIndex;

	public SpecialCarOrderVoucherAdapter(Context context) {
		this.context = context;
		selectedIndex = NO_SELECTION;
		vouchers = new ArrayList<VoucherListResponse.Voucher>();
	}

	public void setVouchers(List<VoucherListResponse.Voucher> vouchers) {
		this.vouchers.clear();
		// The old index would point at a different voucher in the new list, so every reload clears
		// the selection.
		selectedIndex = NO_SELECTION;
		if (vouchers != null && !vouchers.isEmpty()) {
			this.vouchers.addAll(vouchers);
		}
		notifyDataSetChanged();
	}

	/**
	 * Selects the first voucher whose vid equals the given one's and returns true only on a match.
	 * A null argument clears the selection and returns false. A non-null argument with no match
	 * returns false and keeps the previous selection. For vids a, b, c, selecting b sets index 1
	 * and returns true. The view is refreshed in every case.
	 */
	public boolean selectVoucher(VoucherListResponse.Voucher voucher) {
        boolean selected = false;
        if(voucher != null) {
            int index = 0;
            for (VoucherListResponse.Voucher voucherItem : vouchers) {
                if(voucherItem.getVid().equals(voucher.getVid())) {
                    selectedIndex = index;
                    selected = true;
                    break;
                }
                index++;
            }
        } else {
            selectedIndex = NO_SELECTION;
        }
		
		notifyDataSetChanged();
		
		return selected;
	}

	public int getSelectedPosition() {
		return selectedIndex;
	}

	@Override
	public int getCount() {
		return vouchers.size();
	}

	@Override
	public Object getItem(int position) {
		return vouchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when the list is reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoucherViewHolder holder;
		if (convertView != null) {
			holder = (VoucherViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.special_car_voucher_select_item, null);
			holder = new VoucherViewHolder();
			holder.pictureView = (ImageView) ViewUtils.findView(convertView, R.id.img_voucher_pic);
			holder.kindText = (TextView) ViewUtils.findView(convertView, R.id.tv_voucher_kind);
			holder.dateFromText = (TextView) ViewUtils.findView(convertView, R.id.tv_date_from);
			holder.dateToText = (TextView) ViewUtils.findView(convertView, R.id.tv_date_to);
			holder.selectedBox = (CheckBox) ViewUtils.findView(convertView, R.id.cb_selected);
			convertView.setTag(holder);
		}
		VoucherListResponse.Voucher voucher = vouchers.get(position);
		// A null element skips binding, so the row keeps whatever its views already show.
		if (voucher != null) {
			holder.dateFromText.setText(TimeUtils.formatTimeWithPattern(voucher.getStartline(), "yyyy.MM.dd"));
			holder.dateToText.setText(TimeUtils.formatTimeWithPattern(voucher.getDeadline(), "yyyy.MM.dd"));
			// The box is set to true or false on every bind, because a recycled row may still be
			// checked from the row it showed before.
			if (selectedIndex == position) {
				holder.selectedBox.setChecked(true);
			} else {
				holder.selectedBox.setChecked(false);
			}
			// The icon is loaded by URL into the row's image view on every bind.
			String pictureUrl = voucher.getIcon();
			ImageDownloaderFactory.create(context).loadImage(pictureUrl,holder.pictureView, new DefaultImageProcess(), null, 0, 0);
		}
		return convertView;
	}

	class VoucherViewHolder {
		ImageView pictureView;
		TextView kindText;
		TextView dateFromText;
		TextView dateToText;
		CheckBox selectedBox;
	}
}
