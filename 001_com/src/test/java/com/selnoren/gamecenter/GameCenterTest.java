package com.selnoren.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.didi.gc.sdk.R;
import com.didi.sdk.game.activity.GameCenterActivity;
import com.didi.sdk.game.activity.GameCommonRuntimeActivity;
import com.didi.sdk.game.activity.GameInfoActivity;
import com.didi.sdk.game.activity.GamePluginRuntimeActivity;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.gamecenter.GameCenterManager;
import com.mivalio.bridge.socialshare.model.KDShareModelCache;
import com.mivalio.bridge.user.PassengerUser;
import com.mivalio.bridge.user.UserInfo;
import com.mivalio.bridge.user.UserSession;
import com.selnoren.gamecenter.activity.GameActivity;
import com.selnoren.gamecenter.app.App;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.zip.ZipFile;

import testsupport.AppRunner;
import testsupport.StandIn;
import com.didi.sdk.game.download.DownloadItem;

import unnamed.DownloadDao;
import unnamed.H5GameInfo;
import unnamed.StatsBuffer;
import unnamed.StatsStarter;
import unnamed.UserStore;

/** The game-center plug-in's jobs, started as the host starts them, against the stand-in server. */
@RunWith(AppRunner.class)
public class GameCenterTest {

    /** The host's screen that opens the game center. */
    private Activity host;

    @BeforeClass
    public static void standIn() {
        StandIn.server();
    }

