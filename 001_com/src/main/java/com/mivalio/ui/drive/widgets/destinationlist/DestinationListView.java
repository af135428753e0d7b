/*
 * Lets the user reorder destination rows by dragging. A touch right of the destination_drag_img
 * left edge snapshots the row into a bitmap, hides the real row and shows the bitmap in a separate
 * non-touchable window. As the drag y crosses rows, shiftItems slides neighbouring rows by one row
 * height with fill-after translate animations, and scrollByEdge scrolls the list near the top
 * third or past the bottom. On release a background thread counts scrollOffset down every 20 ms
 * and posts messages to the handler, which moves the image, shifts rows and finally removes the
 * image and reports the drop. The DestinationMoveListener decides which rows may be dragged and
 * receives the starting position.
 */
package com.mivalio.ui.drive.widgets.destinationlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnoren.taxi.passenger.R;

/**
 * 电召目的地序列表
 */
public class DestinationListView extends ListView {
    /**
     * Floating image of the dragged row; it is non-null only between startDrag and removeDragView,
     * and onTouchEvent consumes events only while it exists.
     */
    private ImageView dragView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Adapter position of the row currently under the drag; scrollByEdge keeps this row pinned
     * while scrolling, and -1 sends onTouchEvent back to normal list handling.
     */
    private int touchPosition;
    /**
     * Adapter position where the drag began, header rows included; it is passed to canDrag and
     * onItemDropped and tells shiftItems when the drag crosses back over its origin.
     */
    private int downPosition;
    private int downX;
    private int downY;
    private int dragViewId;
    /**
     * Distance from the row's top to the finger, so the floating image keeps the same grip point.
     */
    private int grabOffset;
    /**
     * Difference between raw screen y and list-local y, used to turn list coordinates into window
     * coordinates for the floating image.
     */
    private int dragOffsetY;
    private int upperScrollBound;
    private int lowerScrollBound;
    private int scrollStep;
    /**
     * Slot the dragged row occupies while rows are shifted; it moves one step at a time toward
     * touchPosition.
     */
    private int itemPosition;
    private int targetPosition;
    /**
     * True while rows are being pushed aside, false while rows pushed earlier are being returned;
     * it flips when the drag reverses or crosses its starting row.
     */
    private boolean forwardFlag = true;
    /**
     * Direction of the last shift: -1 none yet, 0 downward, 1 upward; removeDragView resets it to
     * -1.
     */
    private int lastDirection = -1;
    /**
     * Screen distance between the first two visible rows, used as the slide distance; it stays 0
     * if fewer than two rows are visible when first measured.
     */
    private int itemSpacing = 0;
    private DestinationMoveListener dropListener;
    private boolean spacingReady = false;
    private boolean animating = false;
    /**
     * List-local y of the drag, written by the release thread and read by the handler each time it
     * processes a message.
     */
    private int scrollOffset = 0;
    /**
     * Built without a looper argument, so messages run on the thread that constructed the view.
     * Message 1 moves the image and shifts rows to the current scrollOffset; message 2 ends the
     * animation, removes the image, reports the drop and scrolls to the top.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updateDragView(scrollOffset);
                    shiftItems(scrollOffset);
                    break;
                case 2:
                    animating = false;
                    removeDragView();
                    notifyDropped();
                    smoothScrollToPosition(0);
                    break;
            }
        }
    };

    public DestinationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 监听商圈拖动
     */
    public void setDropViewListener(DestinationMoveListener listener) {
        this.dropListener = listener;
    }

