/*
 * Draws a vertical wheel of text items on scaled bitmap backgrounds, which a main-looper Handler
 * scrolls every 40 ms until it stops on a chosen item and centers it. Calls go setWheelItems, then
 * startWheel, with setDestItemIndex before or during the spin. The first draw after items are set
 * or a spin starts computes the slot spacing, starting positions, bitmaps and acceleration. A spin
 * accelerates for 50 frames and keeps that speed while no destination is set. It then follows the
 * deceleration formula until its step is no longer positive, and hands over to an adjust message
 * that centers the destination and calls the listener. reInitLotteryView resets the counters
 * between spins.
 */
package com.selnoren.taxi.passenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.selnoren.taxi.passenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 类描述：自定义老虎机
 * </pre>
 */
public class LotteryView extends TextView {
    private final static int MESSAGE_REFRESH = 1;
    private final static int MESSAGE_ADJUST = 2;
    DisplayMetrics outMetrics = null;
    List<ItemInfo> mItems;                                    // 存放item项信息
    double mDeltaY = 0;
    private double mAcceleratedVelocity;                    // 加速度
    private double mDecelerateVelocity = Double.NEGATIVE_INFINITY;                    // 减速度
    private final static int COUNT_ACCELERATE = 50;        // 加速过程占总动画过程的次数(刷新多少次后转为减速动画)
    private final static int DECELERATE_COUNT = 2;
    double mInterval;                                        // 屏幕可见item项的Y值间隔
    private Paint mPaint;
    private Bitmap mBitmap;
    private Bitmap mDestBitmap;
    private float mBitmapWidth;
    private float mBitmapHeight;
    private float mTextHeight;
    private boolean isFirst;


    /**
     * 是否已经设置滚动转盘的内容，在调用setWheelItems()方法之后，该属性置为true
     */
    private boolean mIsWheelStart;
    /**
     * 动画是否结束
     */
    boolean mTerminate;

    /**
     * 脱离窗口时动画是否仍在进行
     */
    private boolean mSpinPaused;

    /**
     * Each REFRESH moves every item down by mDeltaY and wraps items that reach the cycle length
     * (interval × item count) back toward the top. It then posts the next message of the current
     * kind after 40 ms and redraws. The frame that ends deceleration posts an ADJUST message,
     * which posts nothing further and so ends the loop. Example: a height of 400 with 5 items
     * gives an interval of 100 and a cycle of 500, so an item at 530 wraps to 30.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            double screenHeight = (mInterval * mItems.size()) / 2;
            if (msg.what == MESSAGE_REFRESH) {
                mMessageSort = MESSAGE_REFRESH;
                mTerminate = false;
                count++;
                if (count <= COUNT_ACCELERATE) {
                    mDeltaY = getDeltaY(count);                                // 算速度
                }
                // While mDestItemIndex is -1, frames past 50 keep the frame-50 step, so the wheel
                // turns at constant speed until a destination is set.
                if (mDestItemIndex != -1 && count > COUNT_ACCELERATE) {
                    // 首次减速时计算减速度
                    if (decelerateCount == 0) {
                        calculateDecelerateVelocity();
                    }
                    mDeltaY = getDecDeltaY(++decelerateCount);
                    if (mDeltaY <= 0) {                                        // 算出的前进的位移小于等于0了，是时候终止消息循环了
                        mTerminate = true;
                        mMessageSort = MESSAGE_ADJUST;
                    }
                }

                for (int i = 0; i < mItems.size(); i++) {
                    ItemInfo item = mItems.get(i);
                    item.y = item.y + mDeltaY;

                    if (item.y >= mInterval * mItems.size()) {
                        item.y = item.y - mInterval * mItems.size();
                    }
                }
                Message m = obtainMessage();
                m.what = mMessageSort;
                sendMessageDelayed(m, 40);

                invalidate();
            } else if (msg.what == MESSAGE_ADJUST) {
                // 转动结束以后调整Item项的y值使其位置正好处于屏幕中央
                double deltaY = -mItems.get(mDestItemIndex).y + screenHeight;
                for (int i = 0; i < mItems.size(); i++) {
                    ItemInfo item = mItems.get(i);
                    item.y = item.y + deltaY;

                    if (item.y >= mInterval * mItems.size()) {
                        item.y = item.y - mInterval * mItems.size();
                    }
                    if (item.y <= 0) {
                        item.y = item.y + mInterval * mItems.size();
                    }
                }
                invalidate();
                if (mListener != null) {
                    mListener.onLotterySelected();
                }
            }
        }
    };
    /**
     * startWheel does not clear this counter; only reInitLotteryView does.
     */
    int count = 0;                                                // 重绘次数计数
    int decelerateCount = 0;
    /**
     * onAttachedToWindow re-posts this kind after a detach.
     */
    int mMessageSort = MESSAGE_REFRESH;                // 出于匀速还是减速而处理消息类型
    int mDestItemIndex = 2;                                    // 所要显示的那个destItem的索引值

