/*
 * Lists the vouchers on offer for an order, each row showing the voucher name and its end date.
 * isEnabled allows a voucher only when the order amount reaches its money threshold, or every
 * voucher when the amount is zero or less. getView uses the same check to grey out disabled rows.
 * The voucher whose id matches the chosen id is drawn in the highlight colour whether it is
 * enabled or not.
 */
package com.mivalio.ui.drive.widgets.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.DriveUtils;
import com.mivalio.bridge.http.drive.response.DriveVoucherListResponse;
import com.mivalio.bridge.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 代驾优惠券Adapter
 */
public class DriveVoucherAdapter extends BaseAdapter {

	private List<DriveVoucherListResponse.VoucherDO> vouchers;

	private Context context;

	private double orderAmount;

	private LayoutInflater inflater;

	// 结束时间格式
	private final String deadlineFormat;

	/**
	 * Id of the voucher to highlight; null highlights none. Setting it does not redraw, so callers
	 * refresh the list afterwards.
	 */
	private Long choosedVoucherId;

	static class ViewHolder {
		public TextView amountView;
		public TextView expireView;
		public LinearLayout itemLayout;
	}

	public DriveVoucherAdapter(Context context, double orderAmout, List<DriveVoucherListResponse.VoucherDO> vouchers) {
		this.context = context;
		this.orderAmount = orderAmout;
		inflater = LayoutInflater.from(context);
		this.vouchers = new ArrayList<DriveVoucherListResponse.VoucherDO>();
		// The input is copied, so a null or empty list gives an empty adapter, and later changes
		// to the caller's list are not seen.
		if (vouchers != null && !vouchers.isEmpty()) {
			this.vouchers.addAll(vouchers);
		}
		// Format used for every row's end date, read once from resources.
		deadlineFormat = context.getString(R.string.taxi_voucher_deadline_format);
	}

	public void setChoosedVoucherId(Long choosedVoucherId) {
		this.choosedVoucherId = choosedVoucherId;
	}

	@Override
	public int getCount() {
		return vouchers.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < vouchers.size() ? vouchers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.taxi_voucher_item_layout, null, false);
			holder.amountView = (TextView) convertView.findViewById(R.id.voucher_amount_view);
			// Each text view is capped at half the screen width less 30 dp; on a 1080 px screen
			// where 30 dp is 90 px, that is 540 - 90 = 450 px.
			holder.amountView.setMaxWidth(DriveUtils.getScreenWidth(context) / 2 - DriveUtils.dpToPx(context, 30.0F));
			holder.expireView = (TextView) convertView.findViewById(R.id.voucher_expire_view);
			holder.expireView.setMaxWidth(DriveUtils.getScreenWidth(context) / 2 - DriveUtils.dpToPx(context, 30.0F));

			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.voucher_item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object obj = getItem(position);
		if (obj != null && obj instanceof DriveVoucherListResponse.VoucherDO) {
			DriveVoucherListResponse.VoucherDO data = (DriveVoucherListResponse.VoucherDO)obj;
			Resources resources = convertView.getResources();
			// A null chosen id never matches here; a voucher with a null id would throw.
			if (data.getVoucherId().equals(choosedVoucherId)) {
				int titleColor = resources.getColor(R.color.taxi_voucher_item_choosed);
				holder.amountView.setTextColor(titleColor);
				holder.expireView.setTextColor(titleColor);
			} else {
				if (isEnabled(position)){
					int titleColor = resources.getColor(R.color.taxi_voucher_text_black);
					int expireColor = resources.getColor(R.color.taxi_voucher_item_idle);
					holder.amountView.setTextColor(titleColor);
					holder.expireView.setTextColor(expireColor);
				} else {
					int idleGray = resources.getColor(R.color.taxi_voucher_item_gray);
					holder.amountView.setTextColor(idleGray);
					holder.expireView.setTextColor(idleGray);
				}
			}
			holder.amountView.setText(data.getName());
			holder.expireView.setText(TimeUtils.formatTime(data.getEffecEndTime().getTime(), deadlineFormat));
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		boolean isEnable = false;
		// Example: with orderAmount 30, a voucher whose money is 20 is enabled and one at 50 is
		// not; with orderAmount 0 both are enabled. ListView also consults isEnabled to decide
		// whether a row can be clicked.
		if (orderAmount <= 0) {
			isEnable = true;
		} else {
			Object obj = getItem(position);
			if (obj != null && obj instanceof DriveVoucherListResponse.VoucherDO) {
				DriveVoucherListResponse.VoucherDO dataBean = (DriveVoucherListResponse.VoucherDO)obj;
				double thresholdPrice = dataBean.getMoney();
				isEnable = orderAmount >= thresholdPrice;
			}
		}
		return isEnable;
	}
}
