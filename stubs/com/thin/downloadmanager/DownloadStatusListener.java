// Stand-in for the download library's com.thin.downloadmanager.DownloadStatusListener (the library is not served
// by Maven Central).
package com.thin.downloadmanager;

/** Told, on the main thread, how a download goes. */
public interface DownloadStatusListener {
    void onDownloadComplete(int id);

    void onDownloadFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
