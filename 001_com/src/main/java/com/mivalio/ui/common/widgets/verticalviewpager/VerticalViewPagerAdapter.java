/*
 * Abstract page source for VerticalViewPager; notifyChanged makes the registered pager rebuild
 * every page, so setObserver, called by setAdapter, must run first.
 */
package com.mivalio.ui.common.widgets.verticalviewpager;

import android.view.View;

/**
 * description : 竖向ViewPager适配器
 * 
 */
public abstract class VerticalViewPagerAdapter {

    private Obsever observer;

    interface Obsever {
        void onDataSetChanged();
    }

    public abstract View getView(int position);

    public abstract int getCount();

    public void notifyChanged() {
        observer.onDataSetChanged();
    }

    void setObserver(Obsever obsever) {
        this.observer = obsever;
    }
}
