/*
 * Renders a list of trip records. Each row shows the start and end place names, a status label
 * coloured by order and pay state, and the start time. Records are judged finished or unfinished
 * through OrderStateManager, and a section title appears above only the first row of each kind.
 * Callers hand the list in with setData, then call updatePositions to find those two first rows,
 * then refresh the list; setData itself triggers no redraw. getItem always returns null and
 * getItemId 0, so row data is read from records directly.
 */
package com.mivalio.ui.drive.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.biz.drive.order.OrderState;
import com.mivalio.biz.drive.order.OrderStateManager;
import com.mivalio.bridge.http.drive.response.DriveTRResponse;
import com.mivalio.bridge.log.PLog;
import com.mivalio.bridge.util.TimeUtils;

import java.util.ArrayList;

/**
 * 订单记录Adapter
 */
public class DriveRTAdapter extends BaseAdapter {

	private static final String logTag = DriveRTAdapter.class.getSimpleName();

	private ArrayList<DriveTRResponse.DriveTRInfo> records;
	private Context context;
	/**
	 * Indexes of the first unfinished and the first finished record; -1 means none was found.
	 * bindView shows a title only on these rows.
	 */
	private int unfinishedPosition = -1, finishedPosition = -1;


	public DriveRTAdapter(Context context) {
		this.context = context;
	}
	public void setData(ArrayList<DriveTRResponse.DriveTRInfo> data) {
		records = data;
	}

	/**
	 * 计算出一条未完成 一条已完成 各自相关的position
	 *
	 * 在使用时需要注意在setData后执行这个方法
	 */
	public void updatePositions () {
		// Requires setData to have supplied a non-null list. Example: for records unfinished,
		// unfinished, finished, finished, the first loop stops at 2 and the second at 0, so titles
		// appear above rows 0 and 2.
		for (int i = 0; i < records.size(); i++) {
			DriveTRResponse.DriveTRInfo info = records.get(i);
			if (isOrderFinished(info.getOrderState(), info.getPayState())) {
				finishedPosition = i;
				break;
			}
		}

		for (int i = 0; i < records.size(); i++) {
			DriveTRResponse.DriveTRInfo info = records.get(i);
			if (!isOrderFinished(info.getOrderState(), info.getPayState())) {
				unfinishedPosition = i;
				break;
			}
		}
	}


	private boolean isOrderFinished(int orderState, int payState) {
		// The integer state code is mapped to an OrderState, and the manager then decides,
		// together with the pay state, whether the order counts as finished.
		return OrderStateManager.getInstance().isPayFinishedForState(OrderState.fromStateCode(orderState), payState);
	}

	@Override
	public int getCount() {
		return null == records ? 0 : records.size();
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
		ViewHolder holder = null;
		// Each inflated row caches its child views in a ViewHolder kept as the view's tag, so a
		// recycled convertView skips the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.record_item_drive, null);
			holder = new ViewHolder();

			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.record_title_layout);
			holder.titleView = (TextView) convertView.findViewById(R.id.record_title);
			holder.yueView = (TextView)convertView.findViewById(R.id.img_yue);
			holder.fromView = (TextView) convertView.findViewById(R.id.from);
			holder.toView = (TextView) convertView.findViewById(R.id.to);
			holder.voicePlayContainer = (RelativeLayout)convertView.findViewById(R.id.container_playvoice);
			holder.playButton = (ImageView)convertView.findViewById(R.id.img_playbtn);
			holder.timeView = (TextView)convertView.findViewById(R.id.time);
			holder.evalView = (TextView) convertView.findViewById(R.id.eval);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindView(position, holder);

