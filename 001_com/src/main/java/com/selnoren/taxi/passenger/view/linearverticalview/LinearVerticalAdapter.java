/*
 * Supplies child views, layout params and a count to LinearVerticalView. The view registers a
 * notifier here so notifyDatasetChanged can rebind its existing children.
 */
package com.selnoren.taxi.passenger.view.linearverticalview;

import android.view.View;
import android.widget.LinearLayout;

public abstract class LinearVerticalAdapter {
    
    /**
     * 通知LinearVerticalView更新视图
     */
    private LinearVerticalView.LinearVerticalViewNotifier mLinearVerticalViewNotifier;
    
    public abstract View getView(boolean convertViewExisted, View convertView, int position);

    /**
     * 
     * 利用这个来填充子项目控件与LinearVerticalView的关系
     */
    public abstract LinearLayout.LayoutParams getLayoutParams(int position);
    
    public abstract Object getItem(int position);
    
    public abstract int getCount();
    
    void registLinearVerticalViewNotifier(LinearVerticalView.LinearVerticalViewNotifier notifier) {
        this.mLinearVerticalViewNotifier = notifier;
    }
    
    /**
     * The notifier is registered only when setAdapter saw a count above 0. Until then this field
     * is null.
     */
    public void notifyDatasetChanged() {
        mLinearVerticalViewNotifier.notifyDatasetChanged();
    }
}
