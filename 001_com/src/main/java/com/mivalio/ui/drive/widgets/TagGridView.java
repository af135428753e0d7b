/*
 * GridView that, when its layout height is wrap_content, measures itself tall enough for all rows
 * rather than scrolling; other height settings are measured as usual.
 */
package com.mivalio.ui.drive.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class TagGridView extends GridView {

    public TagGridView(Context context) {
        super(context);
    }

    public TagGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Handling heightSpec
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Measure with AT_MOST and a very large height so that all rows are laid out.
            int sizeSpecHeight = Integer.MAX_VALUE >> 2;
            heightSpec = MeasureSpec.makeMeasureSpec(sizeSpecHeight, MeasureSpec.AT_MOST);
        }
        // getLayoutParams() must be non-null here, which holds once the parent has given the view
        // layout params.
        super.onMeasure(widthSpec, heightSpec);
    }
}
