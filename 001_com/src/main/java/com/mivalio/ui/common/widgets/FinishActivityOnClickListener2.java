/*
 * Closes the activity held in its field on click, unless Utils.isFastDoubleClick returns true; the
 * field must be set before any click.
 */
package com.mivalio.ui.common.widgets;

import android.app.Activity;
import android.view.View;

import com.mivalio.bridge.util.Utils;

final class FinishActivityOnClickListener2 implements View.OnClickListener {
    Activity activity;

    @Override
    public void onClick(View v) {
        if (!Utils.isFastDoubleClick()) {
            this.activity.finish();
        }
    }
}
