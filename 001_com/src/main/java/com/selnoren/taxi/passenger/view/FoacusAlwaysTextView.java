/*
 * A TextView that reports itself focused at all times, so any TextView behaviour that checks
 * isFocused acts as though the view has focus.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 设置始终getFocus的TextView,关联的点击，
 */
public class FoacusAlwaysTextView extends TextView {

    public FoacusAlwaysTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean isFocused() {
        return true;
    }
}
