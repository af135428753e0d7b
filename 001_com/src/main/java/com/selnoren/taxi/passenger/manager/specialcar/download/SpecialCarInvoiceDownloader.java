/*
 * Fetches an audio file by URL and hands back a local path through a listener, keeping downloaded
 * bytes in a DiskLruCache so a repeat request for the same key skips the network. download derives
 * the cache key from the URL and calls downloadOrUseCache. That method either copies a cached
 * entry into the temp directory and reports at once, or queues a ThinDownloadManager request with
 * this object as its status listener. The request id maps to a DownloadTask in pendingTasks, so
 * onDownloadComplete can copy the downloaded file into the cache and report success. release
 * should be the last call: it stops all downloads and closes the cache.
 */
package com.selnoren.taxi.passenger.manager.specialcar.download;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.utils.Utils;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class SpecialCarInvoiceDownloader implements DownloadStatusListener {

    /**
     * Number of concurrent download threads handed to ThinDownloadManager by the no-argument
     * constructor.
     */
    private static final int DEFAULT_POOL_SIZE = 2;

    /**
     * Passed to DiskLruCache.open; raising it makes the cache discard entries stored under an
     * older value.
     */
    private static final int APP_VERSION = 1;

    /**
     * One value per cache entry, so every read and write uses index 0.
     */
    private static final int VALUE_COUNT = 1;

    private static final int ONE_MB = 1024 * 1024;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; DiskLruCache evicts least recently used entries once
     * the total passes this size.
     */
    private static final long CACHE_SIZE_BYTES = 10 * ONE_MB;

    private ThinDownloadManager downloadManager;
    /**
     * Keyed by the String form of the int id returned from downloadManager.add. The status
     * callbacks receive only that id, so this map is how they find the URL, temp path and cache
     * key of their request.
     */
    private ConcurrentHashMap<String, DownloadTask> pendingTasks;

    private String tempDir;
    private String storageDir;

    private DiskLruCache diskCache;

    public OnSpecialCarInvoiceFileDownloadListener downloadListener;

    /**
     * What a status callback needs to finish a queued download: the original URL for the listener,
     * the temp file the manager writes, and the cache key to store it under.
     */
    static class DownloadTask {

        String url;
        String localPath;
        String cacheKey;

        public static DownloadTask create(String url, String localPath, String cacheKey) {
            DownloadTask task = new DownloadTask();
            task.url = url;
            task.localPath = localPath;
            task.cacheKey =cacheKey;
            return task;
        }
    }

    public SpecialCarInvoiceDownloader() {
        this(DEFAULT_POOL_SIZE);
    }

    /**
     * When external storage is not mounted it returns after creating only the download manager, so
     * pendingTasks, both directories and diskCache stay null. A failed DiskLruCache.open also
     * leaves diskCache null, and downloadOrUseCache turns a null cache into an immediate
     * onDownloadError.
     */
    public SpecialCarInvoiceDownloader(int poolSize) {
        downloadManager = new ThinDownloadManager(poolSize);

        if ( !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }

        pendingTasks = new ConcurrentHashMap<String, DownloadTask>();

        initDirectories();

        try {
            File file = new File(storageDir);
            diskCache = DiskLruCache.open(file, APP_VERSION, VALUE_COUNT, CACHE_SIZE_BYTES);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers Utils.voiceDir with a tmp subfolder. If that folder neither exists nor can be
     * created, both paths move under the app's internal cache dir as voice and voice/tmp. The
     * cache lives in storageDir, while downloads and cache copies go to tempDir.
     */
    private void initDirectories() {
        storageDir = Utils.voiceDir;
        tempDir = Utils.voiceDir + File.separator + "tmp";

        File file = new File(storageDir);

        boolean isOk = file.exists() || file.mkdirs();

        // 外部目录不可用时改用应用缓存目录
        if ( !isOk ) {
            storageDir = App.getInstance().getCacheDir().getPath() + File.separator + "voice";
            tempDir = storageDir + File.separator +  "tmp";
            new File(storageDir).mkdirs();
        }
        new File(tempDir).mkdirs();
    }

    /**
     * Writes entry value 0 to localPath unless a file is already there, in which case the existing
     * file is reused as is. A read or write error deletes the partial file, so the caller can
     * treat the file's existence as success. The loop stops on a read count of 0 or -1.
     */
    private void copySnapshotToFile(String localPath, DiskLruCache.Snapshot snapshot) {
        File file = new File(localPath);

        if ( file.exists() ) {
            return;
        }

        InputStream inputStream = snapshot.getInputStream(0);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int char_read;

            while ( (char_read = inputStream.read(buffer)) > 0 ) {
                fos.write(buffer, 0, char_read);
            }
        } catch (IOException e) {
            file.delete();
        } finally {
            if ( fos != null ) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs the constructor to have fully succeeded, since it uses diskCache, tempDir and
     * pendingTasks. Both the hit and the miss path use tempDir/cacheKey as the local file, so a
     * cache copy and a fresh download for key k land on the same path <tempDir>/k.
     */
    private void downloadOrUseCache(String url, String cacheKey) {
        DiskLruCache.Snapshot snapshot = null;

        try {
            if ( diskCache == null ) {
                if (downloadListener != null) {
                    downloadListener.onDownloadError(url);
                }
                return;
            }

            snapshot = diskCache.get(cacheKey);

            // Cache hit: the listener is told at once on the calling thread and no download is
            // queued; the snapshot is closed whether or not a listener is set.
            if (snapshot != null) {
                if (downloadListener != null) {
                    String localPath = tempDir + File.separator + cacheKey;

                    copySnapshotToFile(localPath, snapshot);

                    if (new File(localPath).exists()) {
                        downloadListener.onDownloadSuccess(url, localPath);
                    } else {
                        downloadListener.onDownloadError(url);
                    }
                }

                snapshot.close();
                return;
            }

            // Cache miss: the manager downloads to this path and calls back on this object.
            String localPath = tempDir + File.separator + cacheKey;

            Uri downloadUri = Uri.parse(url);
            Uri destinationUri = Uri.parse(localPath);

            DownloadRequest downloadRequest = new DownloadRequest(downloadUri);
            downloadRequest.setDestinationURI(destinationUri);
            // Two retries, two seconds apart (TimeUnit gives 2000 ms).
            downloadRequest.setRetryAttempts(2);
            downloadRequest.setRetryWaitInterval(TimeUnit.SECONDS.toMillis(2));
            downloadRequest.setDownloadListener(this);

            int taskId = downloadManager.add(downloadRequest);

            // Registered after add returns; the lookups in the callbacks rely on this entry being
            // present.
            pendingTasks.put(String.valueOf(taskId), DownloadTask.create(url, localPath, cacheKey));

        } catch (IOException e) {
            e.printStackTrace();
            if ( downloadListener != null ) {
                downloadListener.onDownloadError(url);
            }
        }
    }

    /**
     * An empty key from Utils.stripDirectory reports an error without touching the cache or the
     * network.
     */
    public void download(String url) {
        String cacheKey = Utils.stripDirectory(url);

        if ( !TextUtils.isEmpty(cacheKey) ) {
            downloadOrUseCache(url, cacheKey);
        } else {
            if ( downloadListener != null ) {
                downloadListener.onDownloadError(url);
            }
        }
    }

    public void setDownloadListener(OnSpecialCarInvoiceFileDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Cancels queued downloads before releasing the manager, then closes the cache; the object
     * should not be used afterwards.
     */
    public void release() {
        downloadManager.cancelAll();
        downloadManager.release();

        try {
            if ( diskCache != null ) {
                diskCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles requests queued by downloadOrUseCache: the downloaded temp file is copied into the
     * cache first, then the listener receives the temp file path, not a cache path. Ids not in
     * pendingTasks are ignored.
     */
    @Override
    public void onDownloadComplete(int taskId) {
        if ( pendingTasks.containsKey(String.valueOf(taskId)) ) {
            DownloadTask task = pendingTasks.get(String.valueOf(taskId));

            if ( task != null && diskCache != null ) {
                writeToCache(task);

                try {

                    DiskLruCache.Snapshot snapshot = diskCache.get(task.cacheKey);

                    InputStream inputStream = snapshot != null ? snapshot.getInputStream(0) : null;

                    if ( downloadListener != null ) {
                        downloadListener.onDownloadSuccess(task.url, tempDir + File.separator + task.cacheKey);
                    }

                    if ( inputStream != null ) {
                        inputStream.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports the URL of the failed request; the error code and message are not passed on.
     */
    @Override
    public void onDownloadFailed(int taskId, int errorCode, String errorMessage) {
        if ( pendingTasks.containsKey(String.valueOf(taskId)) ) {
            DownloadTask task = pendingTasks.get(String.valueOf(taskId));

            if ( task != null ) {
                if ( downloadListener != null ) {
                    downloadListener.onDownloadError(task.url);
                }
            }
        }
    }

    @Override
    public void onProgress(int taskId, long totalBytes, long downloadedBytes, int progress) {

    }

    /**
     * Streams the downloaded temp file into value 0 of a cache edit and commits it.
     * DiskLruCache.edit returns null while another edit of the same key is open, and then nothing
     * is written. A missing source file fails before an editor exists, so only the IOException
     * path aborts an edit.
     */
    private void writeToCache(DownloadTask task) {
        if ( task == null || diskCache == null ) {
            return;
        }

        FileInputStream fis = null;
        OutputStream os = null;
        DiskLruCache.Editor editor = null;

        try {
            fis = new FileInputStream(task.localPath);

            editor = diskCache.edit(task.cacheKey);
            if ( editor != null ) {
                os = editor.newOutputStream(0);

                byte buffer[] = new byte[1024];
                int char_read;

                while ( (char_read = fis.read(buffer)) > 0 ) {
                    os.write(buffer, 0, char_read);
                }

                os.flush();
                editor.commit();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if ( editor != null ) {
                try {
                    editor.abort();
                } catch (IOException ignored) {
                }
            }
        } finally {
            if ( os != null ) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if ( fis != null ) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Callbacks reached from download: success carries the readable local file path, error only
     * the URL.
     */
    public static interface OnSpecialCarInvoiceFileDownloadListener {

        void onDownloadError(String url);

        void onDownloadSuccess(String url, String localFilePath);
    }

}
