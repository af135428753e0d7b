/*
 * Posted by the download task, and installs the downloaded APK through UpdateService.installFile
 * on the handler's thread.
 */
package unnamed;

import com.selnoren.taxi.passenger.service.imps.UpdateService;

import java.io.File;

class UpdateInstallTask implements Runnable {
    private final File file;
    final UpdateDownloadTask downloadTask;

    UpdateInstallTask(final UpdateDownloadTask downloadTask, final File file) {
        this.downloadTask = downloadTask;
        this.file = file;
    }

    @Override
    public void run() {
        // The context is checked again at run time, not only when the task was posted.
        if (UpdateService.getContext(this.downloadTask.service) != null) {
            UpdateService.installFile(this.downloadTask.service, this.file);
        }
    }
}
