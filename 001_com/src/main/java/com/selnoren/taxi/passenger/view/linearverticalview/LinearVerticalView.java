/*
 * Builds one child view per adapter position when setAdapter runs and keeps them in childs, adding
 * an optional divider view after each one. The notifier rebinds those same children in place by
 * calling getView(true, child, i) for each position up to the adapter's current count, so that
 * count must not exceed the number of children built. Clicks on each child report its position to
 * OnClickVerticalItemListener.
 */
package com.selnoren.taxi.passenger.view.linearverticalview;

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

/**
 * 将适配器的子项目竖直排列在一个LinearLayout中的ScrollView；
 * maxItems大于0时，高度限制为最多maxItems个子项目的高度。
 */
public class LinearVerticalView extends ScrollView {

    /**
     * Holds only item views, never dividers, so index i matches adapter position i.
     */
    List<View> childs;
    LinearVerticalAdapter mLinearVerticalAdapter;
    OnClickVerticalItemListener mOnClickVerticalItemListener;
    /**
     * Creates no views; it only passes existing children back to the adapter for rebinding.
     */
    private LinearVerticalViewNotifier mLinearVerticalViewNotifier = new LinearVerticalViewNotifier() {
        public void notifyDatasetChanged() {
            if (mLinearVerticalAdapter != null && mLinearVerticalAdapter.getCount() > 0) {
                for (int i = 0; i < mLinearVerticalAdapter.getCount(); i++) {
                    mLinearVerticalAdapter.getView(true, childs.get(i), i);
                }
            }
        }
    };
    
    /**
     * Stays 0 unless set by the XML attribute; 0 or below means no height cap.
     */
    private int maxItems = 0;
    private LinearLayout directChild;
    private Drawable devider;
    private int deviderHeight;

    public LinearVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LinearVerticalView);
        // Attributes are read by index from the LinearVerticalView styleable: 0 max items, 1
        // divider drawable, 2 divider height in pixels.
        maxItems = array.getInt(0, 0);
        devider = array.getDrawable(1);
        deviderHeight = array.getDimensionPixelSize(2, 0);
        array.recycle();
        
        directChild = new LinearLayout(getContext());
        directChild.setOrientation(LinearLayout.VERTICAL);
        addView(directChild, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVerticalScrollBarEnabled(false);
    }
    
    /**
     * 设置点击竖子项目的监听器
     */
    public void setOnVerticalItemClickListener(OnClickVerticalItemListener onClickVerticalItemListener) {
        this.mOnClickVerticalItemListener = onClickVerticalItemListener;
    }
    
    public void setAdapter(LinearVerticalAdapter linearVerticalAdapter) {
        this.mLinearVerticalAdapter = linearVerticalAdapter;
        // Old children are removed even when the new adapter is null or empty, leaving the view
        // empty.
        directChild.removeAllViews();
        if (mLinearVerticalAdapter != null && mLinearVerticalAdapter.getCount() > 0) {
            mLinearVerticalAdapter.registLinearVerticalViewNotifier(mLinearVerticalViewNotifier);
            childs = new ArrayList<View>(mLinearVerticalAdapter.getCount());
            View view;
            for (int i = 0; i < mLinearVerticalAdapter.getCount(); i++) {
                view = mLinearVerticalAdapter.getView(false, null, i);
                LinearLayout.LayoutParams params = mLinearVerticalAdapter.getLayoutParams(i);
                if (params != null) {
                    directChild.addView(view, params);
                } else {
                    directChild.addView(view);
                }
                if (maxItems > 0) {
                    // Height comes from the item at the cap and its divider. For example, maxItems
                    // 3 with 5 items, a 48px item and a 1px divider gives 3 × (48 + 1) = 147px.
                    // The item is measured with UNSPECIFIED specs, so the result assumes every
                    // item is as tall as that one.
                    int max = mLinearVerticalAdapter.getCount() < maxItems ? mLinearVerticalAdapter.getCount() : maxItems;
                    if ((i + 1) == max) {
                        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        ViewGroup.LayoutParams params2 = getLayoutParams();
                        params2.height = max * (view.getMeasuredHeight() + deviderHeight);
                        setLayoutParams(params2);
                    }
                }
                // Added after the height step, so childs grows in step with the loop index.
                childs.add(view);
                if (devider != null) {
                    View div = new View(getContext());
                    div.setBackgroundDrawable(devider);
                    div.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, deviderHeight));
                    directChild.addView(div);
                }
                // A final copy of i is needed so each click listener reports its own position, not
                // the loop variable.
                final int position = i;
                view.setOnClickListener(new OnClickListener() {
                    
                    public void onClick(View v) {
                        if (mOnClickVerticalItemListener != null) {
                            mOnClickVerticalItemListener.onClickVerticalItem(LinearVerticalView.this, position);
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Package-private, so only this package can reach the notifier the adapter stores.
     */
    interface LinearVerticalViewNotifier {
        
        public void notifyDatasetChanged();
    }
    
    public interface OnClickVerticalItemListener {
        
        public void onClickVerticalItem(View parent, int index);
    }
}
