/*
 * Background step of an app update. It downloads url through UpdateService.downloadFileFor and
 * reports to progress. If the download succeeds and the service still has a context, it finds
 * temp.apk under the cache path and posts an UpdateInstallTask for that file to the service's
 * handler.
 */
package unnamed;

import com.normelor.platform.PLog;
import com.selnoren.taxi.passenger.service.imps.UpdateService;
import com.selnoren.taxi.passenger.utils.UpdateManager;

import java.io.File;

public class UpdateDownloadTask implements Runnable {
    private final UpdateManager.IUpdateManagerProgress progress;
    final UpdateService service;
    private final String url;

    public UpdateDownloadTask(final UpdateService service, final String url, final UpdateManager.IUpdateManagerProgress progress) {
        this.service = service;
        this.url = url;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (UpdateService.downloadFileFor(this.service, this.url, this.progress)) {
            PLog.debug("com_selnoren_taxi", "cachePath=" + UpdateService.getCachePath(this.service));
            // The path is built by plain concatenation, so the cache path must end with a
            // separator: "/cache/" gives "/cache/temp.apk".
            final File file = new File(new StringBuilder(String.valueOf(UpdateService.getCachePath(this.service))).append("temp.apk").toString());
            if (file != null && file.exists() && UpdateService.getContext(this.service) != null) {
                if (!UpdateService.isStorageMounted(this.service)) {
                    // Mode 644 gives the owner read and write and everyone else read; it is
                    // applied only when isStorageMounted returns false.
                    UpdateService.chmod("644", file.getPath());
                }
                // Installation is posted rather than called here, so it runs on the handler's
                // thread instead of this worker.
                UpdateService.getHandler(this.service).post(new UpdateInstallTask(this, file));
            }
        }
    }
}
