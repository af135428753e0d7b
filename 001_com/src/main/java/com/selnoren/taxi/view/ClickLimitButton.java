/*
 * A button whose tryClick lets one click through per interval: the first call closes a ready flag
 * and posts the button itself as a Runnable, whose run reopens the flag after the interval.
 */
package com.selnoren.taxi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.selnoren.taxi.AppResources;

/**
 * 速度限制按钮<br/>
 * 这个按钮有间隔限制，在间隔期内不能再点击第二次
 */
public class ClickLimitButton extends Button implements Runnable {

    /** 间隔时间 */
    private int interval;

    /** 是否准备好可以点击 */
    private boolean ready = true;

    public ClickLimitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.ClickLimitButton);
        // Interval in milliseconds from the first styleable attribute, 0 when unset.
        interval = a.getInteger(0, 0);
        a.recycle();
    }

    /**
     * 尝试点击，如果间隔还没到，不能点击则返回false
     *
     * @return
     */
    public boolean tryClick() {
        boolean suc = ready;
        if (ready) {
            ready = false;
            // Example: with interval 500, calls at 0 ms and 100 ms return true then false, and a
            // call after 500 ms returns true again.
            this.postDelayed(this, interval);
        }
        return suc;
    }

    @Override
    public void run() {
        ready = true;
    }

    /**
     * 设置间隔时间
     *
     * @param interval
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }
}
