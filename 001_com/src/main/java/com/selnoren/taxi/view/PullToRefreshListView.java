/*
 * A ListView with an inflated header at position 0 that is kept scrolled out of view by
 * setSelection(1) and shown by pulling down. onScroll moves the state from NORMAL to PULL or
 * RELEASE while a finger drags at the top; onTouchEvent stretches the header on moves and, on
 * release in RELEASE, switches to REFRESHING and calls the refresh listener. The caller ends a
 * refresh with onRefreshComplete, which returns to NORMAL and hides the header again. The list
 * registers itself as its own scroll listener and forwards each scroll callback to any listener
 * set from outside.
 */
package com.selnoren.taxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnoren.taxi.AppResources;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private OnRefreshListener refreshListener;

    private AbsListView.OnScrollListener scrollListener;

    private LayoutInflater inflater;

    private RelativeLayout headerView;

    private TextView headerText;

    private ImageView headerImage;

    private ProgressBar headerProgress;

    private TextView lastUpdatedText;

    /**
     * Last value from onScrollStateChanged: 0 idle, 1 touch scroll, 2 fling, per the
     * AbsListView.OnScrollListener constants.
     */
    private int scrollState;

    private RotateAnimation rotateUpAnimation;

    private RotateAnimation rotateDownAnimation;

    /**
     * Top padding from the inflated layout, restored whenever the header is reset.
     */
    private int headerPaddingTop;

    /**
     * Natural header height measured once in initViews; the thresholds in onScroll and
     * onTouchEvent compare the header's bottom against it.
     */
    private int headerHeight;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_PULL = 2;
    private static final int STATE_RELEASE = 3;
    private static final int STATE_REFRESHING = 4;
    
    private int state;
    
    /**
     * Set when a fling reaches the top, so later fling callbacks keep snapping back to row 1;
     * cleared by any touch event or when scrolling goes idle.
     */
    private boolean selectionPending;

    /**
     * Y of the last ACTION_DOWN, the origin of the pull distance.
     */
    private int startY;

    public PullToRefreshListView(Context context) {
        super(context);
        initViews(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        // Fill-after keeps the arrow pointing up after the 250 ms turn; rotateDownAnimation turns
        // it back from -180 to 0.
        rotateUpAnimation.setFillAfter(true);

        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(250);
        rotateDownAnimation.setFillAfter(true);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = (RelativeLayout) inflater.inflate(AppResources.LayoutIds.pull_to_refresh_header, this, false);
        headerText = (TextView) headerView.findViewById(AppResources.ViewIds.pull_to_refresh_text);
        headerImage = (ImageView) headerView.findViewById(AppResources.ViewIds.pull_to_refresh_image);
        headerProgress = (ProgressBar) headerView.findViewById(AppResources.ViewIds.pull_to_refresh_progress);
        lastUpdatedText = (TextView) headerView.findViewById(AppResources.ViewIds.pull_to_refresh_updated_at);

        headerImage.setMinimumHeight(50);
        headerView.setOnClickListener(new HeaderClickListener());
        headerPaddingTop = headerView.getPaddingTop();
        state = STATE_NORMAL;
        addHeaderView(headerView);
        // Registered on super because this class's setOnScrollListener stores the outside listener
        // instead of replacing itself.
        super.setOnScrollListener(this);
        // Measured by hand because the header has not been laid out yet.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
    }
    
    /**
     * Only acts in RELEASE: for each historical point of a move event, the header's top padding
     * becomes the pull distance beyond the header height divided by 1.7. Example: startY 100,
     * sample y 400, headerHeight 60 gives (400-100-60)/1.7 = 141. The event's current point is not
     * used; the scrollbar is turned off here when fading edges are on and back on at ACTION_UP.
     */
    private void updateHeaderPadding(MotionEvent event) {
        int y = 0;
        int historySize = event.getHistorySize();
        for (int i = 0; i < historySize; i++) {
            if(state == STATE_RELEASE) {
                if(isVerticalFadingEdgeEnabled()) {
                    setVerticalScrollBarEnabled(false);
                }
                y = (int) event.getHistoricalY(i);
                // 下拉距离按比例缩小后作为头部的上边距
                y = (y - startY - headerHeight);
                y = (int) ((y) / 1.7);
                headerView.setPadding(headerView.getPaddingLeft(), y, headerView.getPaddingRight(), headerView.getPaddingBottom());
            }
        }
    }

    /**
     * Height is measured EXACTLY when the layout params give a positive size and UNSPECIFIED
     * otherwise, so a wrap_content header reports its natural height; missing params default to
     * match_parent by wrap_content.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void resetHeaderPadding() {
        headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    /**
     * Does nothing when already NORMAL; otherwise restores the padding, tap label and arrow image,
     * and hides the arrow and progress bar.
     */
    private void resetHeader() {
        if (state != STATE_NORMAL) {
            state = STATE_NORMAL;
            resetHeaderPadding();
            headerText.setText(AppResources.StringIds.pull_to_refresh_tap_label);
            headerImage.setImageResource(AppResources.DrawableIds.ic_pulltorefresh_arrow);
            headerImage.clearAnimation();
            headerImage.setVisibility(View.GONE);
            headerProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Clears any pull padding set during moves and swaps the arrow for the progress bar.
     */
    public void showRefreshing() {
        resetHeaderPadding();
        headerImage.setVisibility(View.GONE);
        headerImage.setImageDrawable(null);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(AppResources.StringIds.pull_to_refresh_refreshing_label);
        state = STATE_REFRESHING;
    }

    public void notifyRefresh() {
        Log.d("PullToRefreshListView", "onRefresh");
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Ends a refresh: returns the header to NORMAL and hides it again.
     */
    public void onRefreshComplete() {
        resetHeader();
        // Row 0 is the header, so selecting row 1 scrolls it back out of view.
        setSelection(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list starts with the header hidden; setAdapter does the same for each new adapter.
        setSelection(1);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState == 1 && state != STATE_REFRESHING) {
            if (firstVisibleItem == 0) {
                headerImage.setVisibility(View.VISIBLE);
                // RELEASE once the header's bottom reaches headerHeight + 20 or its top is on
                // screen: with headerHeight 60, a bottom of 80 switches to RELEASE, while 79 with
                // a negative top switches to PULL.
                if ((headerView.getBottom() >= (headerHeight + 20) || headerView.getTop() >= 0) && state != STATE_RELEASE) {
                    headerText.setText(AppResources.StringIds.pull_to_refresh_release_label);
                    headerImage.clearAnimation();
                    headerImage.startAnimation(rotateUpAnimation);
                    state = STATE_RELEASE;
                } else if (headerView.getBottom() < headerHeight + 20 && state != STATE_PULL) {
                    headerText.setText(AppResources.StringIds.pull_to_refresh_pull_label);
                    // The arrow turns back down only when coming from RELEASE, not on the first
                    // entry from NORMAL.
                    if (state != STATE_NORMAL) {
                        headerImage.clearAnimation();
                        headerImage.startAnimation(rotateDownAnimation);
                    }
                    state = STATE_PULL;
                }
            } else {
                headerImage.setVisibility(View.GONE);
                resetHeader();
            }
        } else if (scrollState == 2 && firstVisibleItem == 0 && state != STATE_REFRESHING) {
            setSelection(1);
            selectionPending = true;
        } else if (selectionPending && scrollState == 2) {
            setSelection(1);
        }
 
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (this.scrollState == 0) {
            selectionPending = false;
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int i = (int) event.getY();
        selectionPending = false;
        switch (event.getAction()) {
        // Action codes are the MotionEvent constants: 2 move, 0 down, 1 up.
        case 2:
            updateHeaderPadding(event);
            break;
            
        case 0:
            startY = i;
            break;
            
        case 1:
            if(!isVerticalScrollBarEnabled()) {
                setVerticalScrollBarEnabled(true);
            }
            if (getFirstVisiblePosition() == 0 && state != STATE_REFRESHING) {
                // Lifting the finger starts a refresh only if the state reached RELEASE; otherwise
                // a partly hidden header is reset and scrolled away.
                if (((headerView.getBottom() >= headerHeight || headerView.getTop() >= 0) && state == STATE_RELEASE)) {
                    state = STATE_REFRESHING;
                    showRefreshing();
                    notifyRefresh();
                } else if (headerView.getBottom() < headerHeight || headerView.getTop() <= 0) {
                    resetHeader();
                    setSelection(1);
                }
            }
            break;
        }
        // Exceptions from ListView's own handling are printed and the event is still reported as
        // consumed.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        setSelection(1);
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            lastUpdatedText.setText(lastUpdated);
        } else {
            lastUpdatedText.setVisibility(View.GONE);
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        refreshListener = onRefreshListener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Stores the outside listener; this list stays registered and forwards each callback to
        // it.
        scrollListener = onScrollListener;
    }

    private class HeaderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A tap on the header starts a refresh directly, with no pull, unless one is already
            // running.
            if (state != STATE_REFRESHING) {
                showRefreshing();
                notifyRefresh();
            }
        }
    }

    public interface OnRefreshListener {

        void onRefresh();
    }
}
