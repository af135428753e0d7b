/*
 * Closes the tool sheet when its background view is tapped, with the same animated dismissal the
 * cancel button uses.
 */
package com.didi.sdk.game.ui.webview;

import android.app.AlertDialog;
import android.view.View;

class FooterCloseListener implements View.OnClickListener {
    
    
    final WebViewToolDialog owner;
    
private final AlertDialog dialog;
    
    
    FooterCloseListener(WebViewToolDialog owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        WebViewToolDialog.dismissWithAnimation(dialog, owner.toolView);
    }
    
}
