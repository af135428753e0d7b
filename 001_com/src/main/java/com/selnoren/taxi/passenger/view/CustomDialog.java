/*
 * Wraps the platform Dialog so callers can supply their own content through setCustomView, which
 * just calls setContentView.
 */
package com.selnoren.taxi.passenger.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public void setCustomView(View view) {
        setContentView(view);
    }
}
