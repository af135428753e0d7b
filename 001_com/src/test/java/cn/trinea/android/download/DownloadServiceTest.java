package cn.trinea.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppRunner;
import testsupport.StandIn;

/** The download service's error path (the version update's download itself is in VersionUpdateTest). */
@RunWith(AppRunner.class)
public class DownloadServiceTest {

    @Test
    public void aDownloadThatCannotBeWrittenFailsAndStillCompletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> completed = new ArrayList<Intent>();
        // registered globally, as KDVersionUpdateService does
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add(intent);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETED));
        File blocker = new File(app.getCacheDir(), "update-blocker");
        assertTrue(blocker.createNewFile());
        long id = new DownloadManager(app).enqueue(new DownloadManager.Request(Uri.parse(StandIn.base() + "/download/passenger.apk"))
                .setDestinationUri(Uri.fromFile(new File(blocker, "temp2.apk"))));
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("service started", start);
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertTrue("completed", StandIn.await(15000, () -> !completed.isEmpty()));
        assertEquals(id, completed.get(0).getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        assertEquals(DownloadManager.STATUS_FAILED, new DownloadManager(app).getStatusById(id));
    }

    @Test
    public void aTaskPausedBeforeItsThreadStartsStaysPaused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> completed = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add(intent);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETED));
        File apk = new File(app.getCacheDir(), "paused.apk");
        DownloadManager manager = new DownloadManager(app);
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse(StandIn.base() + "/download/passenger.apk"))
                .setDestinationUri(Uri.fromFile(apk)));
        Intent start = shadowOf(app).getNextStartedService();
        // paused while pending, as the update service does when Wi-Fi goes
        manager.pauseDownload(new long[]{id});
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertFalse("completed", StandIn.await(3000, () -> !completed.isEmpty()));
        assertEquals(DownloadManager.STATUS_PAUSED, manager.getStatusById(id));
        assertFalse("downloaded", apk.exists());
    }
}