    // Listener, which is used in onLotterySelected()
    OnLotterySelectedListtener mListener;

    public void setLotterySelectedListener(OnLotterySelectedListtener mListener) {
        this.mListener = mListener;
    }

    public LotteryView(Context context) {
        super(context);
        init(context);
    }

    public LotteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public interface OnLotterySelectedListtener {
        public void onLotterySelected();
    }

    // 算减速度
    final void calculateDecelerateVelocity() {
        // NEGATIVE_INFINITY marks "not yet computed". Once set, the value is kept until reInitLotteryView().
        if (mDecelerateVelocity == Double.NEGATIVE_INFINITY) {
            // The deceleration d is set so that d × 50² / 2 equals the distance deltaY. That
            // distance is built from the destination's current y, half the view height plus half a
            // bitmap, and two cycles minus 20 intervals.
            double startMidY = (mInterval * (mItems.size() - 1)) / 2 +
                    mBitmapHeight / 2;
            double endMidY = mInterval * mItems.size() * 4 / 2 - mInterval * 2 / 5 * COUNT_ACCELERATE;
            double deltaY = -mItems.get(mDestItemIndex).y + startMidY + endMidY;
            mDecelerateVelocity = deltaY * 2 / Math.pow(COUNT_ACCELERATE, 2);
        }
    }

    /**
     * get {moveY-前进的位移} before i frame.<br>
     * Speed 'up' according to data provided.<br>
     */
    final double getDeltaY(int curFrame) {
        // The step is the change in a·n²/2 from frame n − 1 to frame n, which is a·(2n − 1)/2.
        // Example: with an interval of 100, a = 40 / 50 = 0.8, so frame 1 moves 0.4 px and frame
        // 50 moves 39.6 px.
        double ret = 0.0;

        if (curFrame > COUNT_ACCELERATE) {                            // 超过加速次数时按加速次数计算
            curFrame = COUNT_ACCELERATE;
        }

        ret = mAcceleratedVelocity * 0.5 * Math.pow(curFrame, 2) - mAcceleratedVelocity * 0.5 * Math.pow((curFrame - 1), 2);
        return ret;
    }

    /**
     * get {moveY-前进的位移} before i frame.<br>
     * Speed 'down' by mDecelerateVelocity's control.<br>
     */
    final double getDecDeltaY(int curFrame) {
        // The step is a × 50 + d·(2n − 1)/2, starting from the frame-50 speed. Past frame 50 it
        // returns 0, so the REFRESH handler stops by the 51st deceleration frame at the latest.
        double ret = 0.0;
        if (curFrame > COUNT_ACCELERATE) {
            ret = 0;
        } else {
            if (curFrame > COUNT_ACCELERATE) {
                curFrame = COUNT_ACCELERATE;
            }
            double startV = mAcceleratedVelocity * COUNT_ACCELERATE;    // initial velocity
            double pre = startV * (curFrame - 1) + mDecelerateVelocity * 0.5 * Math.pow((curFrame - 1), 2);
            double cur = startV * curFrame + mDecelerateVelocity * 0.5 * Math.pow(curFrame, 2);

            ret = cur - pre;
        }
        return ret;
    }

