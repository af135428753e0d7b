/*
 * Answers a page query about which games are installed. For each object in the request's games
 * array, it looks up the package named by packageName and writes back isInstall as 1 or 0. For an
 * installed package it also writes the installed versionCode as gameVersionCode. The request
 * object is changed in place and returned as a string.
 */
package com.didi.sdk.game.activity;

import android.content.pm.PackageInfo;
import android.widget.Toast;

import com.didi.gc.sdk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInstallUtils;
import unnamed.JsBridge;

class GameCenterInstallStateHandler implements JsBridge.JsHandler {

    final GameCenterActivity gameCenterActivity;

    GameCenterInstallStateHandler(GameCenterActivity gameCenterActivity) {
        this.gameCenterActivity = gameCenterActivity;
    }

    @Override
    public String handle(JSONObject object) {
        if (object == null) {
            Toast.makeText(this.gameCenterActivity.activity, R.string.didi_gcsdk_esgame_common_param_err_empty, Toast.LENGTH_SHORT).show();
            return "";
        }
        int gameCount;
        PackageInfo packageInfo;
        JSONArray gameArray = object.optJSONArray("games");
        // A missing games array counts as zero games, so the request is echoed back unchanged.
        if (gameArray == null) {
            gameCount = 0;
        } else {
            gameCount = gameArray.length();
        }
        for (int i = 0; i < gameCount; i++) {
            JSONObject gameObj = gameArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped and left as they are in the reply.
            if (gameObj != null) {
                packageInfo = AppInstallUtils.getPackageInfo(gameObj.optString("packageName"));
                if (packageInfo != null) {
                    try {
                        // Example: an entry {packageName: p} for an installed package with
                        // versionCode 7 becomes {packageName: p, gameVersionCode: 7, isInstall:
                        // 1}. A put failure only prints a stack trace, and the loop moves on.
                        gameObj.put("gameVersionCode", packageInfo.versionCode);
                        gameObj.put("isInstall", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        gameObj.put("isInstall", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return object.toString();
    }
}
