/*
 * Runnable that GameWebToolCallback posts when a login becomes invalid. When run, it finishes all
 * activities tracked by ActivityTracker, not only the web activity.
 */
package com.didi.sdk.game.activity;

import unnamed.ActivityTracker;

class GameWebLoginInvalidRunnable implements Runnable {

    final GameWebToolCallback toolCallback;

    GameWebLoginInvalidRunnable(GameWebToolCallback gameWebToolCallback) {
        this.toolCallback = gameWebToolCallback;
    }

    @Override
    public void run() {
        ActivityTracker.getInstance().finishAll();
    }
}
