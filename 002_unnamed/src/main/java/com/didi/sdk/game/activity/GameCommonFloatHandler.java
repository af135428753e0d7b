/*
 * Docks the floating menu button of GameCommonRuntimeActivity to a screen edge. Message 101 docks
 * it left and 102 docks it right, using arg1 as the top margin and hiding floatMenu; any other
 * message is ignored. GameCommonFloatTouchListener sends these messages with a delay and removes
 * pending ones when a new touch starts.
 */
package com.didi.sdk.game.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

class GameCommonFloatHandler extends Handler {

    final GameCommonRuntimeActivity activity;

    GameCommonFloatHandler(GameCommonRuntimeActivity gameCommonRuntimeActivity) {
        this.activity = gameCommonRuntimeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        RelativeLayout.LayoutParams params;
        switch (msg.what) {
            case 101:
                // dock half of the button behind the left edge
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                params.topMargin = msg.arg1;
                // Example: a button 120 px wide gets leftMargin -60, so half of it sits off
                // screen. The width must already be measured, because a view that is not laid out
                // reports 0 and gets no offset.
                params.leftMargin = (-this.activity.floatMenuButton.getWidth()) / 2;
                this.activity.floatMenuButton.setLayoutParams(params);
                this.activity.floatMenu.setVisibility(View.GONE);
                return;
            case 102:
                // dock half of the button behind the right edge
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.topMargin = msg.arg1;
                params.rightMargin = (-this.activity.floatMenuButton.getWidth()) / 2;
                this.activity.floatMenuButton.setLayoutParams(params);
                this.activity.floatMenu.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }
}
