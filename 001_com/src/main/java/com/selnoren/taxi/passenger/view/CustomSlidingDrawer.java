/*
 * Makes a vertical drawer that scrolls its own contents, with a handle the user drags or taps. The
 * layout must hold exactly the handle and the content named by attributes. onMeasure puts the
 * content below the handle, measures the travel distance and snaps the drawer closed. Touches on
 * the handle drive a Scroller, with zero-duration steps while dragging and timed scrolls after
 * release. computeScroll applies each Scroller position, reports progress and raises onOpen or
 * onClose. Scroll Y of 0 means open, and -mMaxScrollDistance means closed.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.selnoren.taxi.passenger.R;

public class CustomSlidingDrawer extends RelativeLayout implements View.OnTouchListener {

    private static final int ILLEGAL_POINT_ID = -1;
    private VelocityTracker mVelocityTracker;
    private int mMaximumVelocity;
    /**
     * Pointer whose motion gives the fling velocity. It is ILLEGAL_POINT_ID after a released drag,
     * which lets computeScroll report open or close.
     */
    private int mActivePointerId;

    private CustomSldingDrawerListener mCustomSldingDrawerListener;

    public void setCustomSldingDrawerListener(CustomSldingDrawerListener lister) {
        this.mCustomSldingDrawerListener = lister;
    }

    public boolean isOpen() {
        return mExpanded;
    }

    public void animateOpen() {
        open(true);
    }

    public void animateClose() {
        close(true);
    }

    public boolean isTracking() {
        return mTracking;
    }

    /**
     * Scrolls from the closed offset, -mMaxScrollDistance, up to 0. Does nothing while already
     * open or while a scroll is still running.
     */
    public void open(boolean animation) {
        if (!mExpanded) {
            if (mScroller.isFinished()) {
                smoothScrollTo(-mMaxScrollDistance, mMaxScrollDistance, 0.0f, animation);
            }
        }
    }

    /**
     * Scrolls from 0 down to -mMaxScrollDistance. Does nothing when already closed or while a
     * scroll is running.
     */
    public void close(boolean animation) {
        if (mExpanded) {
            if (mScroller.isFinished()) {
                smoothScrollTo(0, -mMaxScrollDistance, 0.0f, animation);
            }
        }
    }

    /**
     * Linear timing, so the scroll speed stays constant for the whole duration.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        public float getInterpolation(float t) {
            return t;
        }
    };

    private void initCustomSlidingDrawer() {
        mScroller = new Scroller(getContext(), sInterpolator);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public CustomSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSlidingDrawer);
        // Attribute indexes 0, 1 and 2 hold the handle id, the content id and the maximum
        // duration. DEFAULT_MAX_DURATION is already 500 here because field initializers run before
        // the constructor body.
        handleId = a.getResourceId(0, ILLEGAL_POINT_ID);
        contentId = a.getResourceId(1, ILLEGAL_POINT_ID);
        maxDuration = a.getInteger(2, DEFAULT_MAX_DURATION);
        a.recycle();
        initCustomSlidingDrawer();
    }

    private Scroller mScroller;
    private View handle;
    private int handleId;
    private int contentId;
    private View content;
    /**
     * Travel range: drawer height minus handle height.
     */
    private int mMaxScrollDistance;
    /**
     * The drawer's top on screen, used as the reference when reading where the handle sits.
     */
    private int mTopOffset;
    private int DEFAULT_MAX_DURATION = 500;
    /**
     * Milliseconds for a scroll over the full distance; shorter scrolls get a proportional share.
     */
    private int maxDuration;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both children are looked up by the ids from attributes. A missing view or any extra
        // child throws during inflation.
        if (handleId != -1) {
            handle = findViewById(handleId);
            handle.setOnTouchListener(this);
        }
        if (contentId != -1) {
            content = findViewById(contentId);
        }
        if (handle == null || content == null) {
            throw new RuntimeException("必须包含一个handle和一个content");
        }
        if (getChildCount() != 2) {
            throw new RuntimeException("不允许包含除handle和content之外的View");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = getDefaultSize(0, heightMeasureSpec);
        int w = getDefaultSize(0, widthMeasureSpec);

        setMeasuredDimension(w, h);
        // Using the handle's measured height as a fixed child size returns that height. So an 800
        // px drawer with a 100 px handle has 700 px of travel.
        h = getDefaultSize(0, getChildMeasureSpec(heightMeasureSpec, 0, handle.getMeasuredHeight()));
        mMaxScrollDistance = getMeasuredHeight() - h;

        LayoutParams lParams = (LayoutParams) content.getLayoutParams();
        // Places the content directly under the handle, so scrolling down by the full travel
        // leaves only the handle showing at the bottom.
        lParams.addRule(BELOW, handleId);

        int[] locationContainer = new int[2];
        getLocationOnScreen(locationContainer);
        mTopOffset = locationContainer[1];
        // Every measure pass snaps to closed without animation and marks the drawer closed.
        smoothScrollTo(0, -mMaxScrollDistance, 0.0f, false);
        mExpanded = false;

    }

    /**
     * Becomes true once the finger moves after touching down, so ACTION_UP can tell a tap from a
     * drag.
     */
    private boolean mTracking;
    /**
     * Open state as last settled. It starts true, but onMeasure sets it false.
     */
    private boolean mExpanded = true;
    private int lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never takes touches away from children; the drawer moves only through the listener on
        // the handle.
        return false;
    }

    /**
     * Reused buffer for the handle's position on screen.
     */
    int[] locationHandle = new int[2];

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(event);
        }
        // Masking removes the pointer-index bits so multi-touch actions match the cases below.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture starts only when no scroll is running.
                if (mScroller.isFinished()) {
                    handle.setPressed(true);
                    mActivePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
                    int rawY = (int) event.getRawY();
                    lastY = rawY;
                    mTracking = false;
                }
            }
                break;
            case MotionEvent.ACTION_UP: {
                handle.setPressed(false);
                setScrollingCacheEnabled(true);
                handle.getLocationOnScreen(locationHandle);
                // A tap while open (handle at the drawer top) closes the drawer. A tap while
                // closed (handle at the bottom) opens it.
                if (mTopOffset == locationHandle[1] && !mTracking) {
                    mScroller.startScroll(0, 0, 0, -mMaxScrollDistance, maxDuration);
                    smoothScrollTo(0, -mMaxScrollDistance, 0.0f, true);
                } else if (locationHandle[1] == mTopOffset + mMaxScrollDistance && !mTracking) {
                    smoothScrollTo(-mMaxScrollDistance, mMaxScrollDistance, 0.0f, true);
                } else {
                    // A drag that stopped exactly at one end only updates the state and notifies
                    // the listener.
                    if (mScroller.getCurrY() == 0) {
                        mExpanded = true;
                        if (mCustomSldingDrawerListener != null) {
                            mCustomSldingDrawerListener.onOpen();
                        }
                        break;
                    }

                    if (Math.abs(mScroller.getCurrY()) == getHeight() - handle.getHeight()) {
                        mExpanded = false;
                        if (mCustomSldingDrawerListener != null) {
                            mCustomSldingDrawerListener.onClose();
                        }
                        break;
                    }

                    // Released midway: settle towards the side given by the fling direction
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float yVelocity = VelocityTrackerCompat.getYVelocity(velocityTracker, mActivePointerId);
                    mScroller.abortAnimation();
                    invalidate();
                    // Positive velocity means the finger moves down, so the drawer closes. With
                    // height 800, handle 100 and currY -300, the target is 400 and the scroll ends
                    // at -700 after 285 ms. Otherwise the target is 300 and the scroll ends at 0
                    // after 214 ms.
                    int target = (yVelocity > 0.0f) ? getHeight() - Math.abs(mScroller.getCurrY()) - handle.getHeight()
                            : Math.abs(mScroller.getCurrY());
                    smoothScrollTo(mScroller.getCurrY(), target, yVelocity, true);
                    // Marks the release so computeScroll reports onOpen or onClose when the settle
                    // reaches an end.
                    mActivePointerId = ILLEGAL_POINT_ID;
                }
                mTracking = false;
            }
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(event);
                mActivePointerId = MotionEventCompat.getPointerId(event, index);
            }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
                if (pointerId == mActivePointerId) {
                    // When the active pointer lifts, the other of the first two pointers takes
                    // over. The velocity history is cleared so the two pointers' motion is not
                    // mixed.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                    if (mVelocityTracker != null) {
                        mVelocityTracker.clear();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                mTracking = true;
                handle.getLocationOnScreen(locationHandle);
                int deltaY;
                int currentY = (int) event.getRawY();
                // Moving the finger up gives a positive delta, which raises scroll Y toward 0
                // (open).
                deltaY = -(currentY - lastY);
                // The handle's distance from the drawer top. Outside 0 to the travel range it is
                // clamped and the step is dropped.
                int location = locationHandle[1] - mTopOffset;
                if (location < 0) {
                    deltaY = 0;
                    location = 0;
                } else if (location + handle.getHeight() > getHeight()) {
                    deltaY = 0;
                    location = mMaxScrollDistance;
                }
                // Zero-duration scroll from the handle's current offset. For example, a handle at
                // 700 moved up by 50 px goes from -700 to -650.
                mScroller.startScroll(0, -location, 0, deltaY, 0);
                invalidate();
                lastY = currentY;
            }
                break;
        }
        return true;
    }

    // Duration scales with the share of the full scroll distance to travel
    private void smoothScrollTo(int startY, int dy, float velocity, boolean animation) {
        // Duration is the share of travel times maxDuration: 350 of 700 px with 500 ms gives 250
        // ms, and it is 0 without animation. A positive velocity flips the sign of dy, which the
        // fling branch uses to move down.
        final float frac = (float) Math.abs(dy) / (float) mMaxScrollDistance;
        int duration = (int) (frac * maxDuration);
        duration = animation == true ? duration : 0;
        // Stops any running scroll so the new one starts from startY.
        mScroller.forceFinished(true);
        mScroller.startScroll(0, startY, 0, velocity > 0 ? -dy : dy, duration);
        invalidate();
    }

    private void setScrollingCacheEnabled(boolean enabled) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View layout = getChildAt(i);
            if (layout.getVisibility() != GONE) {
                layout.setDrawingCacheEnabled(enabled);
            }
        }
    }

    public interface CustomSldingDrawerListener {
        public void onScroll(float percent);

        public void onOpen();

        public void onClose();
    }

    /**
     * Runs on each draw. Positions outside 0 to -(height - handle height) are not applied.
     */
    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()
                && (mScroller.getCurrY() <= 0 && mScroller.getCurrY() >= -(getHeight() - handle
                        .getHeight()))) {
            handle.getLocationOnScreen(locationHandle);
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            int l = 0;
            int t = mTopOffset - 50;
            int w = getWidth();
            int h = getHeight();
            layout(l, t, l + w, t + h);
            // Fraction toward closed: 0 when open, 1 when closed. currY -350 with 700 px of travel
            // gives 0.5.
            float percent = (float) Math.abs(mScroller.getCurrY()) / (float) mMaxScrollDistance;
            if (mCustomSldingDrawerListener != null) {
                mCustomSldingDrawerListener.onScroll(percent);
            }
            for (int i = 0; i < getChildCount(); ++i) {
                final View child = getChildAt(i);
                child.invalidate();
            }
            // Invalidating keeps computeScroll being called until the Scroller finishes.
            invalidate();
            // End-state callbacks fire here only while mActivePointerId equals ILLEGAL_POINT_ID,
            // which the fling branch of ACTION_UP sets.
            if (mActivePointerId == ILLEGAL_POINT_ID) {
                if (Math.abs(mScroller.getCurrY()) == getHeight() - handle.getHeight()) {
                    mExpanded = false;
                    if (mCustomSldingDrawerListener != null) {
                        mCustomSldingDrawerListener.onClose();
                    }
                } else if (mScroller.getCurrY() == 0) {
                    mExpanded = true;
                    if (mCustomSldingDrawerListener != null) {
                        mCustomSldingDrawerListener.onOpen();
                    }
                }
            }
        } else {
            return;
        }
    }
}
