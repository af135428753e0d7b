package cn.trinea.android.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 一个下载任务：用 HttpURLConnection 把 url 下载到 filePath（已下载的部分用 Range 续传），
 * 下载中广播进度，结束（成功或失败）时广播完成。状态写回数据库：
 * 0 等待，1 下载中，2 暂停，3 成功，4 失败。
 */
public class DownloadThread extends Thread {

    private static final String TAG = "DownloadThread";
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final long PROGRESS_INTERVAL = 500L;

    private final Context context;
    private final DownloadInfo info;
    private final DownloadDBUtils dbUtils;
    private volatile boolean cancelled = false;

    public DownloadThread(Context context, DownloadInfo info) {
        this.context = context;
        this.info = info;
        this.dbUtils = new DownloadDBUtils(context);
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        long startBytes = 0;
        HttpURLConnection conn = null;
        try {
            File file = new File(info.filePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            if (info.currentBytes > 0 && file.exists() && file.length() == info.currentBytes) {
                startBytes = info.currentBytes;
            }
            if (queryStatus() == DownloadManager.STATUS_PAUSED) {
                Log.d(TAG, "paused " + info.downloadId);
                return;
            }
            updateStatus(DownloadManager.STATUS_RUNNING, null);

            conn = (HttpURLConnection) new URL(info.url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (startBytes > 0) {
                conn.setRequestProperty("Range", "bytes=" + startBytes + "-");
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                startBytes = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new DownloadError.PrepareException("http status " + code);
            }
            long length = conn.getContentLength();
            info.totalBytes = length >= 0 ? startBytes + length : -1;
            info.currentBytes = startBytes;

            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, startBytes > 0);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                long lastProgress = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    info.currentBytes += n;
                    long now = System.currentTimeMillis();
                    if (now - lastProgress >= PROGRESS_INTERVAL) {
                        lastProgress = now;
                        saveProgress();
                        if (queryStatus() == DownloadManager.STATUS_PAUSED) {
                            Log.d(TAG, "paused " + info.downloadId);
                            return;
                        }
                        sendProgress();
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (info.totalBytes < 0) {
                info.totalBytes = info.currentBytes;
            }
            long timeUse = System.currentTimeMillis() - startTime;
            ContentValues cv = new ContentValues();
            cv.put(DownloadDBHelper.DownloadTaskColumn.STATUS, DownloadManager.STATUS_SUCCESSFUL);
            cv.put(DownloadDBHelper.DownloadTaskColumn.CURRENT_BYTES, info.currentBytes);
            cv.put(DownloadDBHelper.DownloadTaskColumn.TOTAL_BYTES, info.totalBytes);
            cv.put(DownloadDBHelper.DownloadTaskColumn.TIME_USE, timeUse);
            cv.put(DownloadDBHelper.DownloadTaskColumn.SPEED, timeUse > 0 ? (info.currentBytes - startBytes) * 1000 / timeUse : 0);
            dbUtils.update(info.downloadId, cv);
            info.status = DownloadManager.STATUS_SUCCESSFUL;
            sendProgress();
            sendCompleted();
        } catch (SocketTimeoutException e) {
            fail(new DownloadError.NetTimeOut(e.getMessage()));
        } catch (IOException e) {
            fail(e);
        } catch (DownloadError.PrepareException e) {
            fail(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(Exception e) {
        if (cancelled) {
            return;
        }
        Log.d(TAG, "download failed " + info.downloadId + " " + e);
        saveProgress();
        updateStatus(DownloadManager.STATUS_FAILED, String.valueOf(e));
        sendCompleted();
    }

    private void updateStatus(int status, String errorMsg) {
        info.status = status;
        ContentValues cv = new ContentValues();
        cv.put(DownloadDBHelper.DownloadTaskColumn.STATUS, status);
        if (errorMsg != null) {
            cv.put(DownloadDBHelper.DownloadTaskColumn.ERROR_MSG, errorMsg);
        }
        dbUtils.update(info.downloadId, cv);
    }

    private void saveProgress() {
        ContentValues cv = new ContentValues();
        cv.put(DownloadDBHelper.DownloadTaskColumn.CURRENT_BYTES, info.currentBytes);
        cv.put(DownloadDBHelper.DownloadTaskColumn.TOTAL_BYTES, info.totalBytes);
        dbUtils.update(info.downloadId, cv);
    }

    private int queryStatus() {
        int status = -1;
        Cursor c = dbUtils.queryById(info.downloadId);
        if (c != null) {
            if (c.moveToFirst()) {
                status = c.getInt(DownloadDBHelper.DownloadTaskColumnIndex.STATUS);
            }
            c.close();
        }
        return status;
    }

    private void sendProgress() {
        int progress = info.totalBytes > 0 ? (int) (info.currentBytes * 100 / info.totalBytes) : 0;
        Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_PROGRESS);
        intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, info.downloadId);
        intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_PROGRESS, progress);
        context.sendBroadcast(intent);
    }

    private void sendCompleted() {
        Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETED);
        intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, info.downloadId);
        context.sendBroadcast(intent);
    }
}
