/*
 * Each docking message gets new wrap-content layout params aligned to one parent edge. These place
 * the icon at the requested top margin with half its width past that edge, and the drawer is
 * hidden. Messages with any other what value are ignored.
 */
package com.didi.sdk.game.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Docks the floating menu icon to a screen edge, left or right by the message, with arg1 as
 * the top margin. MenuTouchListener posts these 5 s after release.
 */
class MenuMoveHandler extends Handler {
    private final GamePluginRuntimeActivity activity;

    MenuMoveHandler(GamePluginRuntimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case GamePluginRuntimeActivity.MSG_HIDE_FLOAT_MENU_TO_LEFT:
                // New params are built each time so that an earlier alignment rule, such as right
                // alignment, does not carry over.
                RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                leftParams.topMargin = msg.arg1;
                // A negative margin of half the width leaves half the icon on screen. For example,
                // a width of 120 gives a leftMargin of -60. MenuClickListener resets this margin
                // to 0 when the icon is tapped.
                leftParams.leftMargin = (-this.activity.menuIcon.getWidth()) / 2;
                this.activity.menuIcon.setLayoutParams(leftParams);
                // The drawer closes whenever the icon docks.
                this.activity.menuDrawer.setVisibility(View.GONE);
                return;
            case GamePluginRuntimeActivity.MSG_HIDE_FLOAT_MENU_TO_RIGHT:
                RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                rightParams.topMargin = msg.arg1;
                rightParams.rightMargin = (-this.activity.menuIcon.getWidth()) / 2;
                this.activity.menuIcon.setLayoutParams(rightParams);
                this.activity.menuDrawer.setVisibility(View.GONE);
                return;
            default:
        }
    }
}
