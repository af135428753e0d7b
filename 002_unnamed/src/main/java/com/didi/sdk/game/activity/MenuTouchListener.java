/*
 * Makes the floating menu icon draggable and dockable. A press cancels any pending docking
 * message. Moves after the first 100 ms drag the icon through moveMenuIcon. On release, the
 * listener performs a click if there was no drag, or ends the drag otherwise. If the release point
 * is in the outer quarter of the screen, it also schedules a docking message five seconds later.
 * The dragging and downTime fields carry state across the events of one gesture.
 */
package com.didi.sdk.game.activity;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ScreenUtils;

class MenuTouchListener implements View.OnTouchListener {

    /** 是否正在拖动 */
    boolean dragging;

    /** 按下时间 */
    long downTime;

    private final GamePluginRuntimeActivity activity;

    MenuTouchListener(GamePluginRuntimeActivity activity) {
        this.activity = activity;
        dragging = false;
        downTime = 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                // Dropping pending dock messages on each press stops a touched icon from snapping
                // to an edge during the gesture.
                activity.mHandler.removeMessages(GamePluginRuntimeActivity.MSG_HIDE_FLOAT_MENU_TO_LEFT);
                activity.mHandler.removeMessages(GamePluginRuntimeActivity.MSG_HIDE_FLOAT_MENU_TO_RIGHT);
                break;
            case MotionEvent.ACTION_MOVE:
                // 按下超过100毫秒，视为当前属于拖动状态
                if (!dragging && System.currentTimeMillis() - downTime > 100) {
                    dragging = true;
                }

                if (dragging) {
                    activity.moveMenuIcon(v, event.getRawX(), event.getRawY());
                }
                break;

            case MotionEvent.ACTION_UP:
                /*
                 * 若非拖动状态，视为点击事件，回调onClick()
                 */
                if (!dragging) {
                    v.performClick();
                } else {
                    dragging = false;
                }
                // 记录ACTION_UP事件发生时的y坐标
                Message msg = null;
                boolean showSide = false;
                // Example: on a 1080 px wide screen, x below 270 docks left and x above 810 docks
                // right. Anything in between schedules nothing, so the icon stays where it was
                // dropped.
                if (event.getRawX() < ScreenUtils.getScreenWidth() / 4) {
                    msg = Message.obtain();
                    msg.what = GamePluginRuntimeActivity.MSG_HIDE_FLOAT_MENU_TO_LEFT;
                    showSide = true;
                } else if (event.getRawX() > ScreenUtils.getScreenWidth() * 3 / 4) {
                    msg = Message.obtain();
                    msg.what = GamePluginRuntimeActivity.MSG_HIDE_FLOAT_MENU_TO_RIGHT;
                    showSide = true;
                }

                if (showSide) {
                    // arg1 becomes the icon's top margin: touch y 500 with a height of 100 gives
                    // 450, which centers the icon on the finger.
                    msg.arg1 = (int) event.getRawY() - v.getHeight() / 2;
                    activity.mHandler.sendMessageDelayed(msg,
                            5000L);
                }

                break;
        }

        // Every event is consumed, so taps reach the click listener only through the performClick
        // call above.
        return true;
    }
}
