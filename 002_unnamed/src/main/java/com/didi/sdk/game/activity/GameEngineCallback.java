/*
 * Engine view callback for GamePluginRuntimeActivity. When loading starts, it closes the progress
 * dialog. On error, it closes the dialog and then calls redirectH5GameActivity.
 */
package com.didi.sdk.game.activity;

import unnamed.ViewCallback;
import unnamed.LogUtil;

class GameEngineCallback implements ViewCallback {
    private final GamePluginRuntimeActivity activity;

    GameEngineCallback(GamePluginRuntimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewReady() {
        // Readiness only logs; the progress dialog is closed in onLoadStart.
        LogUtil.debug("----->GameEngineRuntimeActivity onSuccess");
    }

    @Override
    public void onError(String msg) {
        LogUtil.debug("----->GameEngineRuntimeActivity onError");
        this.activity.cancelProgressDialog();
        this.activity.redirectH5GameActivity();
    }

    @Override
    public void onLoadStart() {
        LogUtil.debug("----->GameEngineRuntimeActivity onStart");
        this.activity.cancelProgressDialog();
    }
}
