/*
 * A RelativeLayout that makes itself clickable in both constructors, so it takes touch events and
 * gets the pressed state even without a click listener.
 */
package com.selnoren.taxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundCornerRelativeRow extends RelativeLayout {

    public RoundCornerRelativeRow(Context context) {
        super(context);
        init();
    }

    public RoundCornerRelativeRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        this.setClickable(true);
    }
}
