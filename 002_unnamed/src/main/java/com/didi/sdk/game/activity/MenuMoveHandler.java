package com.didi.sdk.game.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

/**
 * Docks the floating menu icon to a screen edge. 101 means left and 102 means right, with arg1 as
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
            case 101:
                // -2 is WRAP_CONTENT, rule 9 is ALIGN_PARENT_LEFT and -1 is TRUE.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                params.addRule(9, -1);
                params.topMargin = msg.arg1;
                // A negative half-width margin leaves half the icon off-screen. For example, width
                // 80 gives -40.
                params.leftMargin = (-this.activity.menuIcon.getWidth()) / 2;
                this.activity.menuIcon.setLayoutParams(params);
                // 8 is View.GONE, so the drawer closes whenever the icon docks.
                this.activity.menuDrawer.setVisibility(8);
                return;
            case 102:
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-2, -2);
                // Rule 11 is ALIGN_PARENT_RIGHT.
                params2.addRule(11, -1);
                params2.topMargin = msg.arg1;
                params2.rightMargin = (-this.activity.menuIcon.getWidth()) / 2;
                this.activity.menuIcon.setLayoutParams(params2);
                this.activity.menuDrawer.setVisibility(8);
                return;
            default:
        }
    }
}
