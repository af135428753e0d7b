// Stand-in for the download library's com.thin.downloadmanager.DownloadManager (the library is not served by
// Maven Central).
package com.thin.downloadmanager;

public interface DownloadManager {
    int STATUS_PENDING = 1 << 0;
    int STATUS_STARTED = 1 << 1;
    int STATUS_CONNECTING = 1 << 2;
    int STATUS_RUNNING = 1 << 3;
    int STATUS_SUCCESSFUL = 1 << 4;
    int STATUS_FAILED = 1 << 5;
    int STATUS_NOT_FOUND = 1 << 6;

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

    /** The status of a download (STATUS_*). */
    int query(int downloadId);

    /** Cancels everything and stops the download threads. */
    void release();
}
