/*
 * Shows a top item and, below it, a bottom item that is revealed by growing this group's own
 * measured height. The two children are found by resource IDs read from styled attributes. Opening
 * and closing animate a Scroller between 0 and the bottom item's height with margins. A
 * main-looper Handler polls the Scroller every 10 ms, and computeScroll copies the current Y into
 * mCurDeltaY and requests layout. onMeasure then adds mCurDeltaY to the top item's height, and
 * onLayout gives the bottom item whatever height is left, so the bottom item grows and shrinks
 * with the animation.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.selnoren.taxi.passenger.R;

/**
 * 
 * 底部可折叠的item view
 * 
 *
 */
public class SlidingDownOptionItem extends ViewGroup implements View.OnClickListener {
    
    /**
     * 底部弹出式选项item的监听器
     */
    public static interface OnSlidingDownOptionListener {
        /**
         * 当底部弹出”更多选项“被点击时触发的回调函数
         * 
         * @param showBottomItem 是否展示底部选项item
         * @param ver 该SlidingDownOptionItem实例
         */
        public void onSlidingDownOptionItemClicked(boolean showBottomItem ,View ver);
    }
    
    /**
     * Told of every open or close, including those made through openSlidingDownOptionsItem and
     * closeSlidingDownOptionsItem; while null, no callback is made.
     */
    private OnSlidingDownOptionListener mListener;
    
    /*
     * 是否拦截item点击事件，false 表示拦截，true 表示不拦截
     */
    private boolean mInterceptClickEvent = true;
    
    // 滑动的距离
    private int mCurDeltaY = 0;
    // 底部item的高度，该大小包括margin值
    private int mBottomItemHeightWithMargin;
    // 更多选项是否展示
    private boolean mSlidingDown;
    // 滑动动画时长
    private final int SLIDING_DURATION;
    
