/*
 * Bridge handler that answers any request with the fixed string "1" and ignores its argument.
 */
package com.didi.sdk.game.activity;

import org.json.JSONObject;

import unnamed.JsBridge;

class GameCenterVersionHandler implements JsBridge.JsHandler {

    final GameCenterActivity gameCenterActivity;

    GameCenterVersionHandler(GameCenterActivity gameCenterActivity) {
        this.gameCenterActivity = gameCenterActivity;
    }

    @Override
    public String handle(JSONObject obj) {
        return "1";
    }
}
