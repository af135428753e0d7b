/*
 * Inflates a menu cell layout and shows its right and bottom divider lines according to a
 * line-type attribute.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;

public class MenuCell extends RelativeLayout {
    public MenuCell(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        applyAttributes(context, attributeSet);
    }

    public MenuCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyAttributes(context, attributeSet);
    }

    /**
     * Inflates nothing, so a cell built in code has no children and no divider lines.
     */
    public MenuCell(Context context) {
        super(context);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.menu_cell, this, true);

        View rightLine = findViewById(R.id.line_right);
        View bottomLine = findViewById(R.id.line_bottom);

        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.MenuCell, 0, 0);
        // Reads the first attribute of the styleable with a default of 0. A value of 0 shows both
        // lines, and 1 hides only the right line. INVISIBLE keeps its space. Any other value
        // leaves the visibility the layout file gives.
        int lineType = typedArray.getInt(0, 0);
        typedArray.recycle();
        if (lineType == 0) {
            rightLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        } else if (lineType == 1) {
            rightLine.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        }
    }
}
