package com.mivalio.ui.special.widgets;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Adapter providing the item views of a LinearVerticalView
 */
public abstract class LinearVerticalAdapter {

    private LinearVerticalView.LinearVerticalViewNotifier notifier;

    /**
     * get item view for position
     * @param isHeaderOrFooter whether the item is a header or footer cell
     * @param convertView an old view to reuse, may be null
     * @param position index of the item to return
     * @return a view for presenting current position item data
     */
    public abstract View getView(boolean isHeaderOrFooter, View convertView, int position);

    /**
     * May return null; LinearVerticalView then adds the view with the container's default layout
     * params.
     */
    public abstract LinearLayout.LayoutParams getItemLayoutParams(int position);

    /**
     * get item count
     * @return the counts
     */
    public abstract int getCount();

    /**
     * set notifier for dataset changed
     *
     * @param notifier
     */
    void setNotifier(LinearVerticalView.LinearVerticalViewNotifier notifier) {
        // LinearVerticalView.setAdapter sets this only when the adapter has at least one item.
        this.notifier = notifier;
    }

}
