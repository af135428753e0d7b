/*
 * Launches a game the page asks for. The JSON becomes an H5GameInfo tagged with the web view
 * model's cookie as its source. It opens in GamePluginRuntimeActivity when it names a plugin and
 * in GameCommonRuntimeActivity otherwise. A stats record is then buffered and statistics are
 * started, and null is returned.
 */
package com.didi.sdk.game.activity;

import android.text.TextUtils;

import org.json.JSONObject;

import unnamed.DidiLog;
import unnamed.GameSdkManager;
import unnamed.H5GameInfo;
import unnamed.JsBridge;
import unnamed.StatsBuffer;
import unnamed.StatsStarter;

class GameCenterEnterGameHandler implements JsBridge.JsHandler {

    final GameCenterActivity gameCenterActivity;

    GameCenterEnterGameHandler(GameCenterActivity gameCenterActivity) {
        this.gameCenterActivity = gameCenterActivity;
    }

    @Override
    public String handle(JSONObject jsonObject) {
        DidiLog.debug("----->enterGame json=" + jsonObject);
        H5GameInfo h5GameInfo = H5GameInfo.fromJson(jsonObject);
        h5GameInfo.setSource(this.gameCenterActivity.mWebViewModel.cookie);
        // An empty or missing plugin name selects the common runtime; any non-empty name selects
        // the plugin runtime.
        if (TextUtils.isEmpty(h5GameInfo.getPluginName())) {
            GameCommonRuntimeActivity.start(this.gameCenterActivity.activity, h5GameInfo);
        } else {
            GamePluginRuntimeActivity.startActivity(this.gameCenterActivity.activity, h5GameInfo);
        }
        if (h5GameInfo != null) {
            StatsBuffer.addRecord("3", h5GameInfo.getId(), StatsBuffer.buildSessionJson(GameSdkManager.getInstance().getEntranceType().getCode(), h5GameInfo.getId(), 0L), "0");
            StatsStarter.startStatistics(this.gameCenterActivity.activity);
        }
        return null;
    }
}
