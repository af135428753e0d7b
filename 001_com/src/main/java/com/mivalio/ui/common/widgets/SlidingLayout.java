/*
 * Presents its one child as a panel that slides up over a dimmed backdrop. onFinishInflate
 * rebuilds the children as the overlay, an InterceptTouchView and the content, the last two pushed
 * down by topOffset. After the first layout pass, onGlobalLayout unregisters itself and, if the
 * attribute allows, calls slideIn. A click on the overlay notifies the cancel listener, but only
 * once 600 ms have passed since construction.
 */
package com.mivalio.ui.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selnoren.taxi.passenger.R;
import com.mivalio.ui.taxi.widgets.common.InterceptTouchView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlidingLayout extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Fixed translucent black drawn by the overlay behind the content.
     */
    private final static int overlayColor = Color.parseColor("#88000000");
    private View contentView;
    private OnSlidingLayoutCancelListener cancelListener;
    /**
     * Construction time on the elapsedRealtime clock, which onClick compares against.
     */
    private long createdTimeMillis;
    private int topOffset;
    private boolean slideOnLayout;

    public void setOnSlidingLayoutCancelListener(OnSlidingLayoutCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute index 0 enables sliding on the first layout (default true). Index 1 is a top
        // offset in pixels, where 0 or an absent value falls back to the sliding_layout_top_offset
        // dimension.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SlidingLayout, 0, 0);
        slideOnLayout = ta.getBoolean(0, true);
        int offset = ta.getDimensionPixelSize(1, 0);
        ta.recycle();

        getViewTreeObserver().addOnGlobalLayoutListener(this);
        createdTimeMillis = SystemClock.elapsedRealtime();

        if (offset == 0) {
            topOffset = getContext().getResources().getDimensionPixelSize(R.dimen.sliding_layout_top_offset);
        } else {
            topOffset = offset;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Removed on its first call, so slideIn runs at most once per view from here.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (slideOnLayout) {
            slideIn();
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Exactly one child is required; any other count throws.
        if (getChildCount() != 1) {
            throw new RuntimeException("You must specify a child View !");
        }

        contentView = getChildAt(0);

        // The child is detached and added back last, so it is drawn above the overlay and the
        // InterceptTouchView.
        removeAllViews();

        overlayView = new ImageView(getContext());
        overlayView.setBackgroundColor(overlayColor);
        overlayView.setOnClickListener(this);
        FrameLayout.LayoutParams overlayLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(overlayView, overlayLp);

        // The child's params came from inflation inside this FrameLayout, so the cast holds; the
        // margin is set before the child is re-added.
        FrameLayout.LayoutParams contentViewLp = (LayoutParams) contentView.getLayoutParams();
        contentViewLp.topMargin = topOffset;

        InterceptTouchView interceptTouchView = new InterceptTouchView(getContext());
        FrameLayout.LayoutParams interceptTouchViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        interceptTouchViewLp.topMargin = topOffset;

        addView(interceptTouchView, interceptTouchViewLp);
        addView(contentView, contentViewLp);
    }

    private ImageView overlayView;

    @Override
    public void onClick(View v) {
        if (v == overlayView) {
            long now = SystemClock.elapsedRealtime();
            // Clicks within 600 ms of construction are ignored.
            if (now - createdTimeMillis > 600) {
                if (cancelListener != null) {
                    cancelListener.onSlidingLayoutCancel(SlidingLayout.this);
                }
            }
        }
    }

    /**
     * Needs the view attached, since the parent's bottom edge is the start y. Content alpha runs
     * from 0.1 to 1 in 300 ms while the overlay fades in from 0 over the full 400 ms.
     */
    public void slideIn() {
        final View parentView = (View) getParent();
        final int startY = parentView.getBottom();

        // The content moves from the parent's bottom edge to topOffset over 400 ms. The overshoot
        // briefly carries it above topOffset. It is moved, not laid out anew on each frame: a
        // layout outside the layout pass would drop a change that its views asked for meanwhile
        // (a text shown while it slides stayed unmeasured).
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(contentView, "y", startY, topOffset).setDuration(400);
        slideAnim.setInterpolator(new OvershootInterpolator(1.4f));

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", 0.1f, 1f).setDuration(300);
        ObjectAnimator overlayAlphaAnim = ObjectAnimator.ofFloat(overlayView, "alpha", 0, 1f).setDuration(400);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(slideAnim, alphaAnim, overlayAlphaAnim);
        as.start();
    }

    public interface OnSlidingLayoutCancelListener {
        void onSlidingLayoutCancel(SlidingLayout layout);
    }

}
