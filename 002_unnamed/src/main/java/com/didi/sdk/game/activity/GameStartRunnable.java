/*
 * Starts the runtime named by the activity's mGamePluginName, either "egret" or "laya". Any other
 * value, null included, starts nothing.
 */
package com.didi.sdk.game.activity;

class GameStartRunnable implements Runnable {
	private final GamePluginRuntimeActivity activity;

	GameStartRunnable(GamePluginRuntimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if ("egret".equals(this.activity.mGamePluginName)) {
			this.activity.startEgretGameRuntime();
        } else if ("laya".equals(this.activity.mGamePluginName)) {
            this.activity.startLayaGameRuntime();
        }
	}
}