		return convertView;
	}

	private void bindView(int position, ViewHolder holder) {
		// Out-of-range positions leave the row as it was.
		if(position < 0 || position >= records.size()) {
			return;
		}
		DriveTRResponse.DriveTRInfo data =  records.get(position);

		// Every row sets the title's visibility explicitly, because rows are recycled and could
		// still show a title from an earlier position.
		if (isOrderFinished(data.getOrderState(), data.getPayState())) {
			if (finishedPosition != -1 && finishedPosition == position) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.titleView.setText(R.string.record_list_order_status_finish);
			} else {
				holder.titleLayout.setVisibility(View.GONE);
			}
		} else {
			if (unfinishedPosition != -1 && unfinishedPosition == position) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.titleView.setText(R.string.record_list_order_status_unfinish);
			} else {
				holder.titleLayout.setVisibility(View.GONE);
			}
		}
		holder.yueView.setVisibility(View.GONE);
		holder.fromView.setText(""+ data.getStartPoiName());
		holder.toView.setVisibility(View.VISIBLE);
		holder.toView.setText("" + data.getEndPoiName());
		// 设置尾部字样
		int orderState = data.getOrderState();
		int payState = data.getPayState();
		PLog.logDebug(logTag, "orderState: "+ orderState+ " , payState: " + payState);
		// END_SERVICE reuses the START_SERVICE text, and TIMEOUT reuses the NEW waiting text but
		// in grey.
		switch (OrderState.fromStateCode(orderState)) {
			case ACCEPT:
				holder.evalView.setText(R.string.drive_tr_orderstate_accepet);
				holder.evalView.setTextColor(context.getResources().getColor(R.color.drive_sportgreen));
                break;
			case ARRIVE:
				holder.evalView.setText(R.string.drive_tr_orderstate_arrive);
				holder.evalView.setTextColor(context.getResources().getColor(R.color.drive_sportgreen));
                break;
			case START_SERVICE:
				holder.evalView.setText(R.string.drive_tr_orderstate_startcharge);
				holder.evalView.setTextColor(context.getResources().getColor(R.color.drive_sportgreen));
				break;
			case END_SERVICE:
				holder.evalView.setText(R.string.drive_tr_orderstate_startcharge);
				holder.evalView.setTextColor(context.getResources().getColor(R.color.drive_sportgreen));
				break;
			case SUBMIT_CHARGE:
				// 已经提交付款 等待付款
				if (1 == payState) {
					holder.evalView.setText(R.string.drive_tr_orderstate_topay);
					holder.evalView.setTextColor(context.getResources().getColor(R.color.drive_sportgreen));
				} else {
					// 已经付款 判断是否进行过评价
					if (0 == data.getStar()) {
						holder.evalView.setText(R.string.drive_tr_orderstate_toremark);
						holder.evalView.setTextColor(context.getResources().getColor(R.color.font_color_light_grey));
					} else {
						holder.evalView.setText(R.string.drive_pay_finish);
						holder.evalView.setTextColor(context.getResources().getColor(R.color.font_color_light_grey));
					}
				}
				break;
			case CANCEL:
				// 已经提交付款 等待付款
				if (1 == payState) {
					holder.evalView.setText(R.string.drive_tr_orderstate_topay);
					holder.evalView.setTextColor(context.getResources().getColor(R.color.drive_sportgreen));
				} else {
					// 用户取消
					holder.evalView.setText(R.string.drive_tr_orderstate_cancel);
					holder.evalView.setTextColor(context.getResources().getColor(R.color.font_color_light_grey));
				}
				break;
			case NEW:
				holder.evalView.setText(R.string.drive_tr_orderstate_wait);
				holder.evalView.setTextColor(context.getResources().getColor(R.color.drive_sportgreen));
                break;
			case TIMEOUT:
				holder.evalView.setText(R.string.drive_tr_orderstate_wait);
				holder.evalView.setTextColor(context.getResources().getColor(R.color.font_color_light_grey));
                break;
		}
		long stime = data.getStime();

		// The time-zone offset from TimeUtils is subtracted before formatting; the date text and
		// the hour-minute text are joined with two spaces.
		stime -= TimeUtils.getTimeZoneOffset();
		String dateString = TimeUtils.formatDate(stime, context);
		String timeString = TimeUtils.formatHourMinute(stime);
		holder.timeView.setText(dateString + "  " + timeString);
	}

	/**
	 * Child views looked up once per inflated row.
	 */
	class ViewHolder {
		RelativeLayout titleLayout;
		TextView titleView;
		TextView yueView;
		TextView fromView;
		TextView toView;
		RelativeLayout voicePlayContainer;
		ImageView playButton;
		TextView timeView;
		TextView evalView;
	}
	
}
