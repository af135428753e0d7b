package com.mivalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.didi.sdk.game.activity.GameCenterActivity;
import com.didi.sdk.game.activity.GameWebActivity;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.gamecenter.GameCenterManager;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.taxi.activities.PublishActivity;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.wxapi.WXEntryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Publish;
import testsupport.Screens;
import testsupport.StandIn;
import unnamed.UserStore;

/**
 * Opens the game-center plug-in from the running program. From the launcher to the home
 * page, with a passenger logged in as the app logs in, it does the host's part that GameCenterManager
 * holds and no screen calls: registers the share receiver on PublishActivity and opens the game
 * center. Then it follows the plug-in's screens as they route, printing each and saving screenshots
 * under target/screenshots as ProgramStart does: the game list the center's page got from the
 * stand-in server, a game's info page, a game in its runtime, and a share from the game's menu that
 * reaches the WeChat stand-in through the receiver registered here. The page's script, which the
 * host's WebView does not run, is played by handing the bridge what the page would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCenterStart {

    @Test
    public void start() throws Exception {
        PublishActivity publish = Screens.publish();
        Publish.login("13900004444");
        ProgramStart.check(StandIn.await(5000, ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION"))::isLogin), "not logged in");
        ProgramStart.report("g1-" + publish.getClass().getSimpleName(), publish);
        Screens.installWeChat();

        // the plug-in's bundle, started with the App, has its center's address from the config host
        ProgramStart.check(StandIn.await(10000, () -> !TextUtils.isEmpty(UserStore.getInstance(publish).getGameCenterUrl())), "no game center config");
        GameCenterManager.getInstance().registerShareReceiver(publish);
        GameCenterManager.getInstance().openGameCenter(publish);
        Activity game = Screens.next(publish);
        ProgramStart.report("g2-" + game.getClass().getSimpleName(), game);
        GameCenterActivity center = (GameCenterActivity) Screens.next(game);
        ProgramStart.report("g3-" + center.getClass().getSimpleName(), center);

        String url = shadowOf(center.getmCommonWebView()).getLastLoadedUrl();
        String page = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        JSONArray games = new JSONArray(page.substring(page.indexOf("<p>") + 3, page.indexOf("</p>")));
        for (int i = 0; i < games.length(); i++) {
            System.out.println("  game from the stand-in server: " + games.getJSONObject(i).getString("gameName"));
        }
        ProgramStart.check(games.length() == 2, "no game list");
        center.callHandler("openGameInfo", games.getJSONObject(0).toString());
        Activity info = Screens.next(center);
        ProgramStart.report("g4-" + info.getClass().getSimpleName(), info);
        JSONObject cards = games.getJSONObject(1);
        center.callHandler("openGameInfo", cards.toString());
        GameWebActivity run = (GameWebActivity) Screens.next(center);
        ProgramStart.report("g5-" + run.getClass().getSimpleName(), run);

        // the game's page sets up its menu with a WeChat share of the game and opens it
        JSONObject data = new JSONObject().put("share_url", cards.getString("shareUrl"))
                .put("share_title", cards.getString("gameName")).put("share_img_url", cards.getString("iconUrl"));
        run.callHandler("init_entrance", new JSONObject().put("buttons", new JSONArray().put(new JSONObject()
                .put("type", "share_weixin_appmsg").put("name", "WeChat").put("data", data))).toString());
        run.callHandler("invoke_entrance");
        Screens.idle(500);
        Dialog menu = ShadowDialog.getLatestDialog();
        System.out.println("Dialog g6-menu over " + run.getClass().getSimpleName());
        ProgramStart.show(menu.getWindow().getDecorView(), "g6-menu");
        Screens.tapRow((GridView) ((ViewPager) menu.findViewById(R.id.viewPager)).getChildAt(0), 0);

        ProgramStart.check(StandIn.await(10000, () -> shadowOf(publish).peekNextStartedActivity() != null), "no share reached the host");
        Activity share = Screens.next(publish);
        ProgramStart.check(share instanceof WXEntryActivity, "not shared to WeChat: " + share);
        // WeChat's answer comes back to the app's entry activity, which reports the result
        Activity answer = Screens.next(share);
        ProgramStart.check(answer instanceof WXEntryActivity, "no answer from WeChat");
        ProgramStart.check(publish.getString(R.string.social_share_success).equals(ShadowToast.getTextOfLatestToast()), "share not reported");
        System.out.println("Step: \"" + cards.getString("gameName") + "\" shared through the host's receiver to WeChat, which answered: "
                + ShadowToast.getTextOfLatestToast());
        ProgramStart.report("g7-" + publish.getClass().getSimpleName(), publish);
    }
}
