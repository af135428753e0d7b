// Stand-in for the download library's com.thin.downloadmanager.DownloadRequest (the library is not served by
// Maven Central).
package com.thin.downloadmanager;

import android.net.Uri;

/** What to download, where to, how often to retry and whom to tell. */
public class DownloadRequest {
    private final Uri mUri;
    private Uri mDestinationURI;
    private int mRetryAttempts;
    private long mRetryWaitInterval;
    private DownloadStatusListener mDownloadListener;
    private int mDownloadId;
    private volatile boolean mCancelled;

    public DownloadRequest(Uri uri) {
        if (uri == null) {
            throw new NullPointerException();
        }
        String scheme = uri.getScheme();
        if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        mUri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationURI) {
        mDestinationURI = destinationURI;
        return this;
    }

    /** How many more times a failed transfer is tried. */
    public DownloadRequest setRetryAttempts(int retryAttempts) {
        mRetryAttempts = retryAttempts;
        return this;
    }

    /** How long (ms) to wait before trying again. */
    public DownloadRequest setRetryWaitInterval(long retryWaitInterval) {
        mRetryWaitInterval = retryWaitInterval;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        mDownloadListener = listener;
        return this;
    }

    Uri getUri() {
        return mUri;
    }

    Uri getDestinationURI() {
        return mDestinationURI;
    }

    int getDownloadId() {
        return mDownloadId;
    }

    DownloadRequest setDownloadId(int downloadId) {
        mDownloadId = downloadId;
        return this;
    }

    int getRetryAttempts() {
        return mRetryAttempts;
    }

    long getRetryWaitInterval() {
        return mRetryWaitInterval;
    }

    DownloadStatusListener getDownloadListener() {
        return mDownloadListener;
    }

    void cancel() {
        mCancelled = true;
    }

    boolean isCancelled() {
        return mCancelled;
    }
}
