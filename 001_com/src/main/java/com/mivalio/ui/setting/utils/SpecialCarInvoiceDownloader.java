/*
 * Fetches files by URL into a temporary directory and keeps a copy of each in a DiskLruCache,
 * keyed by a name derived from the URL. download derives that key, and downloadOrCache then takes
 * one of two paths. On a cache hit it copies the cached value out to the temp directory and
 * notifies the listener at once. On a miss it queues a ThinDownloadManager request and records the
 * request id in pendingEntries. The manager later calls onDownloadComplete, which stores the file
 * in the cache and reports its temp path, or onDownloadFailed; release cancels downloads and
 * closes the cache.
 */
package com.mivalio.ui.setting.utils;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.mivalio.bridge.App;
import com.mivalio.bridge.util.Utils;
import com.jakewharton.disklrucache.DiskLruCache;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * u4e13u8f66u53d1u7968u6587u4ef6u4e0bu8f7du5de5u5177
 */
public class SpecialCarInvoiceDownloader implements DownloadStatusListener {
    /**
     * Maximum cache size passed to DiskLruCache.open: 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static int mCapacity = 10 * 1024 * 1024;
    private ThinDownloadManager downloadManager;
    private String rootDir;
    private String tempDir;

    /**
     * Maps a download id, as a string, to its entry so callbacks that receive only the int id can
     * recover the URL, temp path and cache key.
     */
    private ConcurrentHashMap<String, DownloadEntry> pendingEntries;
    private DiskLruCache diskCache;
    /**
     * May be null; every notify site checks it first, so results are dropped silently when no
     * listener is set.
     */
    public OnSpecialCarInvoiceFileDownloadListener listener;

    public SpecialCarInvoiceDownloader() {
        // Uses two download threads by default.
        this(2);
    }

