/*
 * Lays out two children, found by resource ids from styled attributes: a bottom view pinned to the
 * bottom edge and a top view filling the space above it. onLayout keeps the largest height the
 * group has ever had and places both children against that height rather than the current one.
 * When the group is shorter than that record, the top view is given the full recorded height and
 * the bottom view keeps its old position. Children are only measured until the first layout
 * records a positive height; later passes reuse those sizes. onSizeChanged tells the listener
 * whether the new height reaches the recorded maximum.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;

/**
 * 根据虚拟键盘状态对顶部和底部View进行布局的ViewGroup
 */
public class TaxiSpeechViewGroup extends ViewGroup {

	private View mTopView;
	private View mBottomView;
	private int mTopViewId;
	private int mBottomViewId;
	private int mMaxHeightOfViewGroup = 0;
	private OnKeyboardStateChangeListener mStateListener;
	
	public TaxiSpeechViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TaxiSpeechViewGroup, defStyle, 0);
		// Index 1 holds the top view id and index 0 the bottom view id; both must be set, because
		// measure and layout dereference the views without null checks.
		mTopViewId = a.getResourceId(1, -1);
		mBottomViewId = a.getResourceId(0, -1);
		a.recycle();
	}

	public TaxiSpeechViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaxiSpeechViewGroup(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//只在尚未记录最大高度时测量子View
		int lateralPadding = getPaddingLeft() + getPaddingRight();
		int topPadding = getPaddingTop() + getPaddingBottom();
		// Stays true only until onLayout first records a positive height; after that, children
		// keep the sizes from this first measurement.
		if(mMaxHeightOfViewGroup <= 0){
			measureChildWithMargins(mBottomView, widthMeasureSpec,
					lateralPadding, heightMeasureSpec,
					topPadding);
			ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) mBottomView
					.getLayoutParams();
			int childTopMargin = lp.topMargin;
			int childBottomMargin = lp.bottomMargin;
	
			// The top view is measured with the bottom view's height and vertical margins counted
			// as used. For an exact 1000 px height, no padding and a 200 px bottom view with 10 px
			// margins, the top view gets at most 780 px, less its own margins.
			measureChildWithMargins(
					mTopView,
					widthMeasureSpec,
					lateralPadding,
					heightMeasureSpec,
					topPadding + mBottomView.getMeasuredHeight() + childTopMargin
							+ childBottomMargin);
		}
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		// The recorded maximum never shrinks, so it holds the tallest height seen so far.
		if(mMaxHeightOfViewGroup <= h){
			mMaxHeightOfViewGroup = h;
		}
		int leftPadding = getPaddingLeft();
		int rightPadding = getPaddingRight();
		int width = r - l;
		//底部的View
		ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) mBottomView
				.getLayoutParams();
		int childRight = leftPadding + lp.leftMargin
				+ mBottomView.getMeasuredWidth() + lp.rightMargin;
		// Clamps the right edge; with width 1080, left padding 0, margins 20 and a 1100 px
		// measured width, 1140 becomes 1060.
		if(childRight >= width - lp.rightMargin){
			childRight = width - lp.rightMargin;
		}
		// Positioned from the recorded maximum, not the current height. With a maximum of 1800 and
		// a current height of 1000, the bottom view stays near 1800 and lies past the visible
		// bottom edge.
		mBottomView.layout(
				leftPadding + lp.leftMargin,
				mMaxHeightOfViewGroup - getPaddingBottom() - lp.bottomMargin
						- mBottomView.getMeasuredHeight(),
				childRight, mMaxHeightOfViewGroup - getPaddingBottom()
						- lp.bottomMargin);
		//顶部的VIEW
		ViewGroup.MarginLayoutParams topLp = (MarginLayoutParams) mTopView.getLayoutParams();
		childRight = leftPadding + topLp.leftMargin + mTopView.getMeasuredWidth()
				+ topLp.rightMargin;
		if(childRight >= width - rightPadding){
			childRight = width - rightPadding;
		}
		// After the update above this holds only when the current height equals the maximum; the
		// top view then ends just above the bottom view's top margin.
		if(mMaxHeightOfViewGroup <= h){
			mTopView
					.layout(
							leftPadding + topLp.leftMargin,
							0,
							childRight,
							mMaxHeightOfViewGroup - getPaddingBottom()
									- lp.bottomMargin
									- mBottomView.getMeasuredHeight()
									- lp.topMargin);
		}else{
			//当键盘弹出的时候...
			mTopView
			.layout(
					leftPadding + topLp.leftMargin,
					0,
					childRight,
					mMaxHeightOfViewGroup);
		}
	}

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(mStateListener != null){
			// During layout, onSizeChanged runs before onLayout, so this compares against the
			// previous maximum. The first sizing sees 0 and reports true; shrinking from 1800 to
			// 1000 reports false, and growing back reports true.
			mStateListener.onKeyboardStateChanged(mMaxHeightOfViewGroup <= h);
		}
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTopView = findViewById(mTopViewId);
		mBottomView = findViewById(mBottomViewId);
	}

	public void setOnKeyboardStateChangeListener(OnKeyboardStateChangeListener listener){
		mStateListener = listener;
	}
	
	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Children must carry MarginLayoutParams because onMeasure and onLayout cast to them;
		// these three overrides make every child get that type.
		return new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT);
	}
	
	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	// 键盘状态变化的监听
	public interface OnKeyboardStateChangeListener {
		/**
		 * Receives true when the new height is at least the largest recorded height, and false
		 * when it is smaller.
		 */
		void onKeyboardStateChanged(boolean show);
	}
}
