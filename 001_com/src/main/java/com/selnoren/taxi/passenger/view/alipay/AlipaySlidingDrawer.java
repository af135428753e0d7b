/*
 * A pull-down drawer. A content group slides down from above the top edge, and a container group
 * below it moves along with it. Drags on a handle view, taps, or the public calls move it.
 * mCurDeltaY is the one offset they all share: the handle touch listener and computeScroll write
 * it, and onLayout reads it to place both groups, fade the background and label, and swap the
 * handle image. Opening runs a Scroller animation that computeScroll chains to overshoot, compress
 * and then settle, while closing animates straight back to zero. A measure pass must run before
 * any animation has distance, since onMeasure sets mTotalDeltaY, and the soft-keyboard callbacks
 * decide how touches outside the handle close the drawer.
 */
package com.selnoren.taxi.passenger.view.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.ResourceStyleables;
import com.selnoren.taxi.passenger.activity.BaseChatActivity;
import com.selnoren.taxi.passenger.activity.SoftKeyboardListener;

public class AlipaySlidingDrawer extends ViewGroup implements SoftKeyboardListener
{
    /**
     * Used in two ways: a finger lifted sooner than this many ms after its press counts as a tap,
     * and a touch outside the handle may close the drawer only this long after the keyboard was
     * last hidden.
     */
    private final static int TOUCH_EVENT_THRESHOLD = 500;

    /**
     * Animation phase read by computeScroll; only STRETCH and COMPRESS start a follow-up scroll,
     * other modes just let their single scroll run out.
     */
    private final static int MODE_SLIDDING_NONE = 0;
    private final static int MODE_SLIDDING_DOWN = 1;
    private final static int MODE_SLIDDING_BACK = 2;
    private final static int MODE_SLIDDING_STRETCH = 3;
    private final static int MODE_SLIDDING_COMPRESS = 4;

    private final static int DOWN_ANIMATION_TIME       = 50;
    private final static int BACK_ANIMATION_TIME       = 70;
    private final static int STRETCH_ANIMATION_TIME    = 50;
    private final static int COMPRESS_ANIMATION_TIME = 50;
    /**
     * Offset in px at or below which onTouchEvent treats the drawer as closed;
     * rollbackAlipaySlidingDrawer needs at least this much to act.
     */
    private final static int MOVE_EVENT_THRESHOLD = 10;

    /**
     * The handle receives the drag listener; the label fades opposite to the drawer background.
     */
    private View          mHandleView;
    private View          mLabelView;
    /**
     * Content slides in from above; the container hangs from the content's bottom edge.
     */
    private ViewGroup     mContentViewGroup, mContainerViewGroup;
    /**
     * Resource ids read from styled attributes in the constructor and resolved to views in
     * onFinishInflate.
     */
    private int            mHandleId, mContainerId, mContentId, mLabelId, mCompressDuration;

    /**
     * Current open offset in px: 0 is closed and mTotalDeltaY is fully open; during the stretch
     * animation it briefly runs an eighth past full.
     */
    int mCurDeltaY = 0;
    /**
     * mLastRawY is the screen Y last applied by a move; mDownRawY is the press position, compared
     * when the finger lifts.
     */
    float mLastRawY    = 0.0f;
    float mDownRawY    = 0.0f;
    /**
     * Full open offset, equal to the content group's measured height; it stays 0 until the first
     * measure, so earlier animations have no distance.
     */
    int mTotalDeltaY = 0;
    Scroller     mScroller;
    /**
     * Set at press and reset again when the finger lifts.
     */
    long        mMotionDownTimeInMillis;

    /**
     * Set and cleared by the soft-keyboard callbacks; hideSoftKeyboard also clears it.
     */
    boolean mSoftKeyboardState = false;

    OnAlipaySlidingDrawerListener mListener;

    /** 标识抽屉所处的状态：1表示下拉、2表示回缩、3表示拉伸到最底端、4表示压缩 */
    int mCurSliddingMode = MODE_SLIDDING_NONE;

    /** 记录抽屉上一次touch的时间 */
    private long          mPreviousDrawerTouchTime = 0L;

    public AlipaySlidingDrawer(Context context)
    {
        this(context, null);
    }

