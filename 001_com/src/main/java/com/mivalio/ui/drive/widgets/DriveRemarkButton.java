/*
 * Button that shows one remark from a DriveRemarkBean and moves between the checked and enabled
 * Status on each tap, reporting every tap to a RemarkViewCheckChangeListener. bind must run before
 * clicks or getters are used, since it sets the bean, the first Status and the click handler.
 * refreshStyle maps the checked and enabled statuses to a background shape and text colour.
 */
package com.mivalio.ui.drive.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;
import com.mivalio.ui.drive.fragments.evaluation.DriveRemarkFragment;
import com.mivalio.ui.taxi.widgets.common.Status;

public class DriveRemarkButton extends Button implements View.OnClickListener {

	private RemarkViewCheckChangeListener checkChangeListener;

	private DriveRemarkFragment.DriveRemarkBean remarkBean;

	private Status status;

	private Context context;

	public interface RemarkViewCheckChangeListener {
		void onRemarkCheckChanged(boolean isChecked, DriveRemarkButton view);
	}

	public DriveRemarkButton(Context context) {
		this(context, null);
	}

	public DriveRemarkButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void bind(DriveRemarkFragment.DriveRemarkBean remarkBean,
					 RemarkViewCheckChangeListener checkChangeListener) {
		this.remarkBean = remarkBean;
		this.checkChangeListener = checkChangeListener;
		// A selected bean is shown as checked whatever its enable flag says.
		if (this.remarkBean.isSelected()) {
			status = Status.BUTTON_CHECKED;
		} else {
			if (this.remarkBean.isEnable()) {
				status = Status.BUTTON_ENABLE;
			} else {
				status = Status.BUTTON_DISABLE;
			}
		}

		// The button is its own click listener, so clicks only start being handled once bind has
		// run.
		this.setOnClickListener(this);
		refreshStyle();
	}


	@Override
	public void onClick(View v) {
		PLog.logDebug("morning", "onlick is called" + status);
		boolean isChecked = false;
		// A tap on a disabled button keeps its status but still reports false to the listener.
		if (status == Status.BUTTON_CHECKED) {
			status = Status.BUTTON_ENABLE;
			isChecked = false;
		} else if (status == Status.BUTTON_ENABLE) {// 可点击
			status = Status.BUTTON_CHECKED;
			isChecked = true;
		} else {// 不可点击
			isChecked = false;

		}

		refreshStyle();
		if (null != checkChangeListener) {
			checkChangeListener.onRemarkCheckChanged(isChecked, this);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		// Only moves between the enabled and checked statuses, so a disabled button ignores this
		// call. The listener is not called here.
		if (selected) {
			if (status == Status.BUTTON_ENABLE) {
				status = Status.BUTTON_CHECKED;
				refreshStyle();
			}
		} else {
			if (status == Status.BUTTON_CHECKED) {
				status = Status.BUTTON_ENABLE;
				refreshStyle();
			}
		}

	}

	public String getRemarkString() {
		return remarkBean.getRemark();
	}

	public Status getRemarkStatus() {
		return status;
	}

	public long getRemarkID() {
		return remarkBean.getId();
	}

	public boolean isHistoryRemark() {
		return remarkBean.isHistoryRemark();
	}

	/**
	 * Accepts any Status and restyles at once.
	 */
	public void setStatus(Status status) {
		this.status = status;
		refreshStyle();
	}

	public void refreshStyle() {
		// Any status other than checked or enabled leaves the current background and text colour
		// as they are.
		if (this.status == Status.BUTTON_CHECKED) {
			setBackgroundDrawable(getResources().getDrawable(
					R.drawable.remark_button_selected_shape));
			setTextColor(getResources().getColor(R.color.white));
			setClickable(true);
		} else if (this.status == Status.BUTTON_ENABLE) {
			setBackgroundDrawable(getResources().getDrawable(
					R.drawable.remark_button_normal_shape));
			setTextColor(getResources().getColor(
					R.color.drive_remrak_text_normal));
		}

	}
}
