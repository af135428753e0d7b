package com.base.components.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel picker: shows the adapter's items in a column with the current item in the middle row.
 * Dragging or flinging scrolls the items; when scrolling stops the nearest item becomes current.
 */
public class WheelView extends View {

    /** Scrolling duration in ms. */
    private static final int SCROLLING_DURATION = 400;
    /** Minimum delta for scrolling. */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_TEXT_SIZE = 24;
    private static final int DEFAULT_ADDITIONAL_ITEM_HEIGHT = 15;

    private static final int VALUE_TEXT_COLOR = 0xF0000000;
    private static final int ITEMS_TEXT_COLOR = 0xFF888888;
    private static final int CENTER_LINE_COLOR = 0xFFCCCCCC;

    /** Delay between two animation frames, in ms. */
    private static final int FRAME_DELAY = 16;

    private static final int MESSAGE_SCROLL = 0;
    private static final int MESSAGE_JUSTIFY = 1;

    /** Text size of the items, in pixels. */
    public int textSize = DEFAULT_TEXT_SIZE;
    /** Height added to the text size to give the item height. */
    private int additionalItemHeight = DEFAULT_ADDITIONAL_ITEM_HEIGHT;
    /** How far the text baseline is raised from the bottom of the centred text. */
    private int itemOffset = DEFAULT_TEXT_SIZE / 5;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean cyclic = false;

    private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
    private final Paint linePaint = new Paint();

    private boolean isScrollingPerformed;
    private int scrollingOffset;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        super(context);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context, new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // decelerate
                return 1.0f - (1.0f - t) * (1.0f - t);
            }
        });
        itemsPaint.setColor(ITEMS_TEXT_COLOR);
        itemsPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(VALUE_TEXT_COLOR);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(CENTER_LINE_COLOR);
    }

    /**
     * Reads the item height addition, the text size and the text offset from dimension resources.
     */
    public void setInitValue(Context context, int additionalItemHeightRes, int textSizeRes, int itemOffsetRes) {
        additionalItemHeight = context.getResources().getDimensionPixelSize(additionalItemHeightRes);
        textSize = context.getResources().getDimensionPixelSize(textSizeRes);
        itemOffset = context.getResources().getDimensionPixelSize(itemOffsetRes);
        requestLayout();
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Sets the current item; with animated the wheel scrolls to it.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (cyclic) {
                while (index < 0) {
                    index += count;
                }
                index %= count;
            } else {
                return;
            }
        }
        if (index != currentItem) {
            if (animated) {
                scroll(index - currentItem, SCROLLING_DURATION);
            } else {
                scrollingOffset = 0;
                int old = currentItem;
                currentItem = index;
                notifyChangingListeners(old, currentItem);
                invalidate();
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemHeight() {
        return textSize + additionalItemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            valuePaint.setTextSize(textSize);
            float max = 0;
            if (adapter != null) {
                for (int i = 0; i < adapter.getItemsCount(); i++) {
                    String text = adapter.getItem(i);
                    if (text != null) {
                        max = Math.max(max, valuePaint.measureText(text));
                    }
                }
            }
            int wanted = (int) Math.ceil(max) + 2 * textSize + getPaddingLeft() + getPaddingRight();
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(width, wanted) : wanted;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int wanted = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, wanted) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        int centerY = getHeight() / 2;
        float x = getWidth() / 2f;
        itemsPaint.setTextSize(textSize);
        valuePaint.setTextSize(textSize);
        int top = centerY - itemHeight / 2;
        int bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getTextItem(currentItem + i);
            if (text == null) {
                continue;
            }
            float itemCenter = centerY + i * itemHeight + scrollingOffset;
            float baseline = itemCenter + textSize / 2f - itemOffset;
            boolean isCurrent = Math.abs(itemCenter - centerY) < itemHeight / 2f;
            canvas.drawText(text, x, baseline, isCurrent ? valuePaint : itemsPaint);
        }
    }

    private String getTextItem(int index) {
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return null;
            }
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        return adapter.getItem(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    /**
     * Moves the items by delta pixels and makes the item that reaches the middle current.
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemsCount = adapter.getItemsCount();
        if (cyclic && itemsCount > 0) {
            while (pos < 0) {
                pos += itemsCount;
            }
            pos %= itemsCount;
        } else if (isScrollingPerformed) {
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemsCount) {
                count = currentItem - itemsCount + 1;
                pos = itemsCount - 1;
            }
        } else {
            pos = Math.max(pos, 0);
            pos = Math.min(pos, itemsCount - 1);
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * itemHeight;
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
        if (!cyclic) {
            // the first and the last item stop at the middle
            if (currentItem == 0 && scrollingOffset > 0) {
                scrollingOffset = 0;
            } else if (currentItem == itemsCount - 1 && scrollingOffset < 0) {
                scrollingOffset = 0;
            }
        }
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (isScrollingPerformed) {
                scroller.forceFinished(true);
                clearMessages();
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = currentItem * getItemHeight() + scrollingOffset;
            int maxY = cyclic ? 0x7FFFFFFF : adapter.getItemsCount() * getItemHeight();
            int minY = cyclic ? -maxY : 0;
            scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
            setNextMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    private void setNextMessage(int message) {
        clearMessages();
        animationHandler.sendEmptyMessage(message);
    }

    private void clearMessages() {
        animationHandler.removeMessages(MESSAGE_SCROLL);
        animationHandler.removeMessages(MESSAGE_JUSTIFY);
    }

    private final Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // scrolling is not finished when it comes to final Y, so finish it manually
            if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
                scroller.forceFinished(true);
            }
            if (!scroller.isFinished()) {
                animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
            } else if (msg.what == MESSAGE_SCROLL) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    /**
     * Scrolls the nearest item to the middle.
     */
    private void justify() {
        if (adapter == null) {
            return;
        }
        lastScrollY = 0;
        int offset = scrollingOffset;
        int itemHeight = getItemHeight();
        boolean needToIncrease = offset > 0 ? currentItem > 0 : currentItem < adapter.getItemsCount() - 1;
        if ((cyclic || needToIncrease) && Math.abs((float) offset) > (float) itemHeight / 2) {
            if (offset < 0) {
                offset += itemHeight + MIN_DELTA_FOR_SCROLLING;
            } else {
                offset -= itemHeight + MIN_DELTA_FOR_SCROLLING;
            }
        }
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
            setNextMessage(MESSAGE_JUSTIFY);
        } else {
            finishScrolling();
        }
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
            isScrollingPerformed = false;
        }
        invalidate();
    }

    /**
     * Scrolls the wheel by itemsToScroll items.
     */
    private void scroll(int itemsToScroll, int time) {
        scroller.forceFinished(true);
        lastScrollY = scrollingOffset;
        int offset = itemsToScroll * getItemHeight();
        scroller.startScroll(0, lastScrollY, 0, offset - lastScrollY, time);
        setNextMessage(MESSAGE_SCROLL);
        startScrolling();
    }
}
