/*
 * Shows a top child that, when tapped, slides a bottom child open or shut beneath it. A tap flips
 * opened, notifies the listener and runs a Scroller between 0 and bottomOffset. A main-thread
 * Handler then steps the Scroller every 10 ms, copies its position into scrollOffset and requests
 * layout. onMeasure sets the height to the top child's height plus scrollOffset, and onLayout
 * gives the bottom child the rest, so the bottom child is revealed gradually.
 */
package com.mivalio.ui.common.widgets.evaluate;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.selnoren.taxi.passenger.R;

public class SlidingDownOptionItem extends ViewGroup implements View.OnClickListener {

	public interface OnSlidingDownOptionListener {

		/**
		 * 下拉评价项状态改变的时候通知用户
		 * 
		 * @param opened
		 *            true 为打开状态， false为关闭状态
		 */
		public void onSlidingDownChanged(boolean opened, View sender);
	}

	private OnSlidingDownOptionListener listener;

	private int topViewId;
	private int bottomViewId;
	private View topView;
	private View bottomView;
	/**
	 * The bottom child's full height including margins, set by onMeasure. It stays 0 until the
	 * first measure, so a slide started earlier moves by 0.
	 */
	private int bottomOffset;
	private boolean opened;
	private boolean clickable = true;

	private Scroller scroller;
	private int scrollOffset = 0;
	private final int animDuration;
	private final int refreshMessage = 1;
	/**
	 * Each message advances the scroll once and reposts itself after 10 ms until the Scroller
	 * finishes. The call that finishes it still applies the final position.
	 */
	private Handler mRefreshHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (!scroller.isFinished()) {
				computeScroll();
				sendEmptyMessageDelayed(refreshMessage, 10);
			}
		}
	};

	public SlidingDownOptionItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray sta = context.obtainStyledAttributes(attrs, R.styleable.SlidingDownOptionItem, defStyle, 0);
		// Ids of the two required children. When an id is unset it is -1, which makes
		// onFinishInflate throw.
		topViewId = sta.getResourceId(0, -1);
		bottomViewId = sta.getResourceId(1, -1);
		sta.recycle();

		this.opened = false;
		animDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
		scroller = new Scroller(context);
	}

	public SlidingDownOptionItem(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public SlidingDownOptionItem(Context context) {
		this(context, null);
	}

	@Override
	public void computeScroll() {
		// Each step hands the new offset to onMeasure through requestLayout.
		if (scroller.computeScrollOffset()) {
			scrollOffset = scroller.getCurrY();
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildWithMargins(topView, widthMeasureSpec, 0, heightMeasureSpec, 0);
		MarginLayoutParams lps = (MarginLayoutParams) topView.getLayoutParams();
		int childWidth = topView.getMeasuredWidth() + lps.leftMargin + lps.rightMargin;
		int childHeight = topView.getMeasuredHeight() + lps.topMargin + lps.bottomMargin;
		// The bottom child is offered the height left below the top child, using the parent's
		// mode.
		int bottomHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - childHeight, MeasureSpec.getMode(heightMeasureSpec));
		measureChildWithMargins(bottomView, widthMeasureSpec, 0, bottomHeightMeasureSpec, 0);
		MarginLayoutParams bottomLps = (MarginLayoutParams) bottomView.getLayoutParams();
		int bottomChildWidth = bottomView.getMeasuredWidth() + bottomLps.leftMargin + bottomLps.rightMargin;
		int bottomChildHeight = bottomView.getMeasuredHeight() + bottomLps.topMargin;
		bottomOffset = bottomChildHeight + bottomLps.bottomMargin;

		int width = childWidth > bottomChildWidth ? childWidth : bottomChildWidth;
		// The bottom child adds only its revealed part, scrollOffset, to the height.
		int height = childHeight + scrollOffset;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int containerWidth = getMeasuredWidth();
		int containerHeight = getMeasuredHeight();

		MarginLayoutParams lps = (MarginLayoutParams) topView.getLayoutParams();
		int childWidth = topView.getMeasuredWidth() + lps.leftMargin + lps.rightMargin;
		int childHeight = topView.getMeasuredHeight() + lps.topMargin + lps.bottomMargin;
		// Children are centered: a container 300 wide and a child 200 wide give left 50 and right
		// 250.
		int left = (containerWidth - childWidth) / 2;
		int top = 0;
		int right = (childWidth + containerWidth) / 2;
		int bottom = childHeight;
		topView.layout(left, top, right, bottom);

		MarginLayoutParams bottomLps = (MarginLayoutParams) bottomView.getLayoutParams();
		int bottomChildWidth = bottomView.getMeasuredWidth() + bottomLps.leftMargin + bottomLps.rightMargin;
		int bottomW = (containerWidth - bottomChildWidth) / 2;
		int bottomT = childHeight;
		int bottomR = (bottomChildWidth + containerWidth) / 2;
		// The bottom child spans from the top child's bottom to the container's bottom, so its
		// height equals scrollOffset.
		int bottomB = containerHeight;
		bottomView.layout(bottomW, bottomT, bottomR, bottomB);
	}

	@Override
	protected void onFinishInflate() {
		topView = findViewById(topViewId);
		if (topView == null) {
			throw new IllegalStateException("Top option item can not be null!");
		}
		topView.setOnClickListener(this);
		bottomView = findViewById(bottomViewId);
		if (bottomView == null) {
			throw new IllegalStateException("Bottom option item can not be null!");
		}
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while clickable is false, but collapse still works.
		if (v == topView && clickable) {// 如果点击的是上方的选项则打开或者关闭下拉
			// 状态切换
			opened = !opened;
			startSlide();
		}
	}

	/**
	 * 收起下拉状态
	 */
	public void collapse() {
		if (opened) {
			opened = false;
			startSlide();
		}
	}

	/**
	 * 设置是否可点击
	 */
	public void setSlidingDownOptionItemClickable(boolean enable) {
		this.clickable = enable;
	}

	private void startSlide() {
		// The listener hears the new state before the animation starts.
		if (listener != null) {
			listener.onSlidingDownChanged(opened, this);
		}
		// 如果下拉动画正在执行则停止动画执行
		if (!scroller.isFinished()) {
			// A running slide is cancelled together with its pending step. The new slide starts
			// from the fully closed or fully open offset, not from where the old one stopped.
			mRefreshHandler.removeMessages(refreshMessage);
			scroller.abortAnimation();
		}
		if (opened) {
			scroller.startScroll(0, 0, 0, bottomOffset, animDuration);
		} else {
			scroller.startScroll(0, bottomOffset, 0, -bottomOffset, animDuration);
		}
		mRefreshHandler.sendEmptyMessage(refreshMessage);
		invalidate();
	}

	public void setOnSlidingDownOptionListener(OnSlidingDownOptionListener listener) {
		this.listener = listener;
	}

	/**
	 * Children get MarginLayoutParams, which the casts in onMeasure and onLayout rely on.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams lp) {
		return new MarginLayoutParams(lp);
	}
}
