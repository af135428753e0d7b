package com.mivalio.biz.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivalio.biz.taxi.common.ApplicationVersionManager;
import com.mivalio.bridge.BridgeFactory;
import com.mivalio.bridge.cache.sharedpreference.KDPreferenceManager;
import com.mivalio.bridge.user.UserSession;
import com.mivalio.ui.taxi.activities.PublishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import cn.trinea.android.download.DownloadManager;
import cn.trinea.android.download.DownloadService;
import testsupport.AppRunner;
import testsupport.StandIn;

/** The version update: the home page's update check, on Wi-Fi, downloads the offered build from the server. */
@RunWith(AppRunner.class)
public class VersionUpdateTest {

    @Test
    public void theHomePageUpdateCheckDownloadsTheOfferedBuild() throws Exception {
        StandIn.server();
        // no one logged in (an earlier test's user would bring the push channel in)
        ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).setUser(null);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Robolectric.buildActivity(PublishActivity.class).setup();
        // the located city's update check is answered with a newer build, which the page downloads at once
        assertTrue("update service started", StandIn.await(15000, () -> started(app, KDVersionUpdateService.class) != null));
        KDVersionUpdateService service = Robolectric.buildService(KDVersionUpdateService.class,
                started(app, KDVersionUpdateService.class)).create().startCommand(0, 1).get();
        Intent download = started(app, DownloadService.class);
        assertNotNull("download service started", download);
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        assertTrue("downloaded", StandIn.await(15000, () -> !KDVersionUpdateService.downloading));

        File apk = new File(ApplicationVersionManager.getLastApkDownloadFilePath());
        long id = ((KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE"))
                .getKDPreferenceDefault().getLastApkDownloadId();
        DownloadManager dm = new DownloadManager(service);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, dm.getStatusById(id));
        try (ZipFile zip = new ZipFile(apk)) {
            String made = new String(zip.getInputStream(zip.getEntry("assets/stand-in.txt")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(made, made.startsWith("package passenger_"));
        }

        // the next check that finds a newer build clears this download first
        ApplicationVersionManager.clearLastDownload(app);
        assertFalse(apk.exists());
        assertEquals(-1, dm.getStatusById(id));
    }

    @Test
    public void aDownloadPausedWhenWifiDropsGoesOnWhenWifiReturns() throws Exception {
        StandIn.server();
        ((UserSession) BridgeFactory.get("com.selnoren.taxi.passenger.USER_SESSION")).setUser(null);
        Application app = RuntimeEnvironment.getApplication();
        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        Robolectric.buildActivity(PublishActivity.class).setup();
        assertTrue("update service started", StandIn.await(15000, () -> started(app, KDVersionUpdateService.class) != null));
        Robolectric.buildService(KDVersionUpdateService.class, started(app, KDVersionUpdateService.class)).create().startCommand(0, 1);
        // Wi-Fi drops before the download runs, so the silent download pauses
        setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        ServiceController<DownloadService> downloads = Robolectric.buildService(DownloadService.class, started(app, DownloadService.class));
        downloads.create().startCommand(0, 1);
        StandIn.await(1000, () -> false);
        DownloadManager dm = new DownloadManager(app);
        KDPreferenceManager prefs = (KDPreferenceManager) BridgeFactory.get("com.selnoren.taxi.passenger.SHARED_PREFERENCE");
        assertEquals(DownloadManager.STATUS_PAUSED, dm.getStatusById(prefs.getKDPreferenceDefault().getLastApkDownloadId()));

        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        downloads.withIntent(started(app, DownloadService.class)).startCommand(0, 2);
        assertTrue("downloaded", StandIn.await(15000, () -> !KDVersionUpdateService.downloading));
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, dm.getStatusById(prefs.getKDPreferenceDefault().getLastApkDownloadId()));
    }

    private static void setNetwork(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.await(200, () -> false);
    }

    /** The latest start of the service. */
    private static Intent started(Application app, Class<?> service) {
        Intent last = null;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) last = i;
        }
        return last;
    }
}
