package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selnoren.taxi.passenger.callback.OnPublishListener;

public class ResizeLayout extends LinearLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    private OnSizeChangedListener mOnSizeChangedListener;

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mOnSizeChangedListener = listener;
    }

    private OnPublishListener mCallback;

    public void setCallback(OnPublishListener callback) {
        mCallback = callback;
    }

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

        // The callback takes precedence: when it is set, the size listener is never notified. With
        // neither set, size changes go only to the superclass.
        if (mCallback != null) {
            mCallback.setPublishLocation(w, h, oldw, oldh);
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
