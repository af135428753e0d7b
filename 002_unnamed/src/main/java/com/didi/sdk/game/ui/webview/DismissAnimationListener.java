/*
 * Closes the given dialog once an animation finishes, so the sheet slides out before it
 * disappears.
 */
package com.didi.sdk.game.ui.webview;

import android.app.AlertDialog;
import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener {
    
    
    private final AlertDialog dialog;
    
    
    DismissAnimationListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        // Dismissal happens only at the end; start and repeat need no action.
        dialog.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation anim) {

    }

    @Override
    public void onAnimationStart(Animation anim) {

    }
    
}
