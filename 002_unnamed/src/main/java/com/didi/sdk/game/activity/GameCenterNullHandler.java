/*
 * Bridge handler that ignores its JSON argument and the stored activity, and returns null.
 */
package com.didi.sdk.game.activity;

import org.json.JSONObject;

import unnamed.JsBridge;

class GameCenterNullHandler implements JsBridge.JsHandler {

    final GameCenterActivity gameCenterActivity;

    GameCenterNullHandler(GameCenterActivity gameCenterActivity) {
        this.gameCenterActivity = gameCenterActivity;
    }

    @Override
    public String handle(JSONObject jsonObject) {
        return null;
    }
}
