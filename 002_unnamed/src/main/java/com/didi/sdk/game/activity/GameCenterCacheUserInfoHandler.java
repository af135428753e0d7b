/*
 * Stores the ticket and uid sent by the web page into the shared UserStore for the game center
 * activity, and returns null with no reply data.
 */
package com.didi.sdk.game.activity;

import org.json.JSONObject;

import unnamed.DidiLog;
import unnamed.JsBridge;
import unnamed.UserStore;

class GameCenterCacheUserInfoHandler implements JsBridge.JsHandler {

    final GameCenterActivity gameCenterActivity;

    GameCenterCacheUserInfoHandler(GameCenterActivity gameCenterActivity) {
        this.gameCenterActivity = gameCenterActivity;
    }

    @Override
    public String handle(JSONObject obj) {
        DidiLog.debug("----->cacheUserInfo jsonObject:" + obj);
        // Missing keys are stored as empty strings, which overwrite any value saved earlier.
        UserStore.getInstance(this.gameCenterActivity.activity).setUserTicket(obj.optString("ticket", ""));
        UserStore.getInstance(this.gameCenterActivity.activity).setUserUid(obj.optString("uid", ""));
        return null;
    }
}
