/*
 * Relays size changes of a LinearLayout to at most one observer. After the superclass handles
 * onSizeChanged, a CityConfigListener set through setCallback gets the new and old sizes; only
 * when none is set does the OnSizeChangedListener get them. The onLayout and onMeasure overrides
 * only delegate to LinearLayout.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.callback.CityConfigListener;

public class ResizeLayout extends LinearLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    private OnSizeChangedListener mOnSizeChangedListener;

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mOnSizeChangedListener = listener;
    }

    private CityConfigListener mCallback;

    public void setCallback(CityConfigListener callback) {
        mCallback = callback;
    }

    /**
     * Only the attribute-set constructor exists, so the view is created by layout inflation or
     * with an explicit AttributeSet.
     */
    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A set callback takes priority, so when both are registered the OnSizeChangedListener
        // never hears of the change. Passing null to setCallback lets changes reach it again.
        if (mCallback != null) {
            mCallback.onLayoutChanged(w, h, oldw, oldh);
        } else {
            if (mOnSizeChangedListener != null) {
                mOnSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
