package cn.trinea.android.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * 下载管理：把任务写入数据库并交给 DownloadService 执行。
 * 任务状态：0 等待，1 下载中，2 暂停，3 成功，4 失败。
 */
public class DownloadManager {

    public static final String ACTION_DOWNLOAD_ADD = "cn.trinea.android.download.action_download_add";
    public static final String ACTION_DOWNLOAD_REMOVE = "cn.trinea.android.download.action_download_remove";
    public static final String ACTION_DOWNLOAD_PROGRESS = "cn.trinea.android.download.action_download_progress";
    public static final String ACTION_DOWNLOAD_COMPLETED = "cn.trinea.android.download.action_download_completed";
    public static final String EXTRA_DOWNLOAD_ID = "_download_id";
    public static final String EXTRA_DOWNLOAD_PROGRESS = "_download_progress";

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_SUCCESSFUL = 3;
    public static final int STATUS_FAILED = 4;

    private final Context context;
    private final DownloadDBUtils dbUtils;

    public DownloadManager(Context context) {
        this.context = context;
        this.dbUtils = new DownloadDBUtils(context);
    }

    /**
     * 加入下载队列，返回下载 id。
     */
    public long enqueue(Request request) {
        ContentValues cv = new ContentValues();
        cv.put(DownloadDBHelper.DownloadTaskColumn.URL, request.uri.toString());
        cv.put(DownloadDBHelper.DownloadTaskColumn._DATA, request.destination.getPath());
        cv.put(DownloadDBHelper.DownloadTaskColumn.STATUS, STATUS_PENDING);
        cv.put(DownloadDBHelper.DownloadTaskColumn.TOTAL_BYTES, -1L);
        cv.put(DownloadDBHelper.DownloadTaskColumn.CURRENT_BYTES, 0L);
        cv.put(DownloadDBHelper.DownloadTaskColumn.TITLE, request.uri.getLastPathSegment());
        long id = dbUtils.insert(cv);
        if (id > 0) {
            Intent intent = new Intent(ACTION_DOWNLOAD_ADD);
            intent.setClass(context, DownloadService.class);
            intent.putExtra(EXTRA_DOWNLOAD_ID, id);
            context.startService(intent);
        }
        return id;
    }

    /**
     * 下载状态；没有这个任务时返回 -1。
     */
    public int getStatusById(long id) {
        int status = -1;
        Cursor c = dbUtils.queryById(id);
        if (c != null) {
            if (c.moveToFirst()) {
                status = c.getInt(DownloadDBHelper.DownloadTaskColumnIndex.STATUS);
            }
            c.close();
        }
        return status;
    }

    /**
     * 暂停下载中的任务。
     */
    public void pauseDownload(long[] ids) {
        for (long id : ids) {
            int status = getStatusById(id);
            if (status == STATUS_PENDING || status == STATUS_RUNNING) {
                ContentValues cv = new ContentValues();
                cv.put(DownloadDBHelper.DownloadTaskColumn.STATUS, STATUS_PAUSED);
                dbUtils.update(id, cv);
            }
        }
    }

    /**
     * 删除任务：停止下载，删除数据库记录，deleteFile 时也删除文件。
     */
    public void remove(long id, boolean deleteFile) {
        Intent intent = new Intent(ACTION_DOWNLOAD_REMOVE);
        intent.putExtra(EXTRA_DOWNLOAD_ID, id);
        intent.putExtra("isDeleteFile", deleteFile);
        context.sendBroadcast(intent);
        Cursor c = dbUtils.queryById(id);
        if (c != null) {
            if (c.moveToFirst() && deleteFile) {
                String path = c.getString(DownloadDBHelper.DownloadTaskColumnIndex._DATA);
                if (path != null) {
                    new File(path).delete();
                }
            }
            c.close();
        }
        dbUtils.delete(id);
    }

    /**
     * 一个下载请求：下载地址和保存位置。
     */
    public static class Request {

        private final Uri uri;
        private Uri destination;

        public Request(Uri uri) {
            this.uri = uri;
        }

        /**
         * 设置保存位置。
         */
        public Request setDestinationUri(Uri destination) {
            this.destination = destination;
            return this;
        }
    }
}
