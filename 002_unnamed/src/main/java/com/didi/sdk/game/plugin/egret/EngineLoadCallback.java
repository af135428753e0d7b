/*
 * Download listener for EgretGameEngineRuntime: it turns byte counts into a 0–100 progress value
 * on the runtime's gameView, loads the engine class from the finished zip, and sends failure
 * messages to reportError.
 */
package com.didi.sdk.game.plugin.egret;

import unnamed.DidiLog;
import unnamed.DownloadCallback;
import unnamed.PluginClassLoader;

class EngineLoadCallback implements DownloadCallback {

    final EgretGameEngineRuntime runtime;

    EngineLoadCallback(EgretGameEngineRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public void onProgress(long total, long transfer) {
        if (this.runtime.gameView != null) {
            DidiLog.d("----->EgretGameEngineRuntime call loadCallback onProgress");
            // For example, 512 of 2048 bytes gives 25; a total of 0 gives Infinity, which the
            // clamp turns into 100, or NaN when transfer is also 0, which the int cast turns into
            // 0.
            float progress = transfer * 100.0F / total;
	    if (progress > 100)
		progress = 100;
            this.runtime.gameView.setProgress((int) progress);
        }
    }

    @Override
    public void onComplete(String zipPath) {
        DidiLog.d("----->EgretGameEngineRuntime call loadCallback onSuccess");
        // The class is loaded from the downloaded zip under the plugin name; if it comes back
        // null, createGameEngine reports the error.
        final Class engineClass = PluginClassLoader.getInstance().loadClass(zipPath,
                this.runtime.config.getPluginName(),
              "org.egret.egretframeworknative.engine.EgretGameEngine");
        this.runtime.createGameEngine(engineClass);
    }

    @Override
    public void onFailure(int status, String msg) {
        this.runtime.reportError(msg);
    }

}
