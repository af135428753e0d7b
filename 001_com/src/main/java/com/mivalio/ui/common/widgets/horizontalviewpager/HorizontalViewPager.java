/*
 * Lays out one full-width page per adapter view, side by side, and lets the user drag horizontally
 * between them, snapping to a page on release. Touch handling drives a Scroller whose X runs from
 * 0 down to minus the width of every page after the first. computeScroll copies that X, negated,
 * into the view's scroll position and reports the settled page to the listener. The adapter pushes
 * content through the observer callback, which rebuilds the wrapped children.
 */
package com.mivalio.ui.common.widgets.horizontalviewpager;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class HorizontalViewPager extends ViewGroup implements
		HorizontalViewPagerAdapter.Obsever {

	/**
	 * Holds the current offset as a non-positive X; this value is the position, both for the
	 * instant drag steps and for the 500 ms settle.
	 */
	private Scroller scroller;
	/**
	 * Fed every touch event so that the release can measure fling speed; it is obtained once, in
	 * the constructor.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Previous raw screen X, used to turn each move into a step delta.
	 */
	private int lastTouchX;

	private HorizontalViewPagerAdapter adapter;
	/**
	 * True between down and up; it keeps the page listener silent while the finger is down.
	 */
	private boolean dragging;
	private OnPagerChangedListener pagerChangedListener;

	/**
	 * Registration must come first, because notifyDataChanged calls the stored observer directly,
	 * and that call builds this view's children.
	 */
	public void setAdapter(HorizontalViewPagerAdapter adapter) {
		this.adapter = adapter;
		this.adapter.registerObserver(this);
		this.adapter.notifyDataChanged();
	}

	/**
	 * 
	 * 设置viewPager发生滑动改变监听器
	 * 
	 * 此监听器只有在Viewpager滑动后crollTo完毕才会触发
	 * 
	 * @param pagerChangedListener
	 */

	public void setOnPagerChangedListener(OnPagerChangedListener pagerChangedListener){
		this.pagerChangedListener = pagerChangedListener;
	}


	public HorizontalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		velocityTracker = VelocityTracker.obtain();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 首先对子view进行布局
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Page i spans from i widths to i+1 widths, inset by the padding; with width 1080,
			// page 1 covers 1080 plus left padding to 2160 minus right padding.
			getChildAt(i).layout(
					getPaddingLeft() + getWidth() * i,
					getPaddingTop(),
					(i + 1) * getWidth() - getPaddingRight(),
					getHeight() - getPaddingBottom());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 对子view计算大小
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		velocityTracker.addMovement(event);
		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN:
			handleDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			handleMove(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handleUp(event);
			break;
		}

		// Claims every event so that the later MOVE and UP events of the gesture keep arriving
		// here.
		return true;
	}

	private void handleDown(MotionEvent event) {
		// Raw screen coordinates stay fixed while the content scrolls under the finger.
		lastTouchX = (int) event.getRawX();
		dragging = true;
	}

	// 处理每次move
	private void handleMove(MotionEvent event) {
		int x = (int) event.getRawX();
		int dx = x - lastTouchX;
		// At the first page, a step that would make X positive is cut so that X lands exactly on
		// 0.
		if (scroller.getCurrX() + dx > 0) {
			dx = -scroller.getCurrX();
		}

		// Past the last page the step is dropped entirely rather than clamped, so X stays where it
		// was.
		if (Math.abs(scroller.getCurrX() + dx) > getWidth()
				* (adapter.getCount() - 1)) {
			dx = 0;
		}

		// A zero-duration scroll sets the position at once; the next computeScroll applies it.
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), dx, 0, 0);

		lastTouchX = x;

		invalidate();
	}

	// 滑动结束后停留的页面
	private int currentPage;

	// 处理每次up
	private void handleUp(MotionEvent event) {

		dragging = false;

		// Velocity is in pixels per second, capped at the platform's maximum fling speed.
		int velocityTrackerMaxVel = ViewConfiguration.get(getContext())
				.getScaledMaximumFlingVelocity();
		velocityTracker.computeCurrentVelocity(1000, velocityTrackerMaxVel);
		float xv = velocityTracker.getXVelocity();
		int currentX = scroller.getCurrX();
		// Splits the offset into whole pages and the part into the current page: with width 1000
		// and X of -1600, selectPage is 1 and offCurrent is 600.
		int offCurrent = Math.abs(currentX) % getWidth();
		int selectPage = Math.abs(currentX) / getWidth();

		int dx = offCurrent;
		// 处理快速滑动
		if (Math.abs(xv) > 2500) {
			if (xv < 0) {
				dx = -(getWidth() - offCurrent);
				if (selectPage < adapter.getCount() - 1) {
					selectPage++;
				}
			}

		} else {
			// 处理超过一页一半的翻页效果
			if (offCurrent < getWidth() / 2) {
				dx = offCurrent;
			} else {
				dx = -(getWidth() - offCurrent);
				if (selectPage < adapter.getCount() - 1) {
					selectPage++;
				}
			}
		}
		currentPage = selectPage;
		// Same bounds as in dragging, except that past the last page dx is clamped so that X ends
		// exactly at the last page.
		if (scroller.getCurrX() + dx > 0) {
			dx = -scroller.getCurrX();
		}

		if (Math.abs(scroller.getCurrX() + dx) > getWidth()
				* (adapter.getCount() - 1)) {
			dx = getWidth() * (adapter.getCount() - 1)
					- Math.abs(scroller.getCurrX());
		}
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), dx, 0,
				500);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// The view's scroll X is the negation of the scroller's X, so a negative scroller X
			// shows later pages.
			scrollTo(-scroller.getCurrX(), scroller.getCurrY());
			invalidate();
			
			// Fires only after release, once the scroller has reached its final X and reports
			// finished; drag steps never fire it, because dragging is still true.
			if(pagerChangedListener != null && !dragging && scroller.getCurrX() == scroller.getFinalX()){
				if(scroller.isFinished()){
						pagerChangedListener.onPageChanged(currentPage);
				}
			}
		}
	}

	@Override
	public void onDataChanged() {
		// Frees the page views from their old wrappers so they can be wrapped again.
		for (int i = 0; i < getChildCount(); i++) {
			((ViewGroup) getChildAt(i)).removeAllViews();
		}
		removeAllViews();
		// Jumps back to the first page with no animation, since the children are rebuilt from
		// scratch.
		if (scroller.getCurrX() != 0) {
			scroller.startScroll(scroller.getCurrX(), 0, -scroller.getCurrX(),
					0, 0);
		}

		// Each adapter view gets its own FrameLayout wrapper that fills the pager, and onLayout
		// places the wrappers one width apart.
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i);
			FrameLayout wrapLayout = new FrameLayout(getContext());
			wrapLayout.addView(view);
			addView(wrapLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	
	/**
	 * Receives the settled page index after a release, not positions during the drag.
	 */
	public interface OnPagerChangedListener{
		void onPageChanged(int pageIndex);
	}
}
