package com.mivalio.biz.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mivalio.biz.taxi.common.ApplicationVersionManager;
import com.mivalio.bridge.tcp.CoreService;
import com.mivalio.ui.common.components.receiver.BootCompletedReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import cn.trinea.android.download.DownloadService;
import testsupport.AppRunner;
import testsupport.Passenger;
import testsupport.StandIn;

/** Version update (download, notify, install) and the start after boot. */
@RunWith(AppRunner.class)
public class KDVersionUpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the App's own start-up work (its version check among it) finish and forgets the services it started. */
    private void settle() {
        StandIn.await(3000, () -> false);
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    @Test
    public void updateDownloadsThePackageAndOffersToInstallIt() throws Exception {
        settle();
        Intent start = new Intent(app, KDVersionUpdateService.class);
        start.putExtra(KDVersionUpdateService.KEY_URL, StandIn.base() + "/download/passenger.apk");
        start.putExtra(KDVersionUpdateService.KEY_NOTI, true);
        Robolectric.buildService(KDVersionUpdateService.class, start).create().startCommand(0, 1);
        assertTrue(KDVersionUpdateService.downloading);
        Intent download = shadowOf(app).getNextStartedService();
        assertNotNull(download);
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(StandIn.await(15000, () -> !KDVersionUpdateService.downloading));
        Notification done = shadowOf(nm).getNotification(1000);
        assertNotNull(done);
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().contains("/temp"));
        // the stand-in's package is no installable package: it is not newer, so the download is dropped
        assertFalse(new File(install.getData().getPath()).exists());
    }

    @Test
    public void anUpdateAskedForAgainAfterTheLastDownloadWasClearedIsDownloaded() throws Exception {
        settle();
        Intent start = new Intent(app, KDVersionUpdateService.class);
        start.putExtra(KDVersionUpdateService.KEY_URL, StandIn.base() + "/download/passenger.apk");
        start.putExtra(KDVersionUpdateService.KEY_NOTI, false);
        ServiceController<KDVersionUpdateService> update = Robolectric.buildService(KDVersionUpdateService.class, start);
        update.create().startCommand(0, 1);
        assertNotNull(shadowOf(app).getNextStartedService());
        // the next check that finds a newer build clears the unfinished download; the passenger then asks for the update
        ApplicationVersionManager.clearLastDownload(app);
        start.putExtra(KDVersionUpdateService.KEY_NOTI, true);
        update.withIntent(start).startCommand(0, 2);
        Intent download = shadowOf(app).getNextStartedService();
        assertNotNull(download);
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        assertTrue(StandIn.await(15000, () -> !KDVersionUpdateService.downloading));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(Intent.ACTION_VIEW, shadowOf(shadowOf(nm).getNotification(1000).contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void afterBootTheServiceStartsOnlyForALoggedInPassenger() throws Exception {
        settle();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        new BootCompletedReceiver().onReceive(app, boot);
        assertNull(shadowOf(app).getNextStartedService());
        Passenger.login("13800000701");
        new BootCompletedReceiver().onReceive(app, boot);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        assertFalse(shadowOf(app).getReceiversForIntent(boot).isEmpty());
    }
}