    /**
     * Runs only on the first draggable touch, because spacingReady is never reset, so later size
     * changes are not remeasured. Example: a 900 px tall list gives bounds 300 and 900.
     */
    private void getSpacing() {
        spacingReady = true;
        upperScrollBound = getHeight() / 3;
        lowerScrollBound = getHeight();
        int[] location = new int[2];
        int[] locationNext = new int[2];
        View mItemView = getChildAt(0);
        View nextView = getChildAt(1);
        if (null != mItemView) {
            mItemView.getLocationOnScreen(location);
            if (null != nextView) {
                nextView.getLocationOnScreen(locationNext);
                // The difference of two consecutive rows' screen tops is one row height plus the
                // divider.
                itemSpacing = Math.abs(locationNext[1] - location[1]);
            }
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the release animation runs, touches are neither intercepted nor turned into a new
        // drag.
        if (animating) {
            return false;
        }
        final int action = ev.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            touchPosition = pointToPosition(downX, downY);
            downPosition = touchPosition;
            itemPosition = touchPosition;

            // Touches outside any row, and rows the listener refuses, keep ordinary list
            // behaviour.
            if (downPosition == AdapterView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }
            if (null == dropListener
                    || !dropListener.canDrag(downPosition)) {// drop监听器为空或者商圈不能拖动
                return super.onInterceptTouchEvent(ev);
            }
            if (!spacingReady) {
                getSpacing();
            }
            View item = getChildAt(downPosition
                    - getFirstVisiblePosition());

            // Example: a finger at list y 150 on a row whose top is 120 gives grabOffset 30; with
            // the list's top at screen y 200, rawY is 350 and dragOffsetY is 200.
            grabOffset = downY - item.getTop();
            dragOffsetY = (int) (ev.getRawY() - downY);
            // Find the list item definitely clicked, judge by the position of
            // the click
            View dragImg = (View) item
            .findViewById(R.id.destination_drag_img);
            // A drag starts only when the touch x lies right of the handle's left edge; elsewhere
            // the row acts as a normal item.
            if (null != dragImg && downX > dragImg.getLeft()) {
                // Dropping the old cache and clearing the background makes the snapshot show
                // current content on a transparent background.
                item.destroyDrawingCache();
                item.setBackgroundColor(0x00000000);
                item.setDrawingCacheEnabled(true);
                Bitmap bm = Bitmap.createBitmap(item.getDrawingCache(true));

                // The real row is hidden so only the floating copy appears to move.
                item.setVisibility(View.INVISIBLE);
                startDrag(bm, downY);
            }

        } else if (action != MotionEvent.ACTION_MOVE) {
            // Any action other than down or move, such as up or cancel, clears the stored touch
            // point.
            downX = 0;
            downY = 0;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (animating) {
            return false;
        }
        // Without a floating image, or with no row under the touch, events go to the list;
        // otherwise every event is consumed here.
        if (null == dragView || touchPosition == -1) {
            return super.onTouchEvent(ev);
        }
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down y seeds scrollOffset, the distance the release animation counts down
                // from.
                scrollOffset = (int) ev.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startScrollBack();
                break;
        }

        return true;
    }

    public void setDragViewId(int id) {
        this.dragViewId = id;
    }

