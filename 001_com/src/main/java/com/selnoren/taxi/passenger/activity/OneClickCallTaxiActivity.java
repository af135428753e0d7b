/*
 * Lets the passenger edit three stored addresses, home, work and common, each shown in its own
 * row. A row tap records the slot in editTarget and opens PickCommonAddressActivity with an action
 * naming that slot; onActivityResult reads editTarget to know which slot the returned POI fills,
 * saves it through OneClickCallTaxiHelper and redraws that row. After each accepted result all
 * three lists go to RequestManager.syncCommonAddresses, whose reply through refreshHandler redraws
 * every row.
 */
package com.selnoren.taxi.passenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.RequestManager;
import com.selnoren.taxi.passenger.domain.IMKPoiInfo;
import com.selnoren.taxi.passenger.domain.OneClickTaxiBean;
import com.selnoren.taxi.passenger.view.helper.OneClickCallTaxiHelper;
import com.selnoren.taxi.view.RoundCornerRelativeRow;

import java.util.LinkedList;

/**
 * 一键叫车（选择地址）Activity
 */
public class OneClickCallTaxiActivity extends BaseLeftChildActivity
	implements View.OnClickListener {
	/** 当前设置的地址标记 */
	private int editTarget;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there; message content
	 * is ignored.
	 */
	Handler refreshHandler = new AddressRefreshHandler(this);

	/**
	 * 设置地址行点击事件及标题
	 */
	private void setupLeftButton() {
		RoundCornerRelativeRow homeRow = (RoundCornerRelativeRow)findViewById(R.id.editHome);
		RoundCornerRelativeRow workRow = (RoundCornerRelativeRow)findViewById(R.id.editWork);
		RoundCornerRelativeRow commonRow = (RoundCornerRelativeRow)findViewById(R.id.editCommon);

		homeRow.setOnClickListener(this);
		workRow.setOnClickListener(this);
		commonRow.setOnClickListener(this);

		((TextView) this.findViewById(R.id.title)).setText(R.string.oneclickcalltaxiactivity_one_click_call_taxi);

		// Rows are filled here once from stored data; later a single row is redrawn after an edit,
		// and all rows after a sync reply.
		refreshAddresses();
	}

	/**
	 * 刷新地址
	 */
	private void refreshAddresses() {
		refreshHome();
		refreshWork();
		refreshCommon();
	}

	/**
	 * 刷新家地址
	 */
	private void refreshHome() {
		TextView tvHome = (TextView)findViewById(R.id.tvHome);//家地址
		LinkedList<OneClickTaxiBean> home = OneClickCallTaxiHelper.getHome(this);//获取家储存地址
		// Only the first stored entry is shown; an empty list shows the edit prompt in the
		// unedited colour.
		if (home.size() > 0) {//如果有地址显示
			OneClickTaxiBean bean = home.get(0);
			tvHome.setTextColor(getResources().getColor(R.color.one_click_call_taxi_edited));
			tvHome.setText(bean.getAddr());
		} else {//没有提示
			tvHome.setTextColor(getResources().getColor(R.color.one_click_call_taxi_unedit));
			tvHome.setText(getString(R.string.one_click_call_taxi_edit_home));
		}
	}

	/**
	 * 刷新工作地址
	 */
	private void refreshWork() {
		TextView tvWork = (TextView)findViewById(R.id.tvWork);//工作地址
		LinkedList<OneClickTaxiBean> work = OneClickCallTaxiHelper.getWork(this);
		if (work.size() > 0) {//如果有地址显示
			OneClickTaxiBean bean = work.get(0);
			tvWork.setTextColor(getResources().getColor(R.color.one_click_call_taxi_edited));
			tvWork.setText(bean.getAddr());
		} else {
			tvWork.setTextColor(getResources().getColor(R.color.one_click_call_taxi_unedit));
			tvWork.setText(getString(R.string.one_click_call_taxi_edit_work));
		}
	}
	/**
	 * 刷新常用地址
	 */
	private void refreshCommon() {
		TextView tvCommon = (TextView)findViewById(R.id.tvCommon);//常用地址
		LinkedList<OneClickTaxiBean> common = OneClickCallTaxiHelper.getCommon(this);
		if (common.size() > 0) {//如果有地址显示
			OneClickTaxiBean bean = common.get(0);
			tvCommon.setTextColor(getResources().getColor(R.color.one_click_call_taxi_edited));
			tvCommon.setText(bean.getAddr());
		} else {
			tvCommon.setTextColor(getResources().getColor(R.color.one_click_call_taxi_unedit));
			tvCommon.setText(getString(R.string.one_click_call_taxi_edit_common));
		}
	}

	private void syncAddresses() {
		//保存地址信息
		RequestManager.getInstance().syncCommonAddresses(OneClickCallTaxiHelper.getHome(this),
				OneClickCallTaxiHelper.getWork(this),
				OneClickCallTaxiHelper.getCommon(this),
				refreshHandler);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.one_click_call_taxi);
		setupLeftButton();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10 counts, whatever the request code; other results change nothing and
		// skip the sync. data is read directly, so a result of 10 must come with an intent.
		if (resultCode == 10) {//获取地址成功
			OneClickTaxiBean bean = null;
			IMKPoiInfo poiInfo = (IMKPoiInfo) data.getSerializableExtra("poi");
			boolean delete = data.getBooleanExtra("delete", false);
			// editTarget 0, before any row was tapped, matches no case, yet the sync below still
			// runs.
			switch (editTarget) {
				case 1://家地址
					bean = null;
					// A delete flag or a missing POI saves null for the slot. Coordinates arrive
					// in millionths of a degree: latE6 39915000 becomes 39.915.
					if (!delete && poiInfo != null) {
						bean = new OneClickTaxiBean();
						bean.setAddr(poiInfo.poiName);
						bean.setDesc(poiInfo.addressText);
						bean.setLat(poiInfo.latE6 / (double)1000000);
						bean.setLng(poiInfo.lngE6 / (double)1000000);
					}
					OneClickCallTaxiHelper.saveHome(this, bean);
					refreshHome();
					break;
				case 2://工作地址
					bean = null;
					if (!delete && poiInfo != null) {
						bean = new OneClickTaxiBean();
						bean.setAddr(poiInfo.poiName);
						bean.setDesc(poiInfo.addressText);
						bean.setLat(poiInfo.latE6 / (double)1000000);
						bean.setLng(poiInfo.lngE6 / (double)1000000);
					}
					OneClickCallTaxiHelper.saveWork(this, bean);
					refreshWork();
					break;
				case 3://常用地址
					bean = null;
					if (!delete && poiInfo != null) {
						bean = new OneClickTaxiBean();
						bean.setAddr(poiInfo.poiName);
						bean.setDesc(poiInfo.addressText);
						bean.setLat(poiInfo.latE6 / (double)1000000);
						bean.setLng(poiInfo.lngE6 / (double)1000000);
					}
					OneClickCallTaxiHelper.saveCommon(this, bean);
					refreshCommon();
					break;
			}

			// Sends all three lists, not only the edited one.
			syncAddresses();
		}
	}

	@Override
	public void onClick(View v) {
		// An id outside the three rows keeps the empty action and the previous editTarget, yet the
		// picker still opens.
		String action = "";
		switch (v.getId()) {
			case R.id.editHome:
				editTarget = 1;
				action = "com.selnoren.taxi.passenger.activity.HOME";
				break;
			case R.id.editWork:
				editTarget = 2;
				action = "com.selnoren.taxi.passenger.activity.WORK";
				break;
			case R.id.editCommon:
				editTarget = 3;
				action = "com.selnoren.taxi.passenger.activity.COMMON";
				break;
			default:break;
		}
		Intent intent = new Intent(this, PickCommonAddressActivity.class);
		intent.setAction(action);
		startActivityForResult(intent, 0);
		// The transition is set on getParent, the hosting group, since this activity runs embedded
		// in it.
		this.getParent().overridePendingTransition(R.anim.activity_scale_alpha_in, R.anim.activity_no_anim);
	}


	/**
	 * Reply to the address sync: the rows show the stored addresses again.
	 */
	static class AddressRefreshHandler extends Handler {
		private final OneClickCallTaxiActivity activity;

		AddressRefreshHandler(OneClickCallTaxiActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.refreshAddresses();
		}
	}
}
