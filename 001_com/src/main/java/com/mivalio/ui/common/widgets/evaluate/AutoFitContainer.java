/*
 * Lays children out left to right in rows, starting a new row when the running width plus spacing
 * reaches the container width. onMeasure measures every child, stores each row's child count in
 * rowItemCounts and sums the row heights. onLayout walks those counts in row order to place the
 * children, so it depends on the counts from the latest measure pass.
 */
package com.mivalio.ui.common.widgets.evaluate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;

/**
 * 根据子view的个数自动填充成矩形区域
 */
public class AutoFitContainer extends ViewGroup {

	/**
	 * Maps row number to child count. Rows are numbered from 1 with no gaps, because onLayout
	 * looks each row up by number.
	 */
	private SparseIntArray rowItemCounts;

	private int horizontalSpacing;
	private int verticalSpacing;

	public AutoFitContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray sta = context.obtainStyledAttributes(attrs, R.styleable.AutoFitContainer, defStyle, 0);
		// Styleable indices 0 and 1 hold the horizontal and vertical spacing in pixels, and both
		// default to 0.
		horizontalSpacing = sta.getDimensionPixelSize(0, 0);
		verticalSpacing = sta.getDimensionPixelSize(1, 0);
		sta.recycle();

		rowItemCounts = new SparseIntArray();
	}

	public AutoFitContainer(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public AutoFitContainer(Context context) {
		this(context, null);
	}

	/**
	 * Appends the views after any existing children; a null array adds nothing.
	 */
	public void setItemViews(View[] views) {
		if (views != null) {
			for (View v : views) {
				addView(v);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int itemTotal = 0;
		rowItemCounts.clear();
		int itemHeight = 0;
		// Two vertical spacings are counted up front, and one more per row is added at the end. So
		// three rows of height h measure 5 × spacing + 3h, and no children measure just two
		// spacings.
		int totalHeight = verticalSpacing * 2;
		int lineWidth = 0;
		int totalWidth = MeasureSpec.getSize(widthMeasureSpec);

		lineWidth += horizontalSpacing;
		// 首先遍历所有子元素用以测量尺寸
		int childCount = getChildCount();
		int lineCount = 1;
		int itemLineCount = 0;
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			lineWidth += child.getMeasuredWidth();
			lineWidth += horizontalSpacing;
			itemHeight = child.getMeasuredHeight();
			itemLineCount++;
			// 换行
			if (lineWidth >= totalWidth) {
				// The current child pushed the line past the width, so it opens the next row and
				// the finished row gets itemLineCount - 1 children; a child alone on its line
				// fills that row by itself. Row keys start at 1 and stay
				// contiguous. Example: width 100, spacing 10, children 40 wide: 10+40+10 = 60,
				// then 110 ≥ 100, so row 1 holds one child.
				int carried = itemLineCount > 1 ? 1 : 0;
				lineCount++;
				rowItemCounts.put(lineCount - 1, itemLineCount - carried);
				// A row's height is the measured height of its last child, not of its tallest.
				totalHeight += carried == 1 ? getChildAt(i - 1).getMeasuredHeight() : itemHeight;
				// The new line width counts the carried child, if any, plus its spacings.
				lineWidth = carried == 1 ? horizontalSpacing * 2 + child.getMeasuredWidth() : horizontalSpacing;
				itemLineCount = carried;
			}
		}

		for (int i = 0; i < rowItemCounts.size(); i++) {
			itemTotal += rowItemCounts.get(rowItemCounts.keyAt(i));
		}

		// 计算剩余的元素
		if (itemTotal < childCount) {
			// Children left after the last wrap form one final row. Its key, size() + 1, continues
			// the numbering because the keys are contiguous.
			rowItemCounts.put(rowItemCounts.size() + 1, childCount - itemTotal);
			View child = getChildAt(childCount - 1);
			totalHeight += child.getMeasuredHeight();
			lineCount++;
		}

		totalHeight += verticalSpacing * (lineCount - 1);
		setMeasuredDimension(totalWidth, totalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int itemIndex = 0;
		int left = 0;
		int top = 0;
		int count = rowItemCounts.size();
		for (int index = 1; index <= count; index++) {
			// Each row starts one vertical spacing below the previous row, and each child starts
			// one horizontal spacing right of the previous child.
			top += verticalSpacing;
			left = 0;
			int rows = rowItemCounts.get(index);
			for (int row = 0; row < rows; row++) {
				View child = getChildAt(itemIndex);
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				left += horizontalSpacing;
				child.layout(left, top, left + width, top + height);
				itemIndex++;
				left += width;
			}
			View child = getChildAt(itemIndex - 1);
			// Advances by the height of the row's last child, matching how onMeasure summed the
			// rows.
			top += child.getMeasuredHeight();
		}

	}
}
