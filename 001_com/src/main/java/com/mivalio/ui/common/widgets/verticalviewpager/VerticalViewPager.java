/*
 * Pages full-height children vertically, driven by touch drags and a Scroller. The Scroller's Y
 * holds the scroll position as a negative number, so page n sits at -n times the height, and
 * computeScroll applies it through scrollTo with the sign flipped. Touch down, move and up feed
 * onDragStart, onDragMove and onDragEnd: moves jump the position directly, while release snaps to
 * a page boundary over 500 ms. Setting an adapter registers the pager as its observer and rebuilds
 * every child at once through onDataSetChanged, which also resets to page 0.
 */
package com.mivalio.ui.common.widgets.verticalviewpager;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * description : 竖向ViewPager
 * 
 */
public class VerticalViewPager extends ViewGroup implements VerticalViewPagerAdapter.Obsever{

    private int lastTouchY;
    private VerticalViewPagerAdapter adapter;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private OnPagerChangedListener pagerChangedListener;
    /**
     * Page index chosen by the last release or scrollToNextPage, reported to the listener once the
     * scroll settles.
     */
    private int currentPage;
    /**
     * True between touch down and release; while it is set, the page listener is not called.
     */
    private boolean dragging;

    public interface OnPagerChangedListener {
        void onPageChanged(int position);
    }

    public void setAdapter(VerticalViewPagerAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setObserver(this);
        this.adapter.notifyChanged();
    }

    public void setOnPagerChangedListener(OnPagerChangedListener onPagerChangedListener) {
        this.pagerChangedListener = onPagerChangedListener;
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        scroller = new Scroller(context);
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Child i occupies the band from i times the view height to (i+1) times it, so with
            // height 800 the third child spans 1600 to 2400 before padding.
            child.layout(
                    getPaddingLeft(),
                    getPaddingTop() + i * getHeight(),
                    getWidth() - getPaddingRight(),
                    (i + 1) * getHeight() - getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        velocityTracker.addMovement(ev);

        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                onDragStart(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onDragMove(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onDragEnd(ev);
                break;
        }

        // Returning true claims the whole gesture, so move and up events keep arriving here.
        return true;
    }

    /**
     * 拖动开始
     *
     * @param ev
     */
    private void onDragStart(MotionEvent ev) {

        lastTouchY = (int) ev.getRawY();
        dragging = true;
    }

    /**
     * 拖动中
     *
     * @param ev
     */
    private void onDragMove(MotionEvent ev) {

        int olderTouchY = lastTouchY;
        lastTouchY = (int) ev.getRawY();
        // A finger moving up gives a negative delta, which moves the position toward later pages.
        int delta = lastTouchY - olderTouchY;

        // 不允许越过第一页
        if (scroller.getCurrY() + delta > 0) {
            delta = -scroller.getCurrY();
        }

        // 不允许越过最后一页
        if (Math.abs(scroller.getCurrY() + delta) > (adapter.getCount() - 1) * getHeight()) {
            delta = 0;
        }

        // A zero-duration scroll sets the new position for the next computeScroll without
        // animating.
        scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0, delta, 0);

        invalidate();
    }

    /**
     * 拖动结束
     *
     * @param ev
     */
    private void onDragEnd(MotionEvent ev) {

        dragging = false;
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        final int maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // Velocity is in pixels per second, capped at the platform's maximum fling speed.
        velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
        float velocity = velocityTracker.getYVelocity();

        int delta = scroller.getCurrY();
        // offset is how far past the current page's top the position is, and page is that page's
        // index; with height 1000 and Y -1600, offset is 600 and page is 1.
        int offset = Math.abs(delta) % getHeight();
        int page = Math.abs(delta) / getHeight();

        // A fling faster than 2500 px/s is decided by direction alone: upward advances a page,
        // downward snaps back to the current page's top.
        if (Math.abs(velocity) > 2500) {

            // 当速度大于2500 往上滑动
            if (velocity < 0) {

                offset = -(getHeight() - offset);
                if (page < adapter.getCount() - 1) {
                    page++;
                }
            }

        } else {

            // A slow release moves on once more than half of the next page shows: offset 600 of
            // 1000 becomes -400, ending at Y -2000 on page 2 when a later page exists. Otherwise
            // the positive offset returns to the current page's top.
            if (offset >= getHeight() / 2) {

                offset = -(getHeight() - offset);
                if (page < adapter.getCount() - 1) {
                    page++;
                }
            }
        }

        this.currentPage = page;

        // 不允许越过第一页
        if (scroller.getCurrY() + offset > 0) {
            offset = -scroller.getCurrY();
        }

        // 不允许越过最后一页
        if (Math.abs(scroller.getCurrY() + offset) > (adapter.getCount() - 1) * getHeight()) {
            offset = (adapter.getCount() - 1) * getHeight() - Math.abs(scroller.getCurrY());
        }

        scroller.startScroll(
                scroller.getCurrX(),
                scroller.getCurrY(),
                0,
                offset,
                500);

        invalidate();
    }

    public void scrollToNextPage() {

        // Bounded by the child count, so nothing happens on the last page.
        if (currentPage >= getChildCount() - 1) {
            return;
        }
        currentPage++;

        // Animates to the top of the next page over 500 ms from the current Y.
        scroller.startScroll(
                scroller.getCurrX(),
                scroller.getCurrY(),
                0,
                -currentPage * getHeight() - scroller.getCurrY(),
                500);

        invalidate();
    }

    @Override
    public void computeScroll() {

        // While the Scroller still has a position to apply, each frame scrolls there and
        // invalidates to request the next frame.
        if (scroller.computeScrollOffset()) {

            scrollTo(
                    scroller.getCurrX(),
                    -scroller.getCurrY());

            invalidate();

            if (pagerChangedListener != null) {

                // The listener fires only after release, once the animation has reached its final
                // Y.
                if (!dragging
                        && scroller.getCurrY() == scroller.getFinalY()
                        && scroller.isFinished()) {

                    pagerChangedListener.onPageChanged(currentPage);
                }
            }
        }
    }

    @Override
    public void onDataSetChanged() {

        // All pages are rebuilt, calling getView once for every position. The page views are freed
        // from their old containers first so they can be wrapped again.
        for (int i = 0; i < getChildCount(); i++) {
            ((ViewGroup) getChildAt(i)).removeAllViews();
        }
        removeAllViews();

        // The position is reset to Y 0 with a zero-duration scroll so the rebuilt pages start at
        // the first one.
        currentPage = 0;
        if (scroller.getCurrY() != 0) {
            scroller.startScroll(
                    0,
                    scroller.getCurrY(),
                    0,
                    -scroller.getCurrY(),
                    0);
        }

        for (int i = 0; i < adapter.getCount(); i++) {

            View itemView = adapter.getView(i);

            // 使用容器包裹
            FrameLayout container = new FrameLayout(getContext());
            // Each page is wrapped in a FrameLayout, which onLayout then sizes to one full page.
            container.addView(itemView);

            // 添加子View
            this.addView(
                    container,
                    new LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