    /** The logged-in user opens the game center through GameCenterManager; returns the center. */
    private GameCenterActivity openCenter(String mob, String pid, String token) {
        Application app = RuntimeEnvironment.getApplication();
        // the plug-in framework stand-in made the bundle's Application beside the host's
        assertNotNull("bundle started", App.getInstance());
        assertTrue("config fetched", StandIn.await(10000,
                () -> UserStore.getInstance(app).getGameCenterUrl() != null && !UserStore.getInstance(app).getGameCenterUrl().isEmpty()));
        UserInfo user = new UserInfo();
        user.setPid(pid);
        user.setToken(token);
        user.setPassengerInfo(new PassengerUser());
        user.getPassengerInfo().setMob(mob);
        ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).setUser(user);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        GameCenterManager.getInstance().openGameCenter(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        GameActivity start = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GameCenterActivity.class, next).setup().get();
    }

    @Test
    public void gameCenterOpensThePageFromTheStandInConfig() throws Exception {
        GameCenterActivity center = openCenter("13800000000", "pid42", "tok42");
        String url = shadowOf(center.getmCommonWebView()).getLastLoadedUrl();
        // the config host answered (through the proxy) with its own page address
        assertTrue(url, url.startsWith("http://gamesdk.example/index?"));
        assertTrue(url, url.contains("gc_phone=13800000000"));
        assertTrue(url, url.contains("gc_bizuid=pid42"));
        assertTrue(url, url.contains("gc_token=tok42"));

        center.callHandler("cacheUserInfo", "{\"ticket\":\"t1\",\"uid\":\"u1\"}");
        assertEquals("u1", UserStore.getInstance(center).getUserUid());
        assertEquals("t1", UserStore.getInstance(center).getUserTicket());
        // a page of another site that the view goes on to reaches none of the handlers
        center.getmCommonWebView().loadUrl("http://other.example/news");
        center.callHandler("cacheUserInfo", "{\"ticket\":\"t9\",\"uid\":\"u9\"}");
        assertEquals("u1", UserStore.getInstance(center).getUserUid());
    }

    @Test
    public void gameCenterRecreatedOnRotationLoadsItsPageWithTheParamsOnce() throws Exception {
        GameCenterActivity center = openCenter("13800000008", "pid8", "tok8");
        // a rotation relaunches the activity with the same intent object
        GameCenterActivity rotated = Robolectric.buildActivity(GameCenterActivity.class, center.getIntent()).setup().get();
        String url = shadowOf(rotated.getmCommonWebView()).getLastLoadedUrl();
        assertEquals(url, url.indexOf("gc_phone="), url.lastIndexOf("gc_phone="));
    }

    @Test
    public void aNewConfigVersionReplacesTheStoredPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        openCenter("13800000007", "pid7", "tok7");
        UserStore store = UserStore.getInstance(app);
        store.setGameCenterVersion("0.1");
        store.setGameCenterTitle("Old center");
        store.setGameCenterUrl("http://old.example/index");
        // the next start fetches the config again; its version differs, so its page is kept
        unnamed.GameSdk.init(app);
        assertTrue("new config saved", StandIn.await(10000, () -> !"http://old.example/index".equals(store.getGameCenterUrl())));
        String url = shadowOf(openCenter("13800000007", "pid7", "tok7").getmCommonWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://gamesdk.example/index?"));
    }

    @Test
    public void gameInfoDownloadsTheApkWithProgressThenInstalls() throws Exception {
        GameCenterActivity center = openCenter("13800000001", "pid1", "tok1");
        center.callHandler("openGameInfo", new JSONObject().put("gameId", "a1").put("gameName", "Apk").put("gameType", 5)
                .put("packageName", "com.example.standin.puzzle").put("gameInfoUrl", "http://g.gamecenter.example/m/game?id=a1")
                .put("downOrPlayUrl", "http://g.gamecenter.example/download/game.apk").toString());
        Intent info = shadowOf(center).getNextStartedActivity();
        assertEquals(GameInfoActivity.class.getName(), info.getComponent().getClassName());
        GameInfoActivity gi = Robolectric.buildActivity(GameInfoActivity.class, info).setup().get();
        final TextView button = (TextView) gi.findViewById(R.id.didi_gcsdk_stateChangeBtn);
        final String install = gi.getString(R.string.didi_gcsdk_esgame_download_install);
        Thread.sleep(900); // the button ignores clicks within 800 ms of the last one
        testsupport.Screens.tap(button);
        // the button reads "install" only once the progress has reached the whole length
        assertTrue("downloaded", StandIn.await(15000, () -> install.contentEquals(button.getText())));
        testsupport.Screens.seen(button);
        DownloadItem saved = null;
        for (Object o : new DownloadDao(gi).queryAll()) {
            if ("a1".equals(((DownloadItem) o).appId)) saved = (DownloadItem) o;
        }
        assertNotNull("kept by DownloadDao", saved);
        assertEquals(DownloadItem.DownloadState.SUCCESS, saved.getState());
        File apk = new File(saved.getFilePath());
        assertEquals(apk.length(), saved.fileLength);
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("META-INF/MANIFEST.MF"));
        }

        Thread.sleep(900);
        testsupport.Screens.tap(button);
        Intent intent = shadowOf(gi).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(apk.getPath(), intent.getData().getPath());
    }

    @Test
    public void h5GameRunsWithItsFloatMenuAndAddsAShortcut() throws Exception {
        GameCenterActivity center = openCenter("13800000002", "pid2", "tok2");
        center.callHandler("cacheUserInfo", "{\"ticket\":\"t2\",\"uid\":\"u2\"}");
        center.callHandler("enterGame", new JSONObject().put("ID", "g2").put("name", "Cards")
                .put("url", "http://g.gamecenter.example/game/play?id=g2").put("icon", "http://g.gamecenter.example/share/g2.png")
                .put("shareUrl", "http://g.gamecenter.example/m/game?id=g2").toString());
        Intent h5 = shadowOf(center).getNextStartedActivity();
        assertEquals(GameCommonRuntimeActivity.class.getName(), h5.getComponent().getClassName());
        GameCommonRuntimeActivity game = Robolectric.buildActivity(GameCommonRuntimeActivity.class, h5).setup().get();
        String url = shadowOf(game.getmCommonWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://g.gamecenter.example/game/play?id=g2&appId=g2&token=t2"));
        assertTrue(url, url.contains("uid=u2"));

        View menu = game.findViewById(R.id.didi_gcsdk_collect);
        assertFalse(menu.isShown());
        testsupport.Screens.tap(game.findViewById(1));
        assertTrue("float menu open", menu.isShown());
        testsupport.Screens.tap(menu);
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue("shortcut asked for", StandIn.await(10000, () -> shortcut(app) != null));
        Intent shortcut = shortcut(app);
        assertEquals("Cards", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("http://g.gamecenter.example/game/play?id=g2", launch.getStringExtra("url"));
        assertEquals("g2", launch.getStringExtra("ID"));
    }

    private static Intent shortcut(Application app) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) return i;
        }
        return null;
    }

    @Test
    public void shareAndLoginRequestsReachTheHost() throws Exception {
        GameCenterActivity center = openCenter("13800000003", "pid3", "tok3");
        GameCenterManager.getInstance().registerShareReceiver(host);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(host.getPackageManager()).installPackage(wechat);
        center.callHandler("share_weixin_timeline", new JSONObject().put("share_url", "http://g.gamecenter.example/m/game?id=g1")
                .put("share_title", "Puzzle").put("share_content", "Play it").put("share_img_url", "http://g.gamecenter.example/share/g1.png").toString());
        // the share image is fetched first, then the host's WeChat facade shares to Moments
        assertTrue("moments share", StandIn.await(10000, () -> shadowOf(host).peekNextStartedActivity() != null));
        assertEquals("Loading…", ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.selnoren.taxi.passenger.R.id.tv_message)).getText().toString());
        Intent moments = shadowOf(host).getNextStartedActivity();
        assertEquals("com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_TIMELINE_LINK", moments.getAction());
        assertEquals("com.selnoren.taxi.passenger.wxapi.WXEntryActivity", moments.getComponent().getClassName());
        assertEquals("Puzzle", KDShareModelCache.getInstance().getKdShareWechatLinkModel().title);
        assertEquals("Play it", KDShareModelCache.getInstance().getKdShareWechatLinkModel().description);
        assertEquals("http://g.gamecenter.example/m/game?id=g1", KDShareModelCache.getInstance().getKdShareWechatLinkModel().url);
        assertNotNull(KDShareModelCache.getInstance().getKdShareWechatLinkModel().icon);

        center.callHandler("share_weixin_appmsg", new JSONObject().put("share_url", "http://g.gamecenter.example/m/game?id=g2").toString());
        assertTrue("chat share", StandIn.await(2000, () -> shadowOf(host).peekNextStartedActivity() != null));
        assertEquals("com.selnoren.taxi.passenger.SHARE_TYPE_WECHAT_FRIEND_LINK", shadowOf(host).getNextStartedActivity().getAction());
        assertEquals("http://g.gamecenter.example/m/game?id=g2", KDShareModelCache.getInstance().getKdShareWechatLinkModel().url);

        center.callHandler("callNativeLogin", "{}");
        Intent login = new Intent("PLUGIN_NEED_LOGIN_ACTION");
        assertTrue(StandIn.await(2000, () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> login.getAction().equals(i.getAction()))));
        assertTrue("the host takes it", shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(login));
    }

    @Test
    public void wechatLinkWithoutWeChatKeepsTheCenterOpen() throws Exception {
        GameCenterActivity center = openCenter("13800000007", "pid7", "tok7");
        // this device has no app for weixin: links
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        WebView page = center.getmCommonWebView();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://dl/moments"));
        assertFalse(center.isFinishing());
    }

    /** Starts an engine game as the center does and returns the view the engine put in its container. */
    private static ViewGroup runEngine(String plugin) throws Exception {
        H5GameInfo game = H5GameInfo.fromJson(new JSONObject().put("ID", "p-" + plugin).put("name", plugin)
                .put("url", "http://g.gamecenter.example/game/play?id=" + plugin).put("plugin_name", plugin).put("gameId", "77")
                .put("icon", "http://g.gamecenter.example/share/g2.png")
                .put("egret_game_load_url", "http://g.gamecenter.example/game/load?id=" + plugin));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePluginRuntimeActivity.class);
        intent.putExtra(GamePluginRuntimeActivity.GAME_EXTRA, game);
        GamePluginRuntimeActivity activity = Robolectric.buildActivity(GamePluginRuntimeActivity.class, intent).setup().get();
        final ViewGroup container = (ViewGroup) activity.findViewById(R.id.didi_gcsdk_gamePlayerContainer);
        assertTrue(plugin + " engine view shown", StandIn.await(15000, () -> text(container).length() > 0));
        return container;
    }

    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The text file of the engine package the stand-in server made, as the loader unpacked it. */
    private static String unpacked(String plugin) throws Exception {
        File f = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), plugin), "stand-in.txt");
        return f.exists() ? new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8") : "";
    }

    @Test
    public void layaEngineGameRuns() throws Exception {
        openCenter("13800000004", "pid4", "tok4");
        ViewGroup container = runEngine("laya");
        assertTrue(text(container), text(container).contains("http://games.layabox.com/2/index.html"));
        assertEquals("l.2.0", UserStore.getInstance(container.getContext()).getLayaPluginVersion());
        assertTrue(unpacked("laya"), unpacked("laya").startsWith("package laya_v120.zip "));
    }

    /** An engine package that cannot be downloaded: the game opens as a page instead of loading forever. */
    @Test
    public void engineThatCannotBeDownloadedOpensTheGamePage() throws Exception {
        openCenter("13800000004", "pid4", "tok4");
        // a folder stands where the loader saves the package
        assertTrue(new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "laya"), "laya_v120.zip").mkdirs());
        H5GameInfo game = H5GameInfo.fromJson(new JSONObject().put("ID", "p-laya").put("name", "laya")
                .put("url", "http://g.gamecenter.example/game/play?id=laya").put("plugin_name", "laya").put("gameId", "77"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePluginRuntimeActivity.class);
        intent.putExtra(GamePluginRuntimeActivity.GAME_EXTRA, game);
        GamePluginRuntimeActivity activity = Robolectric.buildActivity(GamePluginRuntimeActivity.class, intent).setup().get();
        assertTrue("the game's page opens", StandIn.await(15000, () -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(GameCommonRuntimeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void egretEngineGameRunsFromThePluginConfig() throws Exception {
        openCenter("13800000005", "pid5", "tok5");
        ViewGroup container = runEngine("egret");
        assertTrue(text(container), text(container).contains("77"));
        assertTrue(text(container), text(container).contains("http://g.gamecenter.example/game/load?id=egret"));
        // the plug-in config's version and package address, as the stand-in config host gave them
        assertEquals("1.0", UserStore.getInstance(container.getContext()).getEgretPluginVersion());
        assertTrue(unpacked("egret"), unpacked("egret").startsWith("package egret_1.0.zip "));
    }

    @Test
    public void egretGameOpenedFromItsShortcutRunsWithItsGameId() throws Exception {
        openCenter("13800000007", "pid7", "tok7");
        GamePluginRuntimeActivity game = (GamePluginRuntimeActivity) runEngine("egret").getContext();
        testsupport.Screens.tap(game.findViewById(1));
        testsupport.Screens.tap(game.findViewById(R.id.didi_gcsdk_collect));
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue("shortcut asked for", StandIn.await(10000, () -> shortcut(app) != null));
        // the launcher starts the game with the shortcut's own intent
        Intent launch = shortcut(app).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        GamePluginRuntimeActivity again = Robolectric.buildActivity(GamePluginRuntimeActivity.class, launch).setup().get();
        final ViewGroup container = (ViewGroup) again.findViewById(R.id.didi_gcsdk_gamePlayerContainer);
        assertTrue(text(container), StandIn.await(15000, () -> text(container).contains("Egret: 77 ")));
    }

    @Test
    public void statsAreUploadedAndClearedOnlyOnceSent() throws Exception {
        GameCenterActivity center = openCenter("13800000006", "pid6", "tok6");
        center.callHandler("cacheUserInfo", "{\"ticket\":\"t6\",\"uid\":\"u6\"}");
        StatsBuffer.addRecord("9", "g6", "{}", "0");
        StatsBuffer.addRecord("", "dropped", "{}", "0");
        final String record = "&tp=51&at=9&rs=g6&dt={}&pr=0";
        assertTrue(StatsBuffer.buildPayload(center).contains(record));
        assertTrue(StatsBuffer.buildPayload(center).startsWith("uuid=u6&os="));
        StatsStarter.startStatistics(center);
        assertTrue("log host got the stats", StandIn.await(10000, () -> uploaded(record)
                && !StatsBuffer.buildPayload(center).contains(record)));
        for (String body : StandIn.server().received("/upload")) assertTrue(body, !body.contains("dropped"));
    }

    @Test
    public void statsRecordedWhileASendIsOnItsWayStayForTheNext() throws Exception {
        GameCenterActivity center = openCenter("13800000009", "pid9", "tok9");
        StatsBuffer.addRecord("9", "g8", "{}", "0");
        StatsStarter.startStatistics(center);
        // recorded after the payload went out, before its answer
        StatsBuffer.addRecord("9", "g8later", "{}", "0");
        assertTrue("log host got the stats", StandIn.await(10000, () -> uploaded("&rs=g8&")
                && !StatsBuffer.buildPayload(center).contains("&rs=g8&")));
        assertTrue(StatsBuffer.buildPayload(center).contains("&rs=g8later&"));
    }

    private static boolean uploaded(String part) {
        for (String body : StandIn.server().received("/upload")) {
            if (body.contains(part)) return true;
        }
        return false;
    }
}