    public AlipaySlidingDrawer(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AlipaySlidingDrawer(Context context, AttributeSet attrs,
                               int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index 0 to 4 as handle, container, content, label and compress
        // duration; a missing id stays -1 and makes onFinishInflate throw.
        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceStyleables.AttrStyleables.AlipaySlidingDrawer,
                defStyleAttr,
                0);

        mHandleId = a.getResourceId(0, -1);
        mContainerId = a.getResourceId(1, -1);
        mContentId = a.getResourceId(2, -1);
        mLabelId = a.getResourceId(3, -1);
        mCompressDuration = a.getInt(4, -1);


        // An absent duration, or one set to -1, falls back to 50 ms.
        if (mCompressDuration == -1)
        {
            mCompressDuration = COMPRESS_ANIMATION_TIME;
        }

        a.recycle();

        mScroller = new Scroller(context);

    }

    /**
     * Returns true whenever the keyboard flag was set, even when the context is no Activity; then
     * nothing is posted and the flag stays set. The recorded time opens the window that
     * overClickDuration checks, so the touch that hides the keyboard does not also close the
     * drawer.
     */
    final boolean hideSoftKeyboard()
    {
        boolean result = false;
        if (mSoftKeyboardState)
        {
            final Context context = getContext();
            if (context instanceof Activity)
            {
                // 需要管控互动页面的动作
                mPreviousDrawerTouchTime = SystemClock.uptimeMillis();
                // The flag is cleared at once; the keyboard is toggled 200 ms later.
                mSoftKeyboardState = false;
                // The cast to BaseChatActivity is made only when the delayed task runs.
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((BaseChatActivity) context).toggleKeyboard();
                    }
                }, 200);
            }
            result = true;
        }
        return result;
    }

    /**
     * Toggles the drawer on a tap of the handle; a running animation is cut off first so the new
     * scroll replaces it.
     */
    final void onClickEvent()
    {
        if (!mScroller.isFinished())
        {
            mScroller.abortAnimation();
        }
        // Within 2 px of closed the drawer opens from 0 past its full height and bounces back.
        // Anywhere else it closes.
        int dy = -mCurDeltaY;
        if (Math.abs(dy) <= 2)
        {
            // 将抽屉打开
            mCurSliddingMode = MODE_SLIDDING_STRETCH;
            // Example, full height 400: scroll 0 to 450 over 50 ms, then computeScroll bounces to
            // 350 and settles at 400.
            mScroller.startScroll(
                    0,
                    0,
                    0,
                    Math.round(1.125f * mTotalDeltaY),
                    STRETCH_ANIMATION_TIME);
            invalidate();
            if (mListener != null)
            {
                mListener.onAlipaySlidingDrawerOpened();
            }
        }
        else
        {
            // 将抽屉关闭
            mCurSliddingMode = MODE_SLIDDING_BACK;
            // Animates from the current offset back to 0, then hides the keyboard if it is shown.
            mScroller.startScroll(
                    0,
                    mCurDeltaY,
                    0,
                    -mCurDeltaY,
                    BACK_ANIMATION_TIME);
            invalidate();
            hideSoftKeyboard();
            if (mListener != null)
            {
                mListener.onAlipaySlidingDrawerClosed();
            }
        }
    }
    /** 记录touch事件的时间，如果抽屉间的touch事件过于密集，则不允许关闭抽屉 */
    private
    boolean overClickDuration()
    {
        // Since mPreviousDrawerTouchTime starts at 0, this holds until the keyboard is first
        // hidden, then needs 500 ms after each hide.
        return SystemClock.uptimeMillis() - mPreviousDrawerTouchTime >= TOUCH_EVENT_THRESHOLD;
    }

    @Override
    public void computeScroll()
    {
        // Runs during drawing; each frame copies the scroller's Y into mCurDeltaY and requests
        // layout so onLayout moves the groups.
        if (mScroller.computeScrollOffset())
        {

            mCurDeltaY = mScroller.getCurrY();
            requestLayout();


            if (mCurSliddingMode == MODE_SLIDDING_STRETCH)
            {
                int toY = Math.round(1.125f * mTotalDeltaY);
                // Overshoot counts as reached within 5 px. Example, full 400: toY 450, then scroll
                // up 100 to 350 over mCompressDuration/4, 12 ms for the default 50 by integer
                // division. The return skips the compress check in this frame.
                if (Math.abs(toY - mCurDeltaY) <= 5)
                {
                    mCurSliddingMode = MODE_SLIDDING_COMPRESS;
                    int dy = -Math.round(mTotalDeltaY / 4.0f);

                    mScroller.abortAnimation();
                    mScroller.startScroll(0, toY, 0, dy, mCompressDuration / 4);
                    requestLayout();

                    return;
                }
            }
            if (mCurSliddingMode == MODE_SLIDDING_COMPRESS)
            {
                // Settle: from 0.875 of full, scroll down an eighth to exactly full over
                // mCompressDuration/8, e.g. 350 to 400 in 6 ms; DOWN mode ends the chain.
                int toY = Math.round(0.875f * mTotalDeltaY);

                if (Math.abs(toY - mCurDeltaY) <= 5)
                {
                    mCurSliddingMode = MODE_SLIDDING_DOWN;
                    mScroller.abortAnimation();
                    mScroller.startScroll(0, toY, 0, Math.round(mTotalDeltaY / 8.0f), mCompressDuration / 8);
                    requestLayout();

                }
            }
        }
    }

    /**
     * Consumes DOWN, MOVE and UP by returning true; other actions such as cancel return false and
     * leave the drawer where the drag stopped.
     */
    private OnTouchListener mHandleViewTouchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, final MotionEvent event)
        {
            boolean ret = false;
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_UP:
                {
                    // Compared with a raw Y distance in px, not with a time.
                    final int MAX_INTERVAL_TIME_MILLIS = 15;

                    // A lift within 500 ms of the press, or within 15 px of the press point, is a
                    // tap handled by onClickEvent; only slow drags reach the snapping below.
                    long duration = SystemClock.uptimeMillis() - mMotionDownTimeInMillis;
                    mMotionDownTimeInMillis = SystemClock.uptimeMillis();
                    // 如果手指抬起的时候距手指按下的时间小于一个值，则认为是点击事件
                    // 或者点击后手指处于同一位置，则认为是点击事件
                    if ((duration < TOUCH_EVENT_THRESHOLD)
                            || (Math.abs(mDownRawY - event.getRawY()) <= MAX_INTERVAL_TIME_MILLIS))
                    {
                        // 处理点击事件
                        onClickEvent();
                        ret = true;
                        break;
                    }


                    // 粗略丈量各种数值
                    int scrollToY = mTotalDeltaY;
                    // Snap line depends on direction: a finger that ended above its press point
                    // keeps the drawer open only past two thirds of full, one that ended below
                    // opens it past one third. Example, full 300, lift at 180: upward closes (180
                    // ≤ 200), downward opens (180 > 100).
                    int backTarget = -1;
                    if (mDownRawY - event.getRawY() >= 0)
                    {
                        // 向上滑动: 超过3分之2将全部显示
                        backTarget = Math.round(mTotalDeltaY * 2 / 3.0f);
                    }
                    else
                    {
                        // 向下滑动: 不超过3分之1收起
                        backTarget = Math.round(mTotalDeltaY / 3.0f);
                    }

                    // At or under the line the drawer animates to 0, hides the keyboard and
                    // reports closed.
                    if (mCurDeltaY <= backTarget)
                    {
                        // 抬起手指的时候如果抽屉未超过规定位置，则恢复到初始状态
                        mCurSliddingMode = MODE_SLIDDING_BACK;
                        scrollToY = -mCurDeltaY;
                        mScroller.startScroll(
                                0,
                                mCurDeltaY,
                                0,
                                scrollToY,
                                BACK_ANIMATION_TIME);
                        hideSoftKeyboard();
                        if (mListener != null)
                        {
                            mListener.onAlipaySlidingDrawerClosed();
                        }
                    }
                    else
                    {
                        // 抬起手指的时候如果抽屉超过规定位置，则将抽屉全部显示
                        if (mCurDeltaY < (scrollToY - 5))
                        {
                            // Runs only when more than 5 px short of full; closer than that the
                            // drawer stays as dragged. It overshoots from the current offset to
                            // 1.125 of full, entering the same bounce chain.
                            mCurSliddingMode = MODE_SLIDDING_STRETCH;
                            scrollToY = Math.round(1.125f * mTotalDeltaY) - mCurDeltaY;
                            mScroller.startScroll(
                                    0,
                                    mCurDeltaY,
                                    0,
                                    scrollToY,
                                    STRETCH_ANIMATION_TIME);
                            if (mListener != null)
                            {
                                mListener.onAlipaySlidingDrawerOpened();
                            }
                        }
                    }

                    invalidate();

                    break;
                }
                case MotionEvent.ACTION_DOWN:
                {
                    mLastRawY = event.getRawY();
                    mDownRawY = event.getRawY();
                    mMotionDownTimeInMillis = SystemClock.uptimeMillis();


                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    float curY = event.getRawY();

                    // Moves under 2 px are skipped without updating mLastRawY, so small motions
                    // add up until they pass 2 px.
                    if (Math.abs(curY - mLastRawY) < 2.0f)
                        break;

                    float yc = curY - mLastRawY;

                    if (yc >= 0.0f)
                    {

                        // The compound assignment narrows the float sum to int, dropping the
                        // fraction; dragging down clamps at full height, dragging up at 0.
                        mCurDeltaY += (curY - mLastRawY);
                        if (mCurDeltaY >= mTotalDeltaY)
                        {
                            mCurDeltaY = mTotalDeltaY;
                        }
                        mLastRawY = curY;

                        requestLayout();
                    }
                    else
                    {

                        mCurDeltaY += (curY - mLastRawY);
                        if (mCurDeltaY <= 0)
                        {
                            mCurDeltaY = 0;
                        }
                        mLastRawY = curY;

                        requestLayout();
                    }


                    break;
                }
                default:
                    return ret;
            }

            return true;
        }
    };

    @Override
    protected void onFinishInflate()
    {
        // Each required child is found by its attribute id and a missing one throws at inflate
        // time. Only the handle gets the drag listener; other touches reach onTouchEvent.
        mHandleView = findViewById(mHandleId);
        if (mHandleView == null)
        {
            throw new RuntimeException("Handle view can not be null!");
        }

        mHandleView.setOnTouchListener(mHandleViewTouchListener);

        mLabelView = findViewById(mLabelId);
        if (mLabelView == null)
        {
            throw new RuntimeException("Label view can not be null!");
        }


        mContentViewGroup = (ViewGroup) findViewById(mContentId);
        if (mContentViewGroup == null)
        {
            throw new RuntimeException("Content ViewGroup can not be null!");
        }
        mContainerViewGroup = (ViewGroup) findViewById(mContainerId);
        if (mContainerViewGroup == null)
        {
            throw new RuntimeException("Container ViewGroup can not be null!");
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {

        int contentHeight = mContentViewGroup.getMeasuredHeight();
        int contentWidth = mContentViewGroup.getMeasuredWidth();
        // The content's bottom sits at mCurDeltaY, hidden above the top at 0 and fully shown at
        // mTotalDeltaY.
        mContentViewGroup.layout(
                0,
                -mTotalDeltaY + mCurDeltaY,
                contentWidth,
                mCurDeltaY);

        int containerWidth = mContainerViewGroup.getMeasuredWidth();
        int containerHeight = mContainerViewGroup.getMeasuredHeight();

        // The container top starts 2 px above the content's bottom, so the two overlap.
        mContainerViewGroup.layout(
                0,
                mCurDeltaY - 2,
                containerWidth,
                mCurDeltaY + containerHeight);

        // Fade fraction is offset over full height, clamped to 1 at or past the content height,
        // including overshoot. Example, full 400, offset 100: background alpha 64, label alpha
        // 191.
        float alphaScale = 0.0f;
        if (mCurDeltaY < contentHeight)
        {
            alphaScale = (mCurDeltaY * 1.0f) / (mTotalDeltaY * 1.0f);
        }
        else
        {
            // 如果抽屉拉到底的情况
            alphaScale = 1.0f;
        }
        if (mLabelView instanceof AlipayPrivilegeView)
        {
            // 控制右下角白色字体的透明度
            ((AlipayPrivilegeView) mLabelView).setAlipayPrivilegeViewAlpha(Math.round((1 - alphaScale) * 255));
        }
        // 控制抽屉背景的透明度
        this.getBackground().setAlpha(Math.round(alphaScale * 255));
        invalidate();

        // The handle image changes only within 5 px of closed or of full; in between it keeps the
        // last one.
        if (Math.abs(mCurDeltaY) <= 5)
        {

            mHandleView.setBackgroundResource(R.drawable.alipay_passage_btn_down);

        }
        else if (Math.abs(mCurDeltaY - mTotalDeltaY) <= 5)
        {
            mHandleView.setBackgroundResource(R.drawable.alipay_passage_btn_up);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightMeasureSize = MeasureSpec.getSize(heightMeasureSpec);

        // Both dimensions must be EXACTLY or measuring throws.
        if (widthMode != MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY)
        {
            throw new IllegalArgumentException(
                    "AlipaySliddingDrawer must be set exactly!");
        }

        // The content is measured with the drawer's own specs and its height becomes the full open
        // offset; the container is forced to the drawer's whole size.
        measureChild(mContentViewGroup,
                widthMeasureSpec,
                heightMeasureSpec);

        mTotalDeltaY = mContentViewGroup.getMeasuredHeight();

        int containerWidth = MeasureSpec.makeMeasureSpec(widthMeasureSize, MeasureSpec.EXACTLY);
        int containerHeight = MeasureSpec.makeMeasureSpec(heightMeasureSize, MeasureSpec.EXACTLY);
        mContainerViewGroup.measure(
                containerWidth,
                containerHeight);

        setMeasuredDimension(widthMeasureSize, heightMeasureSize);
    }

    @Override
    public void onSoftKeyboardClosed()
    {
        mSoftKeyboardState = false;
    }

    @Override
    public void onSoftKeyboardOpened()
    {
        mSoftKeyboardState = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = true;
        // Nearly closed: default handling. Otherwise, while the keyboard is flagged open, the
        // touch only hides it and is consumed.
        if (Math.abs(mCurDeltaY) <= MOVE_EVENT_THRESHOLD)
        {
            result = super.onTouchEvent(event);
        }
        else if (!hideSoftKeyboard())
        {
            // 1、抽屉处于完全展开的状态
            if (Math.abs(mContentViewGroup.getBottom() - mTotalDeltaY) <= 5 && overClickDuration())
            {
                // 2、收起抽屉事件被接受
                // 抽屉在展开的状态下，点击界面间的任意区域，收回支付宝优惠支付界面
                rollbackAlipaySlidingDrawer();
            } else {
                // Partly open, or within 500 ms of hiding the keyboard: default handling. A fully
                // open drawer past that window closes and the touch is consumed.
                result = super.onTouchEvent(event);
            }
        }
        return result;
    }

    /** 呼出滑动抽屉 */
    public void popupAlipaySlidingDrawer()
    {
        // Acts only within 5 px of closed; otherwise nothing moves and no listener is called.
        if (Math.abs(mCurDeltaY) <= 5)
        {
            mCurSliddingMode = MODE_SLIDDING_STRETCH;
            mScroller.startScroll(
                    0,
                    mCurDeltaY,
                    0,
                    Math.round(1.125f * mTotalDeltaY) - mCurDeltaY,
                    STRETCH_ANIMATION_TIME);
            requestLayout();
            if (mListener != null)
            {
                mListener.onAlipaySlidingDrawerOpened();
            }
        }
    }

    /**
     * Re-measures at the current size first so the back scroll uses the present content height.
     * Returns true if it started closing, from at least 10 px open, and false with no listener
     * call otherwise; unlike onClickEvent it leaves the keyboard alone.
     */
    public boolean rollbackAlipaySlidingDrawer()
    {
        if (Math.abs(mCurDeltaY) >= MOVE_EVENT_THRESHOLD)
        {
            requestLayout();
            int width = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
            int height = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
            measure(width, height);

            mCurSliddingMode = MODE_SLIDDING_BACK;
            mScroller.startScroll(
                    0,
                    mCurDeltaY,
                    0,
                    -mCurDeltaY,
                    BACK_ANIMATION_TIME);
            invalidate();

            if (mListener != null)
            {
                mListener.onAlipaySlidingDrawerClosed();
            }

            return true;
        }
        else
        {
            return false;
        }

    }

    public void setOnAlipaySlidingDrawerListener(OnAlipaySlidingDrawerListener listener)
    {
        // Replaces any earlier listener; null stops the open and close calls.
        mListener = listener;
    }

    /** 立即更新AlipaySLidingDrawer幅面  */
    public void updateAlipaySLidingDrawer()
    {
        // Re-measures so mTotalDeltaY matches the current content height, then animates to exactly
        // full without overshoot. The bounce runs only if full lands within 5 px of 1.125 of full,
        // i.e. full height of 40 px or less, and the opened callback fires even when already open.
        requestLayout();
        int width = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        measure(width, height);

        mCurSliddingMode = MODE_SLIDDING_STRETCH;
        mScroller.startScroll(
                0,
                mCurDeltaY,
                0,
                mTotalDeltaY - mCurDeltaY,
                STRETCH_ANIMATION_TIME);
        requestLayout();
        if (mListener != null)
        {
            mListener.onAlipaySlidingDrawerOpened();
        }

    }

    /**
     * Alipay滑动抽屉事件监听器
     */
    public interface OnAlipaySlidingDrawerListener
    {
        /**
         * Alipay滑动抽屉打开事件
         */
        void onAlipaySlidingDrawerOpened();

        /**
         * Alipay滑动抽屉关闭事件
         */
        void onAlipaySlidingDrawerClosed();
    }
}
