package com.selnoren.taxi.passenger.view.evaluation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.selnoren.taxi.passenger.R;

/**
 * 可以自适应宽度的容器，当宽度不够时自动换行
 */
public class AutoFitContainer extends ViewGroup  {
    /**
     * 记录每一行的子view的个数
     */
    private SparseIntArray mRowStatistic;
    /**
     * 水平外边距
     */
    private int mMarginHorizontal;
    /**
     * 垂直外边距
     */
    private int mMarginVertical;

    public AutoFitContainer(Context context) {
        this(context, null);
    }

    public AutoFitContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index: 0 is the horizontal margin and 1 is the vertical margin.
        // Both are in pixels and default to 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoFitContainer, defStyle, 0);
        mMarginHorizontal = ta.getDimensionPixelSize(0, 0);
        mMarginVertical = ta.getDimensionPixelSize(1, 0);
        ta.recycle();

        mRowStatistic = new SparseIntArray();
    }

    /**
     * A null array adds nothing. Views are appended after any existing children, in array order.
     */
    public void setItemViews(View[] views) {
        if (views != null) {
            for (View view : views) {
                addView(view);
            }
        }
    }

    //WARNING: 该方法需要注意的地方是它在每一行左右会存在空格
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 每次都清除掉缓存的那些以前已经传递过的数据
        mRowStatistic.clear();

        // Starts with one vertical margin above all rows and one below them.
        int containerHeight = mMarginVertical * 2;

        // The spec size is used whatever the spec mode, and it becomes the measured width.
        int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 每行的当前宽度
        int currentRowWidth = mMarginHorizontal;
        // 行数
        int rowCount = 1;
        // 每行的子控件数目
        int itemCountPerRow = 0;

        int childCount = getChildCount();
        // A child that brings the row to or past the container width starts a new row, unless it
        // is the first child of its row. Finished
        // rows are stored under keys 1, 2, 3… and onLayout reads them in that order. Example:
        // width 300, margin 10, children 100 wide give 10 → 120 → 230 → 340, so row 1 holds 2
        // items and row 2 starts at 120.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int width = child.getMeasuredWidth();

            // 每次处理掉一个就要累加
            itemCountPerRow++;
            // 放下这个 item 之后
            currentRowWidth += (width + mMarginHorizontal);
            // 超出宽度则产生换行
            if (currentRowWidth >= containerWidth && itemCountPerRow > 1) {
                // 记录这一行有多少个item
                mRowStatistic.put(rowCount++, itemCountPerRow - 1);
                // 换行时，记录下一行占据的宽度
                currentRowWidth = width + mMarginHorizontal * 2;
                // 当前高度也不得不增加
                containerHeight += getChildAt(i - 1).getMeasuredHeight();
                // 产生换行，创建下一个 item 之后
                itemCountPerRow = 1;
            }
        }

        // 走到这里由于循环已经结束，所以最后一行可能还没有统计
        int tmp = 0;
        // The loop never records the last row, so the recorded counts are summed and the remainder
        // becomes the final row.
        int statisticSize = mRowStatistic.size();
        for (int i = 0; i < statisticSize; ++i) {
            tmp += mRowStatistic.get(mRowStatistic.keyAt(i));
        }
        if (tmp < childCount) {
            // Each row's height comes from its last child, as in onLayout.
            mRowStatistic.put(rowCount++, childCount - tmp);
            // 虽然宽度没有填满，但是高度确实是被撑开了一块
            containerHeight += getChildAt(childCount - 1).getMeasuredHeight();
        }
        // rowCount is now one past the last row key, so one margin is added per row. Example: 2
        // rows 50 px high with margin 10 give 20 + 100 + 20 = 140.
        setMeasuredDimension(containerWidth, containerHeight + (rowCount - 1) * mMarginVertical);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the row counts from the latest onMeasure and places children in index order, so the
        // counts must add up to getChildCount().
        int viewIndex = 0;
        int totalRowCount = mRowStatistic.size();
        // 当前行的顶部位置
        int totalHeight = 0;
        for (int rowIndex = 1; rowIndex <= totalRowCount; ++rowIndex) {
            // 加上纵向的间距
            totalHeight += mMarginVertical;
            // 左边的偏移量，第一个 item 是没有的
            int leftOffset = 0;
            // 当前行包含多少个子控件
            int itemLoopCountPerRow = mRowStatistic.get(rowIndex);
            for (int i = 0; i < itemLoopCountPerRow; ++i) {
                View child = getChildAt(viewIndex++);
                int width = child.getMeasuredWidth();

                // Each child sits one horizontal margin right of the previous one: x = margin +
                // the sum of (width + margin) of earlier items in the row.
                child.layout(leftOffset + mMarginHorizontal, totalHeight, leftOffset + mMarginHorizontal + width, totalHeight + child.getMeasuredHeight());
                leftOffset += (width + mMarginHorizontal);
            }
            // The next row starts below this row's last child. The next iteration adds one
            // vertical margin on top.
            totalHeight += getChildAt(viewIndex - 1).getMeasuredHeight();
        }
    }
}
