/*
 * A RelativeLayout that sets itself clickable in both constructors, so it takes clicks and pressed
 * state without callers enabling that.
 */
package com.selnoren.taxi.passenger.view;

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
        setClickable(true);
    }
}
