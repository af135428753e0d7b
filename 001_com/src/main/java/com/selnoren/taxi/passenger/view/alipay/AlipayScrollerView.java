/*
 * Stacks two children, found by resource ids from layout attributes, and slides the top one in and
 * out over the bottom one. mCurDeltaY is the y where the top child's lower edge meets the bottom
 * child's upper edge: 0 hides the top child above the view, and its full height shows it. A
 * Scroller animates that value, computeScroll copies each step and requests layout, and onLayout
 * places both children from it. onGlobalLayout sets the start value once, so the top child begins
 * fully shown.
 */
package com.selnoren.taxi.passenger.view.alipay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

import com.selnoren.taxi.passenger.R;

/**
 * <pre>
 * 	封装了topLayout、bottomLayout，并且处理layout
 * </pre>
 */
public class AlipayScrollerView extends ViewGroup  implements ViewTreeObserver.OnGlobalLayoutListener
{

	private int mTopLayoutId;

	private int mBottomLayoutId;

	private View mTopLayout;

	private View mBottomLayout;

	private Scroller mScroller;

	/**
	 * 当前的偏移量，和topLayout的测量高度有相关性，需要在onGlobalLayout进行初始化; 偏移逻辑需要合并在onLayout中
	 */
	private int mCurDeltaY;
	/**
	 * 用于startScroll中进行计算
	 */
	private int mTopLayoutMeasuredHeight;

	public AlipayScrollerView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlipayScrollerView,
				defStyleAttr, 0);
		// Index 0 is the bottom child's id and index 1 the top child's; both default to 0.
		mBottomLayoutId = typedArray.getResourceId(0, 0);
		mTopLayoutId = typedArray.getResourceId(1, 0);
		typedArray.recycle();

		mScroller = new Scroller(context);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public AlipayScrollerView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AlipayScrollerView(Context context)
	{
		this(context, null);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// topLayout和bottomLayout在布局中必须存在，在这里进行非空判定
		mBottomLayout = findViewById(mBottomLayoutId);
		if (mBottomLayout == null)
		{
			throw new IllegalArgumentException("The bottom view of AlipayScrollerView can not be null!");
		}
		mTopLayout = findViewById(mTopLayoutId);
		if (mTopLayout == null)
		{
			throw new IllegalArgumentException("The top view of AlipayScrollerView can not be null!");
		}

	}

	@Override
	public void computeScroll()
	{
		// Runs while drawing; requestLayout leads to another layout and draw, so this repeats each
		// frame until the Scroller finishes.
		if (mScroller.computeScrollOffset())
		{
			mCurDeltaY = mScroller.getCurrY();
			requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int totalWidth = getMeasuredWidth();

		// 处理possible margin 触发reqeustlayout时全部layout一下，偏移的处理逻辑统一在onLayout中
		MarginLayoutParams topLayoutParams = (MarginLayoutParams) mTopLayout.getLayoutParams();
		int topLayoutTotalWidth = mTopLayout.getMeasuredWidth() + topLayoutParams.leftMargin
				+ topLayoutParams.rightMargin;
		int topLayoutTotalHeight = mTopLayout.getMeasuredHeight() + topLayoutParams.topMargin
				+ topLayoutParams.bottomMargin;
		// Centred horizontally, with margins counted into the box; e.g. width 1080, top 1000 wide
		// and 300 high, mCurDeltaY 300 gives 40..1040 by 0..300, and mCurDeltaY 0 gives -300..0.
		mTopLayout.layout((totalWidth - topLayoutTotalWidth) / 2, -topLayoutTotalHeight + mCurDeltaY,
				(totalWidth + topLayoutTotalWidth) / 2, mCurDeltaY);

		MarginLayoutParams bottomLayoutParams = (MarginLayoutParams) mBottomLayout.getLayoutParams();
		int bottomLayoutTotalWidth = mBottomLayout.getMeasuredWidth() + bottomLayoutParams.leftMargin
				+ bottomLayoutParams.rightMargin;
		int bottomLayoutTotalHeight = mBottomLayout.getMeasuredHeight() + bottomLayoutParams.bottomMargin
				+ bottomLayoutParams.topMargin;
		mBottomLayout.layout((totalWidth - bottomLayoutTotalWidth) / 2, mCurDeltaY,
				(totalWidth + bottomLayoutTotalWidth) / 2, mCurDeltaY + bottomLayoutTotalHeight);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		measureChildWithMargins(mTopLayout, widthMeasureSpec, 0, heightMeasureSpec, 0);
		final LayoutParams topLayoutParams = mTopLayout.getLayoutParams();
		mTopLayoutMeasuredHeight = mTopLayout.getMeasuredHeight() + ((MarginLayoutParams) topLayoutParams).topMargin
				+ ((MarginLayoutParams) topLayoutParams).bottomMargin;
		// The bottom child gets the parent height minus the top child's full height, in the same
		// mode; e.g. 1920 with a 300 top leaves 1620.
		int parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec) - mTopLayoutMeasuredHeight,
				MeasureSpec.getMode(heightMeasureSpec));

		measureChildWithMargins(mBottomLayout, widthMeasureSpec, 0, parentHeightMeasureSpec, 0);

		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	public void onGlobalLayout()
	{
		// 只需要初始化一次
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// Measuring is done by the first global layout, so the height is valid here; removing the
		// listener keeps later layouts from resetting an animated offset.
		mCurDeltaY = mTopLayoutMeasuredHeight;
	}

	/**
	 * Margin params are needed because onMeasure and onLayout cast every child's params to
	 * MarginLayoutParams.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams()
	{
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p)
	{
		return new MarginLayoutParams(p);
	}

	/**
	 * View框架滚出OuterTopLayout
	 * 
	 * @param duration
	 */
	public void startScrollOutTopLayout(int duration)
	{
		// Starts only when idle and within 10 px of fully shown; snaps to the exact height, then
		// scrolls to 0 over duration ms, and invalidate triggers computeScroll.
		if (mScroller.isFinished()
				&& Math.abs(mCurDeltaY - mTopLayoutMeasuredHeight) <= 10)
		{
			mCurDeltaY = mTopLayoutMeasuredHeight;
			mScroller.startScroll(0, mTopLayoutMeasuredHeight, 0, -mTopLayoutMeasuredHeight, duration);
			invalidate();
		}
	}

	public void startScrollInTopLayout(int duration)
	{
		// Mirror of scrolling out: needs the top child within 10 px of hidden, then animates the
		// offset from 0 up to its full height.
		if (mScroller.isFinished() && Math.abs(mCurDeltaY) <= 10)
		{
			mCurDeltaY = 0;
			mScroller.startScroll(0, 0, 0, mTopLayoutMeasuredHeight,
					duration);
			invalidate();
		}
	}
}
