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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import testsupport.StandIn;

/** The version-update download as KDVersionUpdateService drives it: request, service, broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> progress = new ArrayList<Intent>();
    private final List<Intent> completed = new ArrayList<Intent>();

    /** Registers for the broadcasts globally, as KDVersionUpdateService does, and starts a download. */
    private long download(String url, File dest) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_PROGRESS));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.add(intent);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETED));
        long id = new DownloadManager(app).a(new DownloadManager.Request(Uri.parse(url)).a(Uri.fromFile(dest)));
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("service started", start);
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        assertTrue("completed", StandIn.await(15000, () -> !completed.isEmpty()));
        return id;
    }

    @Test
    public void versionUpdateApkIsDownloadedFromTheServer() throws Exception {
        File dest = new File(app.getCacheDir(), "update/temp1.apk");
        DownloadManager dm = new DownloadManager(app);
        long id = download(StandIn.base() + "/download/passenger.apk", dest);
        assertEquals(id, completed.get(0).getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, dm.b(id));
        Intent last = progress.get(progress.size() - 1);
        assertEquals(id, last.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        assertEquals(100, last.getIntExtra(DownloadManager.EXTRA_DOWNLOAD_PROGRESS, 0));
        try (ZipFile zip = new ZipFile(dest)) {
            assertNotNull(zip.getEntry("META-INF/MANIFEST.MF"));
        }

        dm.a(id, true);
        assertEquals(-1, dm.b(id));
        assertFalse(dest.exists());
    }

    @Test
    public void aDownloadThatCannotBeWrittenFailsAndStillCompletes() throws Exception {
        File blocker = new File(app.getCacheDir(), "update-blocker");
        assertTrue(blocker.createNewFile());
        long id = download(StandIn.base() + "/download/passenger.apk", new File(blocker, "temp2.apk"));
        assertEquals(id, completed.get(0).getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        assertEquals(DownloadManager.STATUS_FAILED, new DownloadManager(app).b(id));
    }
}
