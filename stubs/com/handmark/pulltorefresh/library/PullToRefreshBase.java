// Stand-in for the pull-to-refresh library's com.handmark.pulltorefresh.library.PullToRefreshBase (the library is
// not served by any registry as a jar). A vertical LinearLayout holding the refreshable view between two loading
// views that lie outside its bounds (negative padding); pulling the refreshable view past its start or end (as
// the mode allows) scrolls a loading view in, and releasing it far enough refreshes: the layout settles on the
// loading view, then calls the OnRefreshListener; onRefreshComplete scrolls back. The nested listener a, a(...)
// and b(...) are the names its helpers in the unnamed package call.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.PullToRefreshLayoutRunnable;
import unnamed.PullToRefreshRefreshListener;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told when a smooth scroll has reached its value. */
    public interface a {
        void a();
    }

    private static final float FRICTION = 2.0f;
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;
    private static final int LOADING_VIEW_HEIGHT_DP = 56;

    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T mRefreshableView;
    private final LoadingView mHeaderLayout;
    private final LoadingView mFooterLayout;
    private final int mTouchSlop;
    private final Interpolator mScrollInterpolator = new DecelerateInterpolator();

    private Mode mMode = Mode.PULL_FROM_START;
    /** The end being pulled (PULL_FROM_START or PULL_FROM_END) while pulled or refreshing. */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private int mState = STATE_RESET;
    private boolean mIsBeingDragged;
    private float mInitialMotionY;
    private float mLastMotionY;
    private OnRefreshListener<T> mOnRefreshListener;
    private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int loadingHeight = (int) (LOADING_VIEW_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mHeaderLayout = new LoadingView(context);
        mFooterLayout = new LoadingView(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight));
        addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingHeight));
        setPadding(0, -loadingHeight, 0, -loadingHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very start, so that a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the refreshable view shows its very end, so that a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            onRefreshComplete();
        }
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Sets the labels of both loading views. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                mHeaderLayout.setPullLabel(pullLabel);
                mFooterLayout.setPullLabel(pullLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                mHeaderLayout.setReleaseLabel(releaseLabel);
                mFooterLayout.setReleaseLabel(releaseLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                mHeaderLayout.setRefreshingLabel(refreshingLabel);
                mFooterLayout.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setLoadingDrawable(Drawable drawable) {
                mHeaderLayout.setLoadingDrawable(drawable);
                mFooterLayout.setLoadingDrawable(drawable);
            }
        };
    }

    public final boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /** Refreshes as if pulled and released at the end the mode allows. */
    public final void setRefreshing() {
        if (!isRefreshing() && mMode != Mode.DISABLED) {
            mCurrentMode = mMode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
            setState(STATE_REFRESHING);
        }
    }

    public final void onRefreshComplete() {
        if (mState != STATE_RESET) {
            setState(STATE_RESET);
        }
    }

    private void setState(int state) {
        mState = state;
        LoadingView loading = loadingViewFor(mCurrentMode);
        switch (state) {
            case STATE_RESET:
                mIsBeingDragged = false;
                mHeaderLayout.showPull();
                mFooterLayout.showPull();
                smoothScrollTo(0, SMOOTH_SCROLL_DURATION_MS, 0, null);
                break;
            case STATE_PULL_TO_REFRESH:
                loading.showPull();
                break;
            case STATE_RELEASE_TO_REFRESH:
                loading.showRelease();
                break;
            case STATE_REFRESHING:
                loading.showRefreshing();
                int target = mCurrentMode == Mode.PULL_FROM_START ? -loading.getLayoutParams().height : loading.getLayoutParams().height;
                smoothScrollTo(target, SMOOTH_SCROLL_DURATION_MS, 0, new PullToRefreshRefreshListener(this));
                break;
            default:
                break;
        }
    }

    private LoadingView loadingViewFor(Mode end) {
        return end == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY || isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = event.getY() - mLastMotionY;
                if (Math.abs(diff) > mTouchSlop) {
                    if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                        mCurrentMode = Mode.PULL_FROM_START;
                        mIsBeingDragged = true;
                    } else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        mCurrentMode = Mode.PULL_FROM_END;
                        mIsBeingDragged = true;
                    }
                    mLastMotionY = event.getY();
                }
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mMode == Mode.MANUAL_REFRESH_ONLY || isRefreshing()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                return mMode.permitsPullFromStart() && isReadyForPullStart() || mMode.permitsPullFromEnd() && isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == STATE_RELEASE_TO_REFRESH && mOnRefreshListener != null) {
                        setState(STATE_REFRESHING);
                    } else {
                        setState(STATE_RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int newScroll;
        if (mCurrentMode == Mode.PULL_FROM_START) {
            newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        } else {
            newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        setHeaderScroll(newScroll);
        int loadingHeight = loadingViewFor(mCurrentMode).getLayoutParams().height;
        if (newScroll != 0) {
            int state = Math.abs(newScroll) >= loadingHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
            if (state != mState) {
                setState(state);
            }
        }
    }

    private void setHeaderScroll(int value) {
        int max = mHeaderLayout.getLayoutParams().height * 2;
        scrollTo(0, Math.max(-max, Math.min(max, value)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableView.getLayoutParams();
        if (lp.height != h) {
            lp.height = h;
            post(new PullToRefreshLayoutRunnable(this));
        }
    }

    private void smoothScrollTo(int newScrollValue, long duration, long delayMillis, a listener) {
        if (mCurrentSmoothScrollRunnable != null) {
            mCurrentSmoothScrollRunnable.stop();
        }
        int oldScrollValue = getScrollY();
        if (oldScrollValue == newScrollValue) {
            if (listener != null) {
                listener.a();
            }
            return;
        }
        mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue, duration, listener);
        if (delayMillis > 0) {
            postDelayed(mCurrentSmoothScrollRunnable, delayMillis);
        } else {
            post(mCurrentSmoothScrollRunnable);
        }
    }

    /** Smoothly scrolls the base to a value, after a delay, then tells the listener. */
    public static void a(PullToRefreshBase base, int newScrollValue, long duration, long delayMillis, a listener) {
        base.smoothScrollTo(newScrollValue, duration, delayMillis, listener);
    }

    /** Calls the base's OnRefreshListener. */
    @SuppressWarnings("unchecked")
    public static void b(PullToRefreshBase base) {
        if (base.mOnRefreshListener != null) {
            base.mOnRefreshListener.onRefresh(base);
        }
    }

    private final class SmoothScrollRunnable implements Runnable {
        private final int mScrollFromY;
        private final int mScrollToY;
        private final long mDuration;
        private final a mListener;
        private boolean mContinueRunning = true;
        private long mStartTime = -1;

        SmoothScrollRunnable(int fromY, int toY, long duration, a listener) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            mDuration = duration;
            mListener = listener;
        }

        @Override
        public void run() {
            int currentY;
            if (mStartTime == -1) {
                mStartTime = SystemClock.uptimeMillis();
                currentY = mScrollFromY;
            } else {
                long elapsed = SystemClock.uptimeMillis() - mStartTime;
                float fraction = mDuration <= 0 ? 1f : Math.min(1f, elapsed / (float) mDuration);
                currentY = mScrollFromY + Math.round((mScrollToY - mScrollFromY) * mScrollInterpolator.getInterpolation(fraction));
            }
            setHeaderScroll(currentY);
            if (mContinueRunning && currentY != mScrollToY) {
                postDelayed(this, 16);
            } else if (mContinueRunning && mListener != null) {
                mListener.a();
            }
        }

        void stop() {
            mContinueRunning = false;
            removeCallbacks(this);
        }
    }

    /** The text shown at an end while it is pulled or refreshing. */
    private static final class LoadingView extends TextView implements ILoadingLayout {
        private CharSequence mPullLabel = "Pull to refresh";
        private CharSequence mReleaseLabel = "Release to refresh";
        private CharSequence mRefreshingLabel = "Loading...";
        private int mShown = STATE_PULL_TO_REFRESH;

        LoadingView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setText(mPullLabel);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            mPullLabel = pullLabel;
            if (mShown == STATE_PULL_TO_REFRESH) {
                setText(pullLabel);
            }
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            mReleaseLabel = releaseLabel;
            if (mShown == STATE_RELEASE_TO_REFRESH) {
                setText(releaseLabel);
            }
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            mRefreshingLabel = refreshingLabel;
            if (mShown == STATE_REFRESHING) {
                setText(refreshingLabel);
            }
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        void showPull() {
            mShown = STATE_PULL_TO_REFRESH;
            setText(mPullLabel);
        }

        void showRelease() {
            mShown = STATE_RELEASE_TO_REFRESH;
            setText(mReleaseLabel);
        }

        void showRefreshing() {
            mShown = STATE_REFRESHING;
            setText(mRefreshingLabel);
        }
    }
}
