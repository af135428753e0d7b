/*
 * Lays out its children in one row of equal-width slots, each filling the group's full height. The
 * width is split by the number of children, capped at four slots. Each child is measured to
 * exactly that slot size. Children that are not GONE are then placed left to right. Example: with
 * a width of 400, three children get 133 each; five children get 100 each, and the fifth starts at
 * 400, past the right edge.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 专车类型的选择 
 * 
 *
 */
public class SpecialCarTypeSelectionView extends ViewGroup {
    
    public SpecialCarTypeSelectionView(Context context) {
        this(context, null);
    }
    
    public SpecialCarTypeSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SpecialCarTypeSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量子View的宽高
        
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        
        // Either mode being UNSPECIFIED, as in a scrolling parent, throws IllegalStateException,
        // because the split needs a bounded size.
        if (widthMode == MeasureSpec.UNSPECIFIED) throw new IllegalStateException("The width mode is illegal!");
        if (heightMode == MeasureSpec.UNSPECIFIED) throw new IllegalStateException("The height mode is illegal!");
        
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        
        // GONE children are still counted here; with four children and one GONE, each slot is a
        // quarter wide and the last quarter stays empty.
        int count = getChildCount();
        // 每个view的宽度为总宽度按子view个数均分，最多分为4份
        if (count >= 4) {
            width /= 4;
        } else if (count > 0) {
            width /= count;
        }
        
        for (int i = 0; i < count; i++) {
            // 设定每个子view的放置模式
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            
            getChildAt(i).measure(widthSpec, heightSpec);
        }
        
        this.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 确定子View的放置位置
        final int count = getChildCount();
        
        int left = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            
            // Only children that are not GONE take a slot, so the visible ones close up from the
            // left.
            if (child.getVisibility() != GONE) {
                int cw = child.getMeasuredWidth();
                // 上下边界为自身的上下边界
                child.layout(left, 0, left + cw, b - t);
                left += cw;
            }
        }
    }
}
