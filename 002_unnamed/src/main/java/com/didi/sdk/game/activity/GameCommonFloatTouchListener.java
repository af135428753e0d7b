/*
 * Lets the floating menu button be tapped or dragged. A down event records the time and cancels
 * pending dock messages. Moves more than 100 ms after touch down start a drag that repositions the
 * view through positionView. The up event clicks if no drag happened, or ends the drag. It then
 * schedules a dock message when the release point lies in the outer quarter of the screen.
 */
package com.didi.sdk.game.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ScreenUtils;

class GameCommonFloatTouchListener implements View.OnTouchListener {

    final GameCommonRuntimeActivity activity;

    /**
     * Set by a late enough move and cleared on release; it decides whether an up event counts as a
     * click.
     */
    boolean isDragging = false;

    long downTime = 0;

    GameCommonFloatTouchListener(GameCommonRuntimeActivity gameCommonRuntimeActivity) {
        this.activity = gameCommonRuntimeActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean showSide = false;
        Message msg = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downTime = System.currentTimeMillis();
                // Clearing both dock messages stops a docking scheduled by an earlier release from
                // moving the button mid-touch.
                this.activity.handler.removeMessages(101);
                this.activity.handler.removeMessages(102);
                break;
            case MotionEvent.ACTION_UP:
                if (!this.isDragging) {
                    v.performClick();
                } else {
                    this.isDragging = false;
                }
                // released near a side: dock the button to that side after a delay
                if (event.getRawX() < ((float) (ScreenUtils.getScreenWidth() / 4))) {
                    msg = Message.obtain();
                    msg.what = 101;
                    showSide = true;
                } else if (event.getRawX() > ((float) ((ScreenUtils.getScreenWidth() * 3) / 4))) {
                    msg = Message.obtain();
                    msg.what = 102;
                    showSide = true;
                }
                if (showSide) {
                    // Example: releasing at raw Y 800 with a 100 px tall view gives arg1 750,
                    // which centres the docked button on the finger. On a 1080 px wide screen, raw
                    // X below 270 docks left and above 810 docks right, after 5 seconds.
                    msg.arg1 = ((int) event.getRawY()) - (v.getHeight() / 2);
                    this.activity.handler.sendMessageDelayed(msg, 5000);
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // a move more than 100 ms after touch down counts as a drag
                if (!this.isDragging && System.currentTimeMillis() - this.downTime > 100) {
                    this.isDragging = true;
                }
                if (this.isDragging) {
                    this.activity.positionView(v, event.getRawX(), event.getRawY());
                    break;
                }
                break;
        }
        return true;
    }
}