    /**
     * 松手后回弹动画
     */
    public void startScrollBack() {
        // Only rows the listener accepts animate; for any other row nothing happens and animating
        // stays false.
        if (null != dropListener
                && dropListener.canDrag(downPosition)) {
            // step is pixels per millisecond so the count nears 0 in about 800 ms: from 400, step
            // is 0.5 and each 20 ms tick subtracts 10. The int field truncates, so from 30 each
            // tick subtracts 0.75 and 30 becomes 29, then 28.
            final float step = scrollOffset * 1.0f / 800;
            animating = true;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            Thread.sleep(20);
                            scrollOffset -= (20 * step);
                            Message msg = handler.obtainMessage();
                            if (scrollOffset <= 0) {
                                // At the top edge while earlier rows are still scrolled out, y is
                                // pinned at 1 inside the upper scroll zone, so each message
                                // scrolls further up until the first row is visible.
                                if (getFirstVisiblePosition() > 0) {
                                    scrollOffset = 1;
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                } else {
                                    scrollOffset = 0;
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                    break;
                                }
                            } else {
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }

    // 商圈在拖动过程中，其它商圈随之移动让位
    private void shiftItems(int y) {
        int deltaY = y;

        // Row under the drag y at x 0; nothing changes if y hits no row or hits the slot already
        // occupied.
        int itemNumber = pointToPosition(0, deltaY);

        if (itemNumber == AdapterView.INVALID_POSITION
                || itemNumber == itemPosition) {
            return;
        }
        touchPosition = itemNumber;
        // The loop moves one slot per pass, animating each row in between. Example: dragging row 2
        // down to row 4 slides row 3, then row 4, up by itemSpacing; going back to row 3 flips
        // forwardFlag and returns row 4 with the reverse animation.
        int selectedMoveSpace = itemNumber - itemPosition;
        int moveCount = Math.abs(selectedMoveSpace);

        for (int i = 1; i <= moveCount; i++) {
            if (selectedMoveSpace > 0) {
                if (lastDirection == -1) {
                    lastDirection = 0;
                    forwardFlag = true;
                }
                if (lastDirection == 1) {
                    lastDirection = 0;
                    forwardFlag = !forwardFlag;
                }

                if (forwardFlag) {
                    targetPosition = itemPosition + 1;
                } else if (downPosition < itemNumber) {
                    targetPosition = itemPosition + 1;
                    forwardFlag = !forwardFlag;
                } else {
                    targetPosition = itemPosition;
                }
                // Rows below slide up by one row height; a row pushed down earlier instead
                // animates from +itemSpacing back to its place.
                int shiftDelta = -itemSpacing;
                itemPosition++;

                // getChildAt takes the index relative to the first visible position, so the target
                // row has to be on screen.
                View moveView = getChildAt(targetPosition
                        - getFirstVisiblePosition());
                Animation moveAnimation = null;

                if (forwardFlag) {
                    moveAnimation = createShiftAnimation(shiftDelta);
                } else {
                    moveAnimation = createReverseShiftAnimation(-shiftDelta);
                }
                moveView.startAnimation(moveAnimation);
            } else {
                // Mirror of the downward branch: rows above slide down by itemSpacing, and
                // crossing above the starting row switches back from returning to pushing.
                if (lastDirection == -1) {
                    lastDirection = 1;
                    forwardFlag = true;
                }
                if (lastDirection == 0) {
                    lastDirection = 1;
                    forwardFlag = !forwardFlag;
                }

                if (forwardFlag) {
                    targetPosition = itemPosition - 1;
                } else if (downPosition > itemNumber) {
                    targetPosition = itemPosition - 1;
                    forwardFlag = !forwardFlag;
                } else {
                    targetPosition = itemPosition;
                }
                int shiftDelta = itemSpacing;
                itemPosition--;

                View moveView = getChildAt(targetPosition
                        - getFirstVisiblePosition());
                Animation moveAnimation = null;

                if (forwardFlag) {
                    moveAnimation = createShiftAnimation(shiftDelta);
                } else {
                    moveAnimation = createReverseShiftAnimation(-shiftDelta);
                }
                moveView.startAnimation(moveAnimation);
            }

        }
    }

    // 创建商圈位移动画：从原位移动 deltaY
    public Animation createShiftAnimation(int deltaY) {
        // The x motion is 0 at both ends, so the row moves only vertically to deltaY; fill-after
        // keeps it drawn there after 200 ms while its layout position stays unchanged.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, deltaY);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(200);
        return animation;
    }

    // 创建商圈复位动画：从偏移 deltaY 处回到原位
    public Animation createReverseShiftAnimation(int deltaY) {
        // Starts drawn at deltaY and ends at the row's real place, undoing an earlier
        // createShiftAnimation with the same deltaY.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, deltaY, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(200);
        return animation;
    }

    private void startDrag(Bitmap bm, int y) {
        // Removing any previous image first also resets the shift direction state.
        removeDragView();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        // With top gravity this puts the image's top at the row's screen top: with the earlier
        // numbers, 150 - 30 + 200 = 320.
        layoutParams.y = y - grabOffset + dragOffsetY;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not touchable and not focusable, so touches still reach the list under the floating
        // image.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.windowAnimations = 0;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        ImageView v = new ImageView(getContext());
        v.setImageBitmap(bm);

        windowManager.addView(v, layoutParams);
        dragView = v;
    }

    /**
     * 更新拖动商圈
     *
     * @param y
     */
    public void updateDragView(int y) {
        // The image moves only while its top stays at or below the list's top, but scrollByEdge
        // runs on every call.
        int dragY = y - grabOffset;
        if (dragView != null && dragY >= 0) {
            layoutParams.alpha = 1.0f;
            layoutParams.y = y - grabOffset + dragOffsetY;
            windowManager.updateViewLayout(dragView, layoutParams);
        }
        scrollByEdge(y);

    }

    private boolean inScrollZone = false;

    /**
     * 拖动靠近顶部或底部时自动移动list
     *
     * @param y
     */
    public void scrollByEdge(int y) {
        // Example with a 900 px list: y 100 gives (300 - 100) / 10 + 1 = 21, pushing the pinned
        // row 21 px down so earlier rows scroll in; y 950 gives -51 / 10 = -5.
        if (y < upperScrollBound) {
            scrollStep = (upperScrollBound - y) / 10 + 1;
        } else if (y > lowerScrollBound) {
            scrollStep = -((y - lowerScrollBound) + 1) / 10;
        } else {
            inScrollZone = false;
            scrollStep = 0;
        }
        View item = getChildAt(touchPosition
                - getFirstVisiblePosition());
        setSelectionFromTop(touchPosition, item.getTop() + scrollStep);
    }

    /**
     * 清除拖动商圈
     */
    public void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
        // Resets the shift direction so the next drag starts by pushing rows.
        forwardFlag = true;
        lastDirection = -1;
    }

    /**
     * 通知drop事件
     */
    public void notifyDropped() {
        if (null != dropListener) {
            // Only the starting position and the header count are reported; the row the drag ended
            // on is not passed.
            dropListener.onItemDropped(downPosition, getHeaderViewsCount());
        }
    }

    public boolean isAnimationing() {
        return animating;
    }
}
