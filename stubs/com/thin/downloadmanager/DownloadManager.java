// Stand-in for the download library's com.thin.downloadmanager.DownloadManager (the library is not served by
// Maven Central).
package com.thin.downloadmanager;

public interface DownloadManager {
    int ERROR_FILE_ERROR = 1001;
    int ERROR_UNHANDLED_HTTP_CODE = 1002;
    int ERROR_HTTP_DATA_ERROR = 1004;
    int ERROR_TOO_MANY_REDIRECTS = 1005;
    int ERROR_MALFORMED_URI = 1007;
    int ERROR_DOWNLOAD_CANCELLED = 1008;

    /** Queues the download; returns its id. */
    int add(DownloadRequest request);

    /** Cancels the download; returns 1 if it was known. */
    int cancel(int downloadId);

    void cancelAll();

    /** Cancels everything and stops the download threads. */
    void release();
}