    /**
     * On the first pass the interval is the height divided by one less than the item count, so the
     * cycle is one interval longer than the view. Items start at interval × 1 through interval ×
     * count. An item's y is the bottom edge of its background, and its text baseline is half a
     * bitmap higher, lowered by a quarter of the text height.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsWheelStart) {
            float w = getWidth();
            float h = getHeight();

            if (isFirst) {
                isFirst = false;

                mInterval = h / (mItems.size() - 1);
                for (int i = 0; i < mItems.size(); i++) {
                    mItems.get(i).x = w / 2f;
                    mItems.get(i).y = mInterval * (i + 1);
                }
                // Backgrounds are 8 px narrower than the view and 8 px shorter than a slot.
                initBitmap((int) (w - 8), (int) (mInterval - 8));

                mAcceleratedVelocity = ((mInterval * 2f) / 5f) / (float) COUNT_ACCELERATE;

            }

            for (int i = 0; i < mItems.size(); i++) {
                ItemInfo itemInfo = mItems.get(i);

                // mTerminate stays true from the last deceleration frame until the next REFRESH,
                // so the stopped destination keeps the selected background.
                if (mTerminate) {
                    // 转动结束后，目标item使用单独的背景
                    if (i == mDestItemIndex) {
                        canvas.drawBitmap(mDestBitmap, (float) (itemInfo.x - mBitmapWidth / 2f), (float) (itemInfo.y - mBitmapHeight), mPaint);
                    } else {
                        canvas.drawBitmap(mBitmap, (float) (itemInfo.x - mBitmapWidth / 2f), (float) (itemInfo.y - mBitmapHeight), mPaint);
                    }
                } else {
                    canvas.drawBitmap(mBitmap, (float) (itemInfo.x - mBitmapWidth / 2f), (float) (itemInfo.y - mBitmapHeight), mPaint);
                }
                float textWidth = mPaint.measureText(itemInfo.content);
                canvas.drawText(itemInfo.content, (float) itemInfo.x - textWidth / 2f, (float) (itemInfo.y - mBitmapHeight / 2f + mTextHeight / 4f), mPaint);
            }
        }
        super.onDraw(canvas);
    }

    /**
     * 初始化画笔
     */
    private void init(Context context) {
        mIsWheelStart = false;
        mPaint = new Paint();
        mPaint.setColor(Color.rgb(106, 57, 6));
        mPaint.setTextSize(30f);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setAntiAlias(true);
        // The text height runs from the font's top to its descent, rounded up, for the fixed 30 px
        // bold paint.
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        mTextHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.top);
    }

    /**
     * 初始化item背景资源
     *
     * @param width
     * @param height
     */
    public void initBitmap(int width, int height) {
        // Each call decodes both drawables again and keeps only the bitmaps scaled to the
        // requested size without filtering. The stored width and height are taken from those
        // scaled bitmaps.
        mBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.luckydraw_btn_word_normal);
        mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, false);

        mDestBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.luckydraw_btn_word_selct);
        mDestBitmap = Bitmap.createScaledBitmap(mDestBitmap, width, height, false);

        mBitmapWidth = mBitmap.getWidth();
        mBitmapHeight = mBitmap.getHeight();
    }

    /**
     * 设置滚动终止于哪個item位置
     *
     * @param position 滚动终止的item位置
     */
    public void setDestItemIndex(int position) {
        // The position is 1-based: 3 selects index 2, and values outside 1..size are ignored. The
        // check reads mItems, so setWheelItems must run first.
        if (position >= 1 && position <= mItems.size()) {
            mDestItemIndex = position - 1;
        }
    }

    /**
     * 获取滚动终止的item位置
     *
     * @return 滚动终止的item位置
     */
    public int getDestItemIndex() {
        return mDestItemIndex;
    }

    /**
     * 初始化转盘需要显示的item内容
     *
     * @param itemNames 转盘的所有item名称
     */
    public void setWheelItems(List<String> itemNames) {
        // Replacing the items also clears the destination; the positions are filled in by the next
        // draw.
        if (itemNames != null) {
            mIsWheelStart = true;
            isFirst = true;
            mDestItemIndex = -1;
            mItems = new ArrayList<ItemInfo>(itemNames.size());
            for (int i = 0; i < itemNames.size(); i++) {
                ItemInfo item = new ItemInfo(itemNames.get(i));
                mItems.add(item);
            }
        }
    }

    /**
     * 开始滚动转盘
     */
    public void startWheel() {
        // isFirst makes the next draw put the items back in their starting slots and recompute the
        // speeds.
        if (mItems == null || mItems.size() < 1) {
            return;
        }
        mMessageSort = MESSAGE_REFRESH;
        isFirst = true;
        mHandler.sendEmptyMessage(MESSAGE_REFRESH);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mSpinPaused) {
            mSpinPaused = false;
            mHandler.sendEmptyMessage(mMessageSort);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending check comes before removal, since afterwards it would always be false.
        // onAttachedToWindow then sends the same kind at once, without the 40 ms delay.
        mSpinPaused = mHandler.hasMessages(mMessageSort);
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * 重新初始化转盘状态
     */
    public void reInitLotteryView() {
        // Restoring the sentinel makes the next deceleration recompute d. With the destination
        // cleared, the next spin runs at constant speed until a new one is set.
        mHandler.removeMessages(mMessageSort);
        mSpinPaused = false;
        isFirst = true;
        mDestItemIndex = -1;
        count = 0;
        decelerateCount = 0;
        mDecelerateVelocity = Double.NEGATIVE_INFINITY;
        invalidate();
    }

    /**
     * <pre>
     * Description: Lottery's item info
     * </pre>
     */
    static class ItemInfo {
        public double x;
        public double y;
        public String content;

        public ItemInfo(String content) {
            this.content = content;
        }
    }
}
