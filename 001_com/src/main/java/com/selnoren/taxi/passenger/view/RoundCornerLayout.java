/*
 * Gives each visible child a background drawable based on where it sits among the visible
 * children. The layout is vertical and clickable. A single visible child gets the one drawable;
 * otherwise the first child gets the header drawable, the last gets the bottom one, and any in
 * between get the center one. This runs only once, in onFinishInflate, so children added, shown or
 * hidden later keep the background they already had.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.R;

import java.util.LinkedList;
import java.util.List;

public class RoundCornerLayout extends LinearLayout {

    public RoundCornerLayout(Context context) {
        super(context);
        init();
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
    }

    /**
     * Keeps only VISIBLE children, in order. GONE and INVISIBLE children are skipped, so they
     * never count as first or last.
     */
    private List<View> getList() {
        List<View> list = new LinkedList<View>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                list.add(child);
            }
        }
        return list;
    }

    /**
     * Example with three visible children: index 0 gets header, 1 gets center, 2 gets bottom. With
     * two, there is header then bottom and no center.
     */
    private void renderBackground() {
        List<View> list = getList();
        int size = list.size();
        // With no visible children there is nothing to style.
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                if (size == 1) {
                    list.get(i).setBackgroundResource(R.drawable.round_corner_one_bg);
                } else {
                    list.get(i).setBackgroundResource(R.drawable.round_corner_header_bg);
                }
            } else if (i == size - 1) {
                list.get(i).setBackgroundResource(R.drawable.round_corner_bottom_bg);
            } else {
                list.get(i).setBackgroundResource(R.drawable.round_corner_center_bg);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        // XML children exist only once inflation finishes, so styling happens here and not in the
        // constructors. Instances built in code are not inflated from XML, so this never runs for
        // them.
        super.onFinishInflate();
        renderBackground();
    }
}
