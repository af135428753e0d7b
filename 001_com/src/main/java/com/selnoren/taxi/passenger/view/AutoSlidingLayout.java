/*
 * Grid container that splits its own measured size evenly into cells and fills them row by row.
 * The column count is fixed at inflation to the number of children unless it is already positive.
 * onMeasure gives every child the exact cell size. onLayout places the visible children left to
 * right and starts a new row after every column's worth of them.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoSlidingLayout extends ViewGroup {
    /**
     * Set in onFinishInflate to the number of inflated children when not positive; columnCount()
     * falls back to the live child count while it is still 0.
     */
    private int mCloumnCount;
    public AutoSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoSlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSlidingLayout(Context context) {
        this(context, null, 0);
    }

    /**
     * Uses the spec sizes whatever their mode. Example: a width of 300, no padding, 5 visible
     * children and 3 columns gives rc = 5/3 + 1 = 2, so each cell is 100 wide and half the height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int cWidth = w - getPaddingLeft() - getPaddingRight();
        int cHeight = h - getPaddingTop() - getPaddingBottom();
        int nc = getChildCount();
        int k = 0;
        for(int i = 0;i < nc;i++){
            if(getChildAt(i).getVisibility() != View.GONE){
                k++;
            }
        }
        // With no visible children, k becomes 1 so the row count is at least 1 and the height
        // division cannot divide by zero.
        k = k == 0 ? 1 : k;
        int cc = columnCount();
        int rc = k / cc + (k % cc > 0 ? 1 : 0);
        int cw = cWidth / cc;
        int ch = cHeight / rc;
        cw = MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY);
        ch = MeasureSpec.makeMeasureSpec(ch,MeasureSpec.EXACTLY);
        // Measures every child, GONE ones included, to the same cell size.
        for(int i = 0;i < nc;i++){
            View cv = getChildAt(i);
            cv.measure(cw,ch);
        }
        setMeasuredDimension(w,h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int nc = getChildCount();
        int cv = 0;
        int x = 0;
        int y = 0;
        View child = null;
        for(int i = 0;i < nc;i++){
           child = getChildAt(i);
            if(child.getVisibility() != View.GONE) {
                cv++;
                child.layout(x,y,x+child.getMeasuredWidth(),y+child.getMeasuredHeight());
                if(cv % columnCount() == 0){
                	x = 0;
                    y += child.getMeasuredHeight();
                }else{
                	x += child.getMeasuredWidth();
                }
            }
        }
    }

	/**
	 * Never returns less than 1, so the division and modulo in onMeasure and onLayout are safe
	 * when there are no children.
	 */
	private int columnCount() {
		return mCloumnCount > 0 ? mCloumnCount : Math.max(getChildCount(), 1);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if(mCloumnCount <= 0){
			mCloumnCount = getChildCount();
		}
	}
    
}
