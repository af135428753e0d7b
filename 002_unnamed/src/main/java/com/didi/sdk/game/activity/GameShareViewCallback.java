/*
 * Page listener that GameCenterShareHandler gives to the share dialog; only onShare does work, and
 * every other callback is empty. On a share, if a bridge and a callback name exist, it schedules
 * GameShareCallbackRunnable two seconds later. It then hands the content to the SDK's
 * ShareLauncher if one is configured.
 */
package com.didi.sdk.game.activity;

import android.os.Handler;
import android.text.TextUtils;

import java.util.List;

import unnamed.DidiLog;
import unnamed.GameConfig;
import unnamed.GameSdkManager;
import unnamed.ShareButton;
import unnamed.ShareContent;
import unnamed.ShareLauncher;
import unnamed.WebPageListener;

class GameShareViewCallback implements WebPageListener {

    final GameCenterShareHandler shareHandler;

    private final String callbackName;

    GameShareViewCallback(GameCenterShareHandler gameCenterShareHandler, String callback) {
        this.shareHandler = gameCenterShareHandler;
        this.callbackName = callback;
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onShare(ShareContent shareContent) {
        DidiLog.debug("------>showShareView");
        if (!(this.shareHandler.gameCenterActivity.javascriptBridge == null || TextUtils.isEmpty(this.callbackName))) {
            // new Handler() binds to the calling thread's Looper, so onShare must run on a thread
            // that has one.
            new Handler().postDelayed(new GameShareCallbackRunnable(this, this.callbackName), 2000);
        }
        ShareLauncher shareLauncher = GameSdkManager.getInstance().getShareLauncher();
        // With no ShareLauncher configured the share is skipped, but the page callback has already
        // been scheduled.
        if (shareLauncher != null) {
            shareLauncher.share(this.shareHandler.gameCenterActivity.activity, shareContent);
        }
    }

    @Override
    public void onReLogin(GameConfig gameConfig) {
    }

    @Override
    public void onNavigate(ShareButton shareButton) {
    }

    @Override
    public void onInvoke(List list, String entranceIcon) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onEntranceInvoke() {
    }

    @Override
    public void onEntranceHide() {
    }

    @Override
    public void onPageClose() {
    }
}
