/*
 * A Button that grants one action per interval. isEffective returns true once, then false until a
 * runnable posted to this view re-arms it. The interval comes from the first ClickLimitButton
 * styleable attribute and defaults to 0.
 */
package com.mivalio.ui.setting.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;

/**
 * 在多少ms内只能响应一次Button点击事件
 */
public class ClickLimitButton extends Button implements Runnable {

    private int interval;
    private boolean ready = true;

    public ClickLimitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClickLimitButton);
        interval = a.getInteger(0,0);
        a.recycle();
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Example: with interval 500, a call at 0 ms returns true and schedules run for 500 ms later.
     * Calls before then return false.
     */
    public boolean isEffective() {
        boolean rst = ready;
        if(ready) {
            ready = false;
            postDelayed(this, interval);
        }
        return rst;
    }

    @Override
    public void run() {
        ready = true;
    }
}
