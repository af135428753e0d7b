/*
 * Button that throttles its own clicks. The first isEffective() call returns true and blocks later
 * calls until the button, posted as its own Runnable, runs after the interval. The interval comes
 * from the ClickLimitButton styled attribute and defaults to 0.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.selnoren.taxi.passenger.R;

public class ClickLimitButton extends Button implements Runnable {
    private boolean effective = true;
    private int interval;

    public ClickLimitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClickLimitButton);
        // The delay in milliseconds, as postDelayed expects. With 0, clicks are allowed again on
        // the next pass of the message queue.
        interval = ta.getInteger(0, 0);
        ta.recycle();
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    // Returns whether a click counts now; further clicks are ignored for the interval.
    public boolean isEffective() {
        boolean temp = effective;
        if (effective) {
            effective = false;
            // setInterval takes effect only for the next accepted click, not for a delay already
            // posted.
            postDelayed(this, interval);
        }
        return temp;
    }

    @Override
    public void run() {
        effective = true;
    }

}
