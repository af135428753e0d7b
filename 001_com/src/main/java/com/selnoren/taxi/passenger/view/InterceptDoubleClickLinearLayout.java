/*
 * A LinearLayout that, when enabled, takes an ACTION_UP arriving within 500 ms of the last
 * accepted one. Its children then get ACTION_CANCEL instead, so the second tap of a quick double
 * tap does not reach them.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦截双击的LinearLayout
 */
public class InterceptDoubleClickLinearLayout extends LinearLayout {

    private boolean interceptDoubleClick = false;
    /**
     * Holds the time of the last ACTION_UP that was let through, and is 0 until the first one.
     */
    private long lastActionDownTs = 0;

    public InterceptDoubleClickLinearLayout(Context context) {
        super(context);
    }

    public InterceptDoubleClickLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptDoubleClickLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 是否拦截双击事件,默认false
     *
     * @param interceptDoubleClick
     */
    public void setInterceptDoubleClick(boolean interceptDoubleClick) {
        this.interceptDoubleClick = interceptDoubleClick;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptMotionEvent(ev);
    }

    private boolean interceptMotionEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            long current = System.currentTimeMillis();
            // Trace: ups at 0, 300 and 700 ms. The 300 one is intercepted and leaves the stored
            // time at 0, so the 700 one (700 ms later) passes.
            if (interceptDoubleClick && Math.abs(current - lastActionDownTs) < 500) {
                return true;
            }
            // Updated even while interception is off, so turning it on takes effect from the next
            // tap.
            lastActionDownTs = current;
        }
        return false;
    }
}
