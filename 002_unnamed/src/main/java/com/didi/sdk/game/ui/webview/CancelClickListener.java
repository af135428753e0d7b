/*
 * Handles the tool sheet's cancel button by playing the slide-out animation and dismissing the
 * dialog only when it ends.
 */
package com.didi.sdk.game.ui.webview;

import android.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    
    
    private final AlertDialog dialog;
    final WebViewToolDialog owner;
    
    
    CancelClickListener(WebViewToolDialog owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // toolView is read from the owner at click time, not at construction.
        WebViewToolDialog.dismissWithAnimation(dialog, owner.toolView);
    }
    
}
