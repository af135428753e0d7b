/*
 * Wraps exactly one child, whose id must be android.R.id.content, as a panel that slides up from
 * the bottom over a colored mask. After inflation it adds the mask behind the child, re-adds the
 * child pinned bottom-center, builds the slide and fade animations and hides itself. dismiss runs
 * slide-out and fade-out together. The animation listener callbacks keep the animating and shown
 * flags and the views' visibility in step, hiding everything once the slide-out ends.
 */
package com.mivalio.ui.setting.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.selnoren.taxi.passenger.R;

/**
 * 从屏幕下方出来的对话框
 */
public class CustomVerticalMenu extends RelativeLayout implements View.OnTouchListener, Animation
        .AnimationListener {

    // State
    private boolean animating;
    /**
     * Cleared when the slide-out ends. It gates touch dismissal and isShow.
     */
    private boolean shown;
    // Views
    private View contentView, maskView;
    // Animations
    private TranslateAnimation slideInAnimation, slideOutAnimation;
    private AlphaAnimation fadeInAnimation, fadeOutAnimation;
    // Attributes
    private Context context;
    private boolean dismissOnTouch;
    private long showDuration, hideDuration;
    private int maskColor;
    private static Interpolator linearInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            return input;
        }
    };

    //回调
    public CustomVerticalMenuCallback callback;

    public void setCustomVerticalMenuCallback(CustomVerticalMenuCallback callback) {
        this.callback = callback;
    }

    public CustomVerticalMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.commonMenu);

        // Styleable indexes 0 to 3 give dismiss-on-touch, mask color, show duration and hide
        // duration. Both durations default to 500 ms.
        dismissOnTouch = a.getBoolean(0, true);
        maskColor = a.getColor(1, android.graphics.Color.BLACK);
        showDuration = a.getInteger(2, 500);
        hideDuration = a.getInteger(3, 500);

        a.recycle();

    }


    /**
     * Never intercepts, so children see touches first. Only touches they leave unhandled, such as
     * those on the plain mask view, reach onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (dismissOnTouch) {
                    if (shown) {
                        dismiss();
                    }
                }
                result = true;
                break;
        }
        return result;
    }

    /**
     * Installed on the content view. Claiming ACTION_DOWN there stops a tap inside the panel from
     * reaching onTouchEvent and dismissing the menu.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        if (view == contentView) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    return true;
            }

            return false;

        }

        return false;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Zero children, more than one child, or a child without android.R.id.content each throw a
        // RuntimeException.
        int childCount = getChildCount();

        if (childCount == 0) {
            throw new RuntimeException("The CommonMenu must contains a child view!");
        } else if (childCount > 1) {
            throw new RuntimeException("The CommonMenu could only contain a child view!");
        }

        boolean containsContentView = false;
        View firstChild;

        for (int i = 0; i < childCount; i++) {
            firstChild = getChildAt(i);
            if (firstChild.getId() == android.R.id.content) {
                containsContentView = true;
                contentView = firstChild;
                break;
            }
        }

        if (!containsContentView) {
            throw new RuntimeException("The CommonMenu must contains a child view!");
        }

        // contentView must be found first, because initViews re-parents it.
        initViews();
        initAnimations();

        // The layout starts hidden, and onAnimationStart makes it visible.
        setVisibility(View.GONE);
    }

    private void initAnimations() {

        // Slide-in moves from one own height below (Y delta 1) to its place (0), and slide-out
        // does the reverse. Only the slides report to this listener, so the fades never change
        // state.
        slideInAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0,
                TranslateAnimation.RELATIVE_TO_SELF,
                0,
                TranslateAnimation.RELATIVE_TO_SELF,
                1,
                TranslateAnimation.RELATIVE_TO_SELF,
                0);
        slideInAnimation.setDuration(showDuration);
        slideInAnimation.setAnimationListener(this);

        slideOutAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0,
                TranslateAnimation.RELATIVE_TO_SELF,
                0,
                TranslateAnimation.RELATIVE_TO_SELF,
                0,
                TranslateAnimation.RELATIVE_TO_SELF,
                1);
        slideOutAnimation.setDuration(hideDuration);
        slideOutAnimation.setAnimationListener(this);

        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(showDuration);

        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(hideDuration);

    }

    private void initViews() {

        // Added first, so the mask fills the layout and is drawn under the content view.
        maskView = new View(context);
        maskView.setBackgroundColor(maskColor);
        maskView.setVisibility(GONE);
        addView(maskView, new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        // The child keeps its inflated width and height but is re-added with rules pinning it to
        // the bottom and horizontal center. The value -1 is RelativeLayout.TRUE.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                contentView.getLayoutParams().width,
                contentView.getLayoutParams().height);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);
        layoutParams.addRule(CENTER_HORIZONTAL, -1);

        removeView(contentView);
        addView(contentView, layoutParams);

        contentView.setOnTouchListener(this);
        contentView.setVisibility(GONE);

    }

    public void dismiss() {

        // Ignored while a slide is running. onDismiss fires when dismissal begins, before the
        // slide-out finishes.
        if (!animating) {
            if (callback != null) {
                callback.onDismiss();
            }
            contentView.startAnimation(slideOutAnimation);
            maskView.startAnimation(fadeOutAnimation);
        }

    }

    public boolean isShow() {
        return shown;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end of slide-out hides the views and clears shown. The end of slide-in just
        // clears animating.
        animating = false;
        if (animation == slideOutAnimation) {
            shown = false;
            contentView.setVisibility(GONE);
            maskView.setVisibility(GONE);
            setVisibility(GONE);
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        // The layout becomes visible at the start of either slide, but content and mask are shown
        // only for slide-in.
        setVisibility(View.VISIBLE);
        if (animation == slideInAnimation) {
            contentView.setVisibility(VISIBLE);
            maskView.setVisibility(VISIBLE);
        }
        animating = true;
    }

    public interface CustomVerticalMenuCallback {
        void onDismiss();
    }

}
