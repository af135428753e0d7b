/*
 * Replies to the page's parameter request with the JSON string from GcParams.buildJsonParams,
 * logging it first; the request object is not read.
 */
package com.didi.sdk.game.activity;

import org.json.JSONObject;

import unnamed.DidiLog;
import unnamed.GcParams;
import unnamed.JsBridge;

class GameCenterParamsHandler implements JsBridge.JsHandler {

    final GameCenterActivity gameCenterActivity;

    GameCenterParamsHandler(GameCenterActivity gameCenterActivity) {
        this.gameCenterActivity = gameCenterActivity;
    }

    @Override
    public String handle(JSONObject obj) {
        String result = GcParams.buildJsonParams();
        DidiLog.debug("----->getGameCenterParams req json data:" + result);
        return result;
    }
}
