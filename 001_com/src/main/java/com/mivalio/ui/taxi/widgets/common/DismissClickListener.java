/*
 * Dismisses the popup stored in popupWindow, which must be assigned before any click.
 */
package com.mivalio.ui.taxi.widgets.common;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    CashPayPromptPopupWindow popupWindow;

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
