package com.selnoren.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.gc.sdk.R;
import com.didi.sdk.game.activity.GameCenterActivity;
import com.didi.sdk.game.activity.GameCommonRuntimeActivity;
import com.didi.sdk.game.activity.GameInfoActivity;
import com.didi.sdk.game.activity.GamePluginRuntimeActivity;
import com.selnoren.gamecenter.activity.GameActivity;
import com.selnoren.gamecenter.app.App;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import testsupport.StandIn;
import com.didi.sdk.game.download.DownloadItem;

import unnamed.DownloadDao;
import unnamed.H5GameInfo;
import unnamed.StatsBuffer;
import unnamed.StatsStarter;
import unnamed.UserStore;

/** The game-center plug-in's jobs, started as the host starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class GameCenterTest {

    @BeforeClass
    public static void standIn() {
        StandIn.server();
    }

    /** GameActivity with the extras GameCenterManager.openGameCenter passes; returns the center. */
    private static GameCenterActivity openCenter(String mob, String pid, String token) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue("config fetched", StandIn.await(10000,
                () -> UserStore.getInstance(app).getGameCenterUrl() != null && !UserStore.getInstance(app).getGameCenterUrl().isEmpty()));
        Intent intent = new Intent();
        intent.setClassName(app, "com.selnoren.gamecenter.activity.GameActivity");
        intent.putExtra("KEY_USER_MOB", mob);
        intent.putExtra("KEY_USER_PID", pid);
        intent.putExtra("KEY_USER_TOKEN", token);
        GameActivity start = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(GameCenterActivity.class, next).setup().get();
    }

    private static List<Intent> listen(String... actions) {
        final List<Intent> got = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter();
        for (String a : actions) filter.addAction(a);
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter, Context.RECEIVER_EXPORTED);
        return got;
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
        button.performClick();
        // the button reads "install" only once the progress has reached the whole length
        assertTrue("downloaded", StandIn.await(15000, () -> install.contentEquals(button.getText())));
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
        button.performClick();
        Intent intent = shadowOf(gi).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(apk.getPath(), intent.getData().getPath());
    }
}
