/*
 * Animation listener for the float menu of GameCommonRuntimeActivity. When the attached animation
 * ends, it hides floatMenu with GONE; start and repeat do nothing.
 */
package com.didi.sdk.game.activity;

import android.view.View;
import android.view.animation.Animation;

class GameCommonFloatAnimationListener implements Animation.AnimationListener {

    final GameCommonRuntimeActivity activity;

    GameCommonFloatAnimationListener(GameCommonRuntimeActivity gameCommonRuntimeActivity) {
        this.activity = gameCommonRuntimeActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.floatMenu.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
