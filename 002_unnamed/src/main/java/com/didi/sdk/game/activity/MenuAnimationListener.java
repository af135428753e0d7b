/*
 * Animation listener that hides the activity's menu drawer when an animation ends; it ignores the
 * start and repeat events.
 */
package com.didi.sdk.game.activity;

import android.view.View;
import android.view.animation.Animation;

class MenuAnimationListener implements Animation.AnimationListener {
    private final GamePluginRuntimeActivity activity;

    MenuAnimationListener(GamePluginRuntimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hiding only at the end lets the drawer stay visible while the animation plays.
        activity.menuDrawer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