    // scroller 辅助
    Scroller mScroller;
    private static final int MSG_AUXILIARY_REFRESH = 0x1;
    /**
     * Each message advances the Scroller one step and reposts itself after 10 ms until the
     * Scroller reports finished, so a scroll keeps moving even if no draw pass calls
     * computeScroll.
     */
    private Handler mRefreshHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // The step that reaches the end time still returns true from computeScrollOffset, so
            // mCurDeltaY lands exactly on its final value before this check stops the loop.
            if (!mScroller.isFinished()) {
                computeScroll();
                sendEmptyMessageDelayed(MSG_AUXILIARY_REFRESH, 10);
            }
        }
    };
    
    private View mTopOptionItem;
    private View mBottomOptionItem;
    
    /**
     * Both IDs stay -1 when the attribute is absent, and onFinishInflate then fails to find the
     * child and throws.
     */
    private int mTopOptionID;
    private int mBottomOptionID;

    public SlidingDownOptionItem(Context context) {
        this(context, null);
    }
    
    public SlidingDownOptionItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SlidingDownOptionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Indices 0 and 1 below follow the order of the attributes in the SlidingDownOptionItem
        // styleable array: the top item first, then the bottom item.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingDownOptionItem, defStyle, 0);
        
        mTopOptionID = ta.getResourceId(0, -1);
        mBottomOptionID = ta.getResourceId(1, -1);
        
        ta.recycle();
        
        mSlidingDown = false;
        
        // The duration comes from the platform's short animation time setting, not from a fixed
        // number.
        SLIDING_DURATION = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mScroller = new Scroller(context);
    }
    
    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the scroll has finished, so a finished scroll no
        // longer triggers layout passes.
        if (mScroller.computeScrollOffset()) {
            mCurDeltaY = mScroller.getCurrY();
            // Layout is requested rather than only a redraw, because the revealed height is
            // applied in onMeasure.
            requestLayout();
        }
    }
    
    /**
     * Needs onFinishInflate to have run, since both children are used without null checks; the
     * width and height specs from the parent are not applied to this group's own size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 整个viewgroup取最大的width，高度为top option item的高度加上滑动的距离
        
        // 测量top option item
        measureChildWithMargins(mTopOptionItem, widthMeasureSpec, 0, heightMeasureSpec, 0);
        
        // 计算得到整个viewgroup的宽度和高度
        MarginLayoutParams mp = (MarginLayoutParams) mTopOptionItem.getLayoutParams();
        int totalWidth = mp.leftMargin + mp.rightMargin + mTopOptionItem.getMeasuredWidth();
        int totalHeight = mp.topMargin + mp.bottomMargin + mTopOptionItem.getMeasuredHeight(); 
        
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The bottom item is limited to the height the parent offers minus the top item's height
        // with margins, and it keeps the parent's mode.
        int bottomMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize - totalHeight, heightMode);
        
        // 测量bottom option item
        measureChildWithMargins(mBottomOptionItem, widthMeasureSpec, 0, bottomMeasureSpec, 0);
       mp = (MarginLayoutParams) mBottomOptionItem.getLayoutParams();
       totalWidth = mp.leftMargin + mp.rightMargin + mBottomOptionItem.getMeasuredWidth() > totalWidth ?
                 mp.leftMargin + mp.rightMargin + mBottomOptionItem.getMeasuredWidth() : totalWidth;
       // Set on every measure and read by doSlidingAction as the scroll distance; it is 0 before
       // the first measure, so an open before then scrolls no distance.
       mBottomItemHeightWithMargin = mp.topMargin + mBottomOptionItem.getMeasuredHeight() + mp.bottomMargin;
       
       
       // Example: top item 100 px with margins, bottom item 60 px, halfway through opening
       // (mCurDeltaY 30) gives a height of 130; closed gives 100.
       this.setMeasuredDimension(totalWidth, totalHeight + mCurDeltaY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 布局top option item和bottom option item
        // 宽度最大、高度最小则居中放置；通过高度来监控滑动的距离
        
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        
        // 计算获得整个viewgroup的宽度和高度
        MarginLayoutParams mp = (MarginLayoutParams) mTopOptionItem.getLayoutParams();
        int totalWidth = mp.leftMargin + mp.rightMargin + mTopOptionItem.getMeasuredWidth();
        int totalHeight = mp.topMargin + mp.bottomMargin + mTopOptionItem.getMeasuredHeight();
        
        // Each child is centred using its margin-inclusive width; with a group 300 wide and a top
        // item 200 wide, left is 50 and right is 250.
        int left = (width - totalWidth) / 2;
        int top = 0;
        int right = (width + totalWidth) / 2;
        int bottom = top + totalHeight;
        
        mTopOptionItem.layout(left, top, right, bottom);
        
        mp = (MarginLayoutParams) mBottomOptionItem.getLayoutParams();
        totalWidth = mp.leftMargin + mp.rightMargin + mBottomOptionItem.getMeasuredWidth();
        
        left = (width - totalWidth) / 2;
        top = bottom;
        right = (width + totalWidth) / 2;
        // The bottom item's frame ends at the group's height, so its height equals mCurDeltaY: 0
        // when closed and its full height when open.
        bottom = height;
        
        mBottomOptionItem.layout(left, top, right, bottom);
    }

    @Override
    protected void onFinishInflate() {
        // Done after inflation so both children exist; either ID not found among the descendants
        // throws IllegalStateException.
        mTopOptionItem = findViewById(mTopOptionID);
        if (mTopOptionItem == null) throw new IllegalStateException("Top option item can not be null!");
        // Only the top item toggles; the bottom item gets no listener here.
        mTopOptionItem.setOnClickListener(this);
        
        mBottomOptionItem = findViewById(mBottomOptionID);
        if (mBottomOptionItem == null) throw new IllegalStateException("Bottom option item can not be null!");
    }
    
    @Override
    public void onClick(View v) {
        // Toggles only while setSlidingDownOptionItemClickable last set true, which is the
        // default.
        if (v == mTopOptionItem && mInterceptClickEvent) {
            mSlidingDown = !mSlidingDown;
            doSlidingAction();
        }
    }
    
    /**
     * 关闭更多选项item
     */
    public void closeSlidingDownOptionsItem() {
        // Does nothing when already closed, so there is no callback and no animation; it does not
        // check the clickable flag.
        if (mSlidingDown) {
            mSlidingDown = !mSlidingDown;
            doSlidingAction();
        }
    }
    
    /**
     * 打开更多选项item
     */
    public void openSlidingDownOptionsItem() {
        // Does nothing when already open; like closeSlidingDownOptionsItem, it works even when
        // clicks on the top item are turned off.
        if (!mSlidingDown) {
            mSlidingDown = !mSlidingDown;
            doSlidingAction();
        }
    }
    
    /**
     * 设置更多选项item是否可被点击
     * 
     * @param clickeable 是否被点击，false代表否，true代表是
     */
    public void setSlidingDownOptionItemClickable(boolean clickeable) {
        // Gates only taps on the top item, not the open and close methods.
        mInterceptClickEvent = clickeable;
    }
    
    /**
     * The listener gets the new state before the animation starts.
     */
    private void doSlidingAction() {
        if (mListener != null) {
            mListener.onSlidingDownOptionItemClicked(mSlidingDown, SlidingDownOptionItem.this);
        }
        
        // A running scroll is stopped and its pending poll messages removed, so only one refresh
        // loop drives mCurDeltaY.
        if (!mScroller.isFinished()) {
            mRefreshHandler.removeMessages(MSG_AUXILIARY_REFRESH);
            mScroller.abortAnimation();
        }
        
        // Each animation starts from the end value (0 or the full height), not from the current
        // mCurDeltaY.
        if (mSlidingDown) {
            mScroller.startScroll(0, 0, 0, mBottomItemHeightWithMargin, SLIDING_DURATION);
            
        } else {
            mScroller.startScroll(0, mBottomItemHeightWithMargin, 0, -mBottomItemHeightWithMargin, SLIDING_DURATION);
        }
        
        // Starts the poll loop at once.
        mRefreshHandler.sendEmptyMessage(MSG_AUXILIARY_REFRESH);
        
        // Also schedules a draw, so the framework's own computeScroll call runs alongside the
        // handler.
        invalidate();
    }
    
    public void setOnSlidingDownOptionListener(OnSlidingDownOptionListener listener) {
        mListener = listener;
    }
    
    /**
     * All three factories build MarginLayoutParams, because onMeasure, onLayout and
     * measureChildWithMargins cast children's params to that type.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
    
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
    
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
