package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;

/**
 * 流式布局
 * 
 */
public class AutoFitContainer extends ViewGroup {

	private int horizontalSpacing;

	private int verticalSpacing;

	private SparseIntArray rowCounts;

	/**
	 * Create a container with default style.
	 */
	public AutoFitContainer(Context context) {
		this(context, null);
	}

	/**
	 * Create a container associated with an attribute set. Using default style.
	 * 
	 * @param context
	 *            Context instance.
	 * @param attrs
	 *            The attribute set used to create this view.
	 */
	public AutoFitContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Create a container associated with an attribute set and default style.
	 * 
	 * @param context
	 *            Context instance.
	 * @param attrs
	 *            The attribute set used to create this view.
	 * @param defStyle
	 *            The default style defined in theme.
	 */
	public AutoFitContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AutoFitContainer, defStyle, 0);
		// Read by index within R.styleable.AutoFitContainer: 0 is horizontal and 1 is vertical
		// spacing, both defaulting to 0 px.
		horizontalSpacing = a.getDimensionPixelSize(0, 0);
		verticalSpacing = a.getDimensionPixelSize(1, 0);
		a.recycle();

		rowCounts = new SparseIntArray();
	}

	/**
	 * Set views of items in this container. The views should be visible.
	 * 
	 * @param items
	 */
	public void setItemViews(View[] items) {
		// A null array is ignored. Views are added in order, and the order decides their rows.
		if (items != null) {
			for (View item : items) {
				addView(item);
			}
		}
	}

	/**
	 * Auto fit to measure child views based on {@link #horizontalSpacing} and
	 * {@link #verticalSpacing}.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// rowCounts maps a 1-based row number to its child count. It is rebuilt on every measure
		// and read by onLayout, so layout depends on a prior measure.
		rowCounts.clear();

		// Widths 100, spacing 10 horizontal and 5 vertical, width 250 and heights 40 give two rows
		// of 2, with a measured height of 10 + 80 + 10 = 100.
		int height = verticalSpacing * 2;
		int specWidth = MeasureSpec.getSize(widthMeasureSpec);

		// prepare for horizontal stream layout
		int rowWidth = horizontalSpacing;
		int rowIndex = 1;
		int rowCount = 0;

		// accumulate every child dimen to determine parent's dimen
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View v = getChildAt(i);
			measureChild(v, widthMeasureSpec, heightMeasureSpec);

			int vw = v.getMeasuredWidth();

			rowCount++;
			rowWidth += horizontalSpacing + vw;

			// Row width counts a leading gap plus a gap after each child. Reaching the width
			// exactly also starts a new row. The finished row counts the height of its last child.
			if (rowWidth >= specWidth && rowCount > 1) {
				// The child that overflowed starts the next row.
				rowCounts.put(rowIndex, rowCount - 1);

				rowWidth = horizontalSpacing * 2 + vw;
				height += getChildAt(i - 1).getMeasuredHeight();

				rowIndex++;
				rowCount = 1;
			}
		}

		// handle the last row view
		int allRowCount = 0;
		int size = rowCounts.size();
		for (int i = 0; i < size; i++) {
			allRowCount += rowCounts.get(rowCounts.keyAt(i));
		}
		// Children not yet counted form the last row, keyed size + 1.
		if (allRowCount < count) {
			rowIndex++;
			rowCounts.put(size + 1, count - allRowCount);
			height += getChildAt(count - 1).getMeasuredHeight();
		}

		// The measure mode is ignored, and the width is always the full spec size.
		setMeasuredDimension(specWidth, height + (rowIndex - 1)
				* verticalSpacing);
	}

	/**
	 * Auto position every item's view based on the calculated dimens. This
	 * implementation is using horizontal stream layout to determine each row of
	 * the group, and vertical key point.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0, top = 0;
		int itemIndex = 0;
		int size = rowCounts.size();
		for (int i = 1; i <= size; i++) {

			top += verticalSpacing;
			left = 0;

			// layout every child for this row
			int rowCount = rowCounts.get(i);
			for (int j = 0; j < rowCount; j++) {
				View v = getChildAt(itemIndex);
				int vw = v.getMeasuredWidth();

				int x = left + horizontalSpacing;
				v.layout(x, top, x + vw, top + v.getMeasuredHeight());
				itemIndex++;

				left += horizontalSpacing + vw;
			}

			// move to next row with the last key point of vertical coordinary
			top += getChildAt(itemIndex - 1).getMeasuredHeight();
		}
	}
}
