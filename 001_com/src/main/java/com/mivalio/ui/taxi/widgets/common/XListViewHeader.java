/*
 * A pull-to-refresh header whose container is added with height 0, so the header takes no space
 * until setVisiableHeight grows it. setState records an integer state and shows the progress bar
 * only for state 2. The two rotate animations are built in initView.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selnoren.taxi.passenger.R;
import com.mivalio.bridge.log.PLog;

/** 下拉刷新的头部视图。*/
public class XListViewHeader extends LinearLayout {
	/** 当前状态。*/
	private int state = 0;

	/** 头部容器。*/
	private LinearLayout container;

	/** 进度条。*/
	private ProgressBar progressBar;

	/** 往上旋转动画。*/
	private Animation rotateUpAnimation;
	/** 往下旋转动画。*/
	private Animation rotateDownAnimation;

	/** 旋转间隔ms。*/
	private final int rotateDuration = 180;

	/** 构造头部视图。*/
	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	/** 构造头部视图。*/
	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/** 初始化视图。*/
	private void initView(Context context) {
		// 设置控件高度为0 。
		LayoutParams	lp = new LayoutParams(LayoutParams.FILL_PARENT,0);
		// The container starts at height 0, so the header is invisible until it is expanded.
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(container, lp);

		setGravity(Gravity.BOTTOM);
		// This lookup searches the container that was just added, so the progress bar must be in
		// the xlistview_header layout.
		progressBar = (ProgressBar)findViewById(R.id.xlistview_header_progressbar);

		// 向上旋转动画。
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// This turns 180 degrees about the view's own centre in rotateDuration ms. Fill-after
		// keeps the final angle once the animation ends.
		rotateUpAnimation.setDuration(rotateDuration);
		rotateUpAnimation.setFillAfter(true);

		// 向下旋转动画。
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setDuration(rotateDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * 设置 状态。
	 * @param state  状态。
	 */
	public void setState(int state) {
		// Setting the current state again returns early, so the progress bar and the log call run
		// only on a change.
		if (state == this.state) {
			return ; // 状态相同不更改。
		}


		// 如果刷新，显示进度条。
		if (state == 2) { 	// 显示进度		
			PLog.logDebug("RecordListFragment","STATE_REFRESHING");
			progressBar.setVisibility(View.VISIBLE);
		} else { 	// 隐藏进度条
			progressBar.setVisibility(View.INVISIBLE);
		}

		// 按照状态不同改变状态。
		switch(state){
		case 0:
			if (this.state == 1) {
			}
			if (this.state == 2) {
			}
			break;
		case 1:
			if (this.state != 1) {
			}
			break;
		default:
		}
		// The new state is stored last, so the checks above still see the previous state.
		this.state = state;
	}

	/**
	 * 设置显示高度
	 * @param height 高度。
	 */
	public void setVisiableHeight(int height) {
		// Negative heights are clamped, for example -15 becomes 0, so the container collapses
		// rather than keeping its old height.
		if (height < 0){
			height = 0;
		}
		LayoutParams lp = (LayoutParams)container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	/** 获取显示高度。 */
	public int getVisiableHeight() {
		// This returns the height from the last layout pass, not lp.height, so right after
		// setVisiableHeight it can still report the old value.
		return container.getHeight();
	}
}
