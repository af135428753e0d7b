/*
 * Handles a page request to show or launch a game from its JSON description. The JSON becomes a
 * GameItem. When isH5Game is true and downOrPlayUrl is present, the user goes to GameInfoActivity
 * with false as the third argument. Otherwise the game becomes an H5GameInfo with the cookie as
 * its source and starts in GameCommonRuntimeActivity, followed by a stats record and a statistics
 * start. A null request or an empty URL shows the parameter error toast and returns an empty
 * string.
 */
package com.didi.sdk.game.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.didi.gc.sdk.R;

import org.json.JSONObject;

import unnamed.DidiLog;
import unnamed.GameItem;
import unnamed.GameSdkManager;
import unnamed.H5GameInfo;
import unnamed.JsBridge;
import unnamed.StatsBuffer;
import unnamed.StatsStarter;

class GameCenterOpenOrDownCallback implements JsBridge.JsHandler {

    final GameCenterActivity gameCenterActivity;

    GameCenterOpenOrDownCallback(GameCenterActivity gameCenterActivity) {
        this.gameCenterActivity = gameCenterActivity;
    }

    @Override
    public String handle(JSONObject obj) {
        DidiLog.debug("----->GameCenterWebActivity openOrDownFunction json=" + obj);
        if (obj == null) {
            Toast.makeText(this.gameCenterActivity.activity, R.string.didi_gcsdk_esgame_common_param_err_empty, Toast.LENGTH_SHORT).show();
            return "";
        }
        GameItem game = new GameItem(obj);
        if (game.isH5Game()) {
            if (TextUtils.isEmpty(game.downOrPlayUrl)) {
                DidiLog.debug("----->web call downloadGame err:" + obj.toString());
                Toast.makeText(this.gameCenterActivity.activity, R.string.didi_gcsdk_esgame_common_param_err_empty, Toast.LENGTH_SHORT).show();
                return "";
            }
            // Unlike GameCenterDownloadOpenHandler, this path never checks needsUpdate and records
            // no statistics.
            GameInfoActivity.startActivity(this.gameCenterActivity.activity, game, false);
        } else {
            H5GameInfo info = game.toH5GameInfo();
            info.setSource(this.gameCenterActivity.mWebViewModel.cookie);
            GameCommonRuntimeActivity.start(this.gameCenterActivity.activity, info);
            if (info != null) {
                StatsBuffer.addRecord("3", info.getId(), StatsBuffer.buildSessionJson(GameSdkManager.getInstance().getEntranceType().getCode(), info.getId(), 0L), "0");
                StatsStarter.startStatistics(this.gameCenterActivity.activity);
            }
        }
        return null;
    }
}