    public SpecialCarInvoiceDownloader(int downloadThreadPoolSize) {
        downloadManager = new ThinDownloadManager(downloadThreadPoolSize);
        // When external storage is not mounted, the constructor returns here with pendingEntries,
        // diskCache and both directories unset; downloadOrCache then reports failure through its
        // null-cache branch.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return;

        pendingEntries = new ConcurrentHashMap<>();
        initDirs();

        try {
            // Opens with app version 1 and one value per key, so every read and write uses value
            // index 0; if open throws, diskCache stays null.
            diskCache = DiskLruCache.open(new File(rootDir), 1, 1,
                    mCapacity);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to a "voice" folder under the app cache dir only when creating the configured
     * root fails; tempDir is always a "tmp" child of whichever root is chosen.
     */
    private void initDirs() {
        rootDir = Utils.INVOICE_CACHE_DIR;
        tempDir = Utils.INVOICE_CACHE_DIR + File.separator + "tmp";
        File rootDirFile = new File(rootDir);
        if (!rootDirFile.exists()) {
            boolean result = rootDirFile.mkdirs();
            if (!result) { //u521bu5efau53d1u7968u76ee u5f55u5931u8d25
                rootDir = App.getApp().getCacheDir().getPath() + File.separator + "voice";
                tempDir = rootDir + File.separator + "tmp";
                rootDirFile = new File(rootDir);
                rootDirFile.mkdirs();
            }
        }
        new File(tempDir).mkdirs();
    }

    /**
     * Leaves an existing destination file untouched; if copying fails the partial file is deleted,
     * so callers detect success by checking that the file exists.
     */
    private void writeSnapshot(String dest, DiskLruCache.Snapshot snapshot) {
        File destFile = new File(dest);
        if (destFile.exists())
            return;

        InputStream stream = snapshot.getInputStream(0);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            int len = -1;
            byte[] buf = new byte[1024];
            while ((len = stream.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            destFile.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void downloadOrCache(String url, String saveFileName) {
        try {
            if (diskCache != null) {
                DiskLruCache.Snapshot snapshot = diskCache.get(saveFileName);
                if (snapshot != null) {
                    if (listener != null) {
                        String dest = tempDir + File.separator + saveFileName;
                        writeSnapshot(dest, snapshot);
                        if (new File(dest).exists())
                            listener.onFileReady(url, dest);
                        else
                            listener.onFileFailed(url);
                    }
                    // The snapshot is closed whether or not a listener was notified.
                    snapshot.close();
                } else {
                    String dest = tempDir + File.separator + saveFileName;
                    Uri downloadUri = Uri.parse(url);
                    Uri destinationUri = Uri.parse(dest);
                    // Allows 2 retries, waiting TimeUnit.SECONDS.toMillis(2) = 2000 ms between
                    // attempts; this object receives the status callbacks.
                    DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                            .setDestinationURI(destinationUri)
                            .setRetryAttempts(2)
                            .setRetryWaitInterval(TimeUnit.SECONDS.toMillis(2))
                            .setDownloadListener(this);
                    int downloadId = downloadManager.add(downloadRequest);
                    // The entry is registered only after add returns its id; the callbacks look it
                    // up by the same String.valueOf(id) form.
                    pendingEntries.put(String.valueOf(downloadId), DownloadEntry.create(url, dest, saveFileName));
                }
            } else {
                if (listener != null)
                    listener.onFileFailed(url);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onFileFailed(url);
        }
    }

    public void download(String url) {
        // A null or empty key reports failure at once without touching the cache or the download
        // manager.
        String saveFileName = Utils.getCacheFileName(url);
        if(!TextUtils.isEmpty(saveFileName)) {
            downloadOrCache(url, saveFileName);
        } else {
            if(listener!=null)
                listener.onFileFailed(url);
        }
    }

    public void setOnSpecialCarInvoiceFileDownloadListener(OnSpecialCarInvoiceFileDownloadListener l) {
        listener = l;
    }

    /**
     * Cancels queued downloads before releasing the manager, then closes the cache if it was
     * opened.
     */
    public void release() {
        downloadManager.cancelAll();
        downloadManager.release();

        try {
            if (diskCache != null) {
                diskCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the finished temp file into the cache first, so a later request for the same key
     * takes the cache-hit path. It then reports the temp path, not a cache path. The listener is
     * notified even when saveToCache wrote nothing, because the call does not depend on the
     * snapshot lookup.
     */
    @Override
    public void onDownloadComplete(int id) {
        String key = String.valueOf(id);
        if (pendingEntries.containsKey(key)) {
            DownloadEntry entry = pendingEntries.get(key);
            if (entry != null && diskCache != null) {
                saveToCache(entry);
                try {
                    DiskLruCache.Snapshot snapshot = diskCache.get(entry.saveFileName);
                    InputStream stream = snapshot != null ? snapshot.getInputStream(0) : null;
                    if (listener != null) {
                        listener.onFileReady(entry.url, tempDir + File.separator + entry.saveFileName);
                    }
                    if (stream != null)
                        stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports only the URL; errorCode and errorMessage are not passed to the listener.
     */
    @Override
    public void onDownloadFailed(int id, int errorCode, final String errorMessage) {
        String key = String.valueOf(id);
        if (pendingEntries.containsKey(key)) {
            DownloadEntry entry = pendingEntries.get(key);
            if (entry != null) {
                if (listener != null)
                    listener.onFileFailed(entry.url);
            }
        }
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
    }

    /**
     * The input file is opened before edit is called, so a missing download throws before any
     * editor exists and nothing is written. edit may return null while another edit of the same
     * key is open, in which case the copy is skipped.
     */
    private void saveToCache(DownloadEntry entry) {
        if (entry == null || diskCache == null)
            return;

        FileInputStream fis = null;
        OutputStream outStream = null;
        DiskLruCache.Editor editor = null;
        try {
            fis = new FileInputStream(entry.filePath);
            editor = diskCache.edit(entry.saveFileName);
            if (editor != null) {
                outStream = editor.newOutputStream(0);
                int len = -1;
                byte[] buf = new byte[1024];
                while ((len = fis.read(buf)) > 0) {
                    outStream.write(buf, 0, len);
                }
                outStream.flush();
                // The entry is committed only after the whole file has been copied; an IOException
                // aborts the edit instead, so no partial value is stored.
                editor.commit();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Results for a download: onFileReady with a local file path, or onFileFailed with the
     * original URL.
     */
    public interface OnSpecialCarInvoiceFileDownloadListener {
        void onFileReady(String url, String filePath);
        void onFileFailed(String url);
    }

    /**
     * url is reported back to the listener, filePath is the temp path the download manager writes
     * to, and saveFileName is both the cache key and the temp file name.
     */
    static class DownloadEntry {
        String url;
        String filePath;
        String saveFileName;

        public DownloadEntry() {
        }

        public static DownloadEntry create(String url, String filepath, String saveFileName) {
            DownloadEntry entry = new DownloadEntry();
            entry.url = url;
            entry.filePath = filepath;
            entry.saveFileName = saveFileName;
            return entry;
        }
    }
}
