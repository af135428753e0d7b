// Stand-in for the download library's com.thin.downloadmanager.ThinDownloadManager (the library is not served by
// Maven Central as a jar). A small downloader: each request runs on one of a fixed number of background threads,
// fetched over HttpURLConnection (redirects followed, at most 5) into its destination file, tried again after
// the wait interval as often as the request allows; progress, completion and failure are told to the request's
// listener on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager implements DownloadManager {
    private static final int MAX_REDIRECTS = 5;
    private static final int BUFFER_SIZE = 4096;
    private static final int TIMEOUT_MS = 20000;

    private final ExecutorService mExecutor;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private final AtomicInteger mSequence = new AtomicInteger();
    private final Map<Integer, DownloadRequest> mRequests = new ConcurrentHashMap<Integer, DownloadRequest>();

    public ThinDownloadManager(int threadPoolSize) {
        if (threadPoolSize < 1 || threadPoolSize > 4) {
            threadPoolSize = Math.max(1, Math.min(4, threadPoolSize));
        }
        mExecutor = Executors.newFixedThreadPool(threadPoolSize);
    }

    @Override
    public int add(final DownloadRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("DownloadRequest cannot be null");
        }
        int id = mSequence.incrementAndGet();
        request.setDownloadId(id);
        mRequests.put(id, request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        });
        return id;
    }

    @Override
    public int cancel(int downloadId) {
        DownloadRequest request = mRequests.remove(downloadId);
        if (request == null) {
            return 0;
        }
        request.cancel();
        return 1;
    }

    @Override
    public void cancelAll() {
        for (Integer id : mRequests.keySet()) {
            cancel(id);
        }
    }

    @Override
    public void release() {
        cancelAll();
        mExecutor.shutdownNow();
    }

    private void download(DownloadRequest request) {
        int attemptsLeft = request.getRetryAttempts();
        while (true) {
            if (request.isCancelled()) {
                fail(request, ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                return;
            }
            try {
                transfer(request);
                mRequests.remove(request.getDownloadId());
                deliverComplete(request);
                return;
            } catch (DownloadError e) {
                fail(request, e.code, e.getMessage());
                return;
            } catch (IOException e) {
                if (attemptsLeft-- <= 0) {
                    fail(request, ERROR_HTTP_DATA_ERROR, e.toString());
                    return;
                }
                try {
                    Thread.sleep(request.getRetryWaitInterval());
                } catch (InterruptedException ie) {
                    fail(request, ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                    return;
                }
            }
        }
    }

    private void transfer(DownloadRequest request) throws IOException, DownloadError {
        if (request.getDestinationURI() == null || request.getDestinationURI().getPath() == null) {
            throw new DownloadError(ERROR_FILE_ERROR, "No destination for the download");
        }
        URL url = new URL(request.getUri().toString());
        HttpURLConnection connection = null;
        for (int redirects = 0; ; redirects++) {
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                break;
            }
            connection.disconnect();
            if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308) {
                if (redirects >= MAX_REDIRECTS) {
                    throw new DownloadError(ERROR_TOO_MANY_REDIRECTS, "Too many redirects");
                }
                url = new URL(url, connection.getHeaderField("Location"));
                continue;
            }
            if (code >= 500 && code < 600) {
                throw new IOException("HTTP " + code);
            }
            throw new DownloadError(ERROR_UNHANDLED_HTTP_CODE, "Unhandled HTTP response:" + code + " message:" + connection.getResponseMessage());
        }
        long totalBytes = connection.getContentLength();
        File destination = new File(request.getDestinationURI().getPath());
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            connection.disconnect();
            throw new DownloadError(ERROR_FILE_ERROR, "Cannot create " + parent);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = connection.getInputStream();
            try {
                out = new FileOutputStream(destination);
            } catch (IOException e) {
                throw new DownloadError(ERROR_FILE_ERROR, "Cannot write " + destination + ": " + e.getMessage());
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            long downloaded = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (request.isCancelled()) {
                    throw new DownloadError(ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                }
                out.write(buffer, 0, read);
                downloaded += read;
                int progress = totalBytes > 0 ? (int) (downloaded * 100 / totalBytes) : -1;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    deliverProgress(request, totalBytes, downloaded, progress);
                }
            }
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
    }

    private void fail(final DownloadRequest request, final int errorCode, final String errorMessage) {
        mRequests.remove(request.getDownloadId());
        final DownloadStatusListener listener = request.getDownloadListener();
        if (listener != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(request.getDownloadId(), errorCode, errorMessage);
                }
            });
        }
    }

    private void deliverComplete(final DownloadRequest request) {
        final DownloadStatusListener listener = request.getDownloadListener();
        if (listener != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadComplete(request.getDownloadId());
                }
            });
        }
    }

    private void deliverProgress(final DownloadRequest request, final long totalBytes, final long downloadedBytes, final int progress) {
        final DownloadStatusListener listener = request.getDownloadListener();
        if (listener != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(request.getDownloadId(), totalBytes, downloadedBytes, progress);
                }
            });
        }
    }

    /** A failure that trying again does not mend. */
    private static final class DownloadError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        DownloadError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
