/*
 * Blocks touches from reaching the views under it by consuming them all, and can optionally take
 * touches away from its own children as well.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;

/**
 * 此view用于拦截手势，通常用于遮罩下层布局
 */
public class InterceptTouchView extends LinearLayout {
    private boolean interceptAll;
    public InterceptTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.InterceptTouchView);
        // Reads the first attribute of the styleable with a default of true; the one-argument
        // constructor skips this, so interceptAll stays false there and children still get
        // touches.
        interceptAll = arr.getBoolean(0, true);
        arr.recycle();
    }

    public InterceptTouchView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch that reaches this view stops it from falling through to the views
        // below.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptAll ? true : super.onInterceptTouchEvent(ev);
    }
}
