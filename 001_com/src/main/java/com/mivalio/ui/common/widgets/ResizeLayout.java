/*
 * Reports each size change of a LinearLayout to one listener: the publish callback when it is set,
 * otherwise the plain size listener.
 */
package com.mivalio.ui.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {

    private OnSizeChangedListener sizeChangedListener;
    private OnPublishListener publishListener;

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.sizeChangedListener = onSizeChangedListener;
    }

    public void setCallback(OnPublishListener l) {
        publishListener = l;
    }

    /**
     * Only the attribute-set constructor is declared.
     */
    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only one listener fires: while a publish callback is set, the size listener is not
        // called.
        if (publishListener != null) {
            publishListener.onPublish(w, h, oldw, oldh);
        } else if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnSizeChangedListener {
        public void onSizeChanged(int w, int h, int oldW, int oldH);
    }
}
