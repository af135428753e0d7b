/*
 * Routes clicks from the floating game menu by view id. Exit releases the engine and then finishes
 * the activity, collect creates a desktop shortcut, and share does nothing here.
 */
package com.didi.sdk.game.activity;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.didi.gc.sdk.R;

class MenuClickListener implements View.OnClickListener {
    private final GamePluginRuntimeActivity activity;

    MenuClickListener(GamePluginRuntimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.didi_gcsdk_exit) {
            this.activity.releaseEgretGameEngin();
            this.activity.finish();
        } else if (v.getId() != R.id.didi_gcsdk_share) {
            if (v.getId() == R.id.didi_gcsdk_collect) {
                this.activity.createDesktopShortcut();
            } else if (v.getId() == 1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v
                        .getLayoutParams();
                if (lp.leftMargin < 0) {
                    lp.leftMargin = 0;
                    v.setLayoutParams(lp);
                } else if (lp.rightMargin < 0) {
                    Log.i("msg", "onMenuItemClickListener-onClick-2");
                    lp.rightMargin = 0;
                    v.setLayoutParams(lp);
                } else {
                    this.activity.changeMenuDrawerVisibility();
                }
            }
        }
    }
}
