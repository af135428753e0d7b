/*
 * A vertical, clickable LinearLayout that, once inflated, gives each visible child a background by
 * its place among the visible children: a lone child gets the single-item shape, otherwise the
 * first gets the top shape, the last the bottom one and the rest the middle one.
 */
package com.selnoren.taxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selnoren.taxi.AppResources;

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
        this.setOrientation(VERTICAL);
        this.setClickable(true);
    }
    
    /**
     * Runs only from onFinishInflate, so children added or made visible later keep their own
     * background. Example: children A, B (GONE), C, D give A the header, C the center and D the
     * bottom background, and B is left unchanged.
     */
    private void applyCornerBackgrounds() {
        List<View> list = getList();
        int len = list.size();
        if(len == 0) {
            return;
        }
        for(int i = 0;i<len;i++) {
            if(i == 0) {
                if(len == 1) {
                    list.get(i).setBackgroundResource(AppResources.DrawableIds.round_corner_one_bg);
                } else {
                    list.get(i).setBackgroundResource(AppResources.DrawableIds.round_corner_header_bg);
                }
            } else if(i == (len - 1)) {
                list.get(i).setBackgroundResource(AppResources.DrawableIds.round_corner_bottom_bg);
            } else {
                list.get(i).setBackgroundResource(AppResources.DrawableIds.round_corner_center_bg);
            }
        }
    }
    
    private List<View> getList() {
        List<View> list = new LinkedList<View>();
        int len = getChildCount();
        int i = 0;
        while(i < len){
            View view = getChildAt(i);
            // Hidden and gone children are skipped so that the first and last visible rows get the
            // corner shapes.
            if(view != null && view.getVisibility() == View.VISIBLE) {
                list.add(view);
            }
            i++;
        }
        return list;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyCornerBackgrounds();
    }
}
