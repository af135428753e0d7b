/*
 * Vertical scroll view that builds every row at once from a LinearVerticalAdapter into a single
 * vertical LinearLayout, without view recycling. setAdapter clears the old rows and asks the
 * adapter for each view and its layout params. It adds a divider view after each row when a
 * divider drawable is set, and wires each row's click to the registered listener with its
 * position. An optional maximum visible count fixes the view's own height to that many rows, so
 * the rest scroll.
 */
package com.mivalio.ui.special.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.selnoren.taxi.passenger.R;

import java.util.ArrayList;
import java.util.List;

public class LinearVerticalView extends ScrollView {

    private LinearLayout container;
    private LinearVerticalAdapter adapter;
    private Drawable divider;
    private List<View> childViews;
    private int dividerHeight;
    private int maxVisibleCount = 0;

    private LinearVerticalViewNotifier notifier = new LinearVerticalViewNotifier() {
    };

    private OnClickVerticalItemListener listener;

    public LinearVerticalView(Context context) {
        super(context);
        init(context, null);
    }

    public LinearVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LinearVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setOnVerticalItemClickListener(OnClickVerticalItemListener verticalItemClickListener) {
        listener = verticalItemClickListener;
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LinearVerticalView);
        // Attributes are read by index: 0 is the maximum visible rows (0 means no limit), 1 the
        // divider drawable, 2 the divider height in pixels.
        maxVisibleCount = array.getInt(0, 0);
        divider = array.getDrawable(1);
        dividerHeight = array.getDimensionPixelSize(2, 0);
        array.recycle();

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // ScrollView holds a single child, so all rows and dividers go into this container.
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVerticalScrollBarEnabled(false);
    }

    /**
     * set the vertical view adapter
     *
     * @param adapter the adapter to set
     */
    public void setAdapter(LinearVerticalAdapter adapter) {
        this.adapter = adapter;
        // Old rows are removed first, so a null or empty adapter leaves the view blank.
        container.removeAllViews();
        if (this.adapter != null && adapter.getCount() > 0) {
            this.adapter.setNotifier(notifier);
            childViews = new ArrayList<View>(adapter.getCount());

            LinearLayout.LayoutParams lp = null;

            for (int i = 0; i < adapter.getCount();  i ++) {
                View childView = adapter.getView(false, null, i);

                lp = adapter.getItemLayoutParams(i);

                if(null != lp){
                    container.addView(childView, lp);
                }else{
                    container.addView(childView);
                }

                // limit the view height to the first maxVisibleCount items
                if(maxVisibleCount > 0){
                    // visibleCount is the smaller of the limit and the item count.
                    int visibleCount = maxVisibleCount;
                    if(adapter.getCount() < maxVisibleCount){
                        visibleCount = adapter.getCount();
                    }

                    // The height is computed once, when the last visible row is added. That row is
                    // measured unconstrained, and its height plus the divider height is multiplied
                    // by visibleCount, so all rows are treated as equally tall. With limit 3, 5
                    // items, 48px rows and a 1px divider, the height is 3 x 49 = 147px. The view
                    // must already have layout params, as it does when inflated from XML.
                    if(i + 1 == visibleCount){
                        childView.measure(MeasureSpec.makeMeasureSpec (0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec (0, MeasureSpec.UNSPECIFIED));
                        ViewGroup.LayoutParams vlp = getLayoutParams();
                        vlp.height = visibleCount * (childView.getMeasuredHeight() + dividerHeight);
                        setLayoutParams(vlp);
                    }
                }

                childViews.add(childView);

                // Every row, the last included, gets a divider after it, and the divider height
                // counts toward the limit above.
                if (divider != null) {
                    View dividerView = new View(getContext());
                    dividerView.setBackgroundDrawable(divider);
                    dividerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
                    container.addView(dividerView);
                }

                // position is copied into a final local so that each click reports its own row
                // index.
                final int position = i;
                childView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onItemClick(LinearVerticalView.this, position);
                        }
                    }
                });
            }

        }
    }


    /**
     * Returns the adapter currently in use in this view.
     *
     * @return The Adapter currently used to display data in this view.
     */
    public LinearVerticalAdapter getLinearVerticalAdapter() {
        return adapter;
    }

    /**
     * notifier for the dataset change
     */
    interface LinearVerticalViewNotifier {
    }

    public interface OnClickVerticalItemListener {
        void onItemClick(View parent, int position);
    }
}
