/*
 * Keeps one DownloadThread per download id and submits each to the shared DownloadThreadPool,
 * reading task details from the downloads table through DownloadDBUtils. A plain start command
 * reloads every row whose status is pending, running or paused. The add and remove broadcasts,
 * caught by an inner receiver registered in onCreate, start or cancel single tasks. The
 * downloadThreads map is what stops a task being submitted twice, and entries leave it only
 * through removeTask, so a finished thread still blocks its id from being added again. Removal
 * cancels the thread, can delete the file, and then deletes the row.
 */
package cn.trinea.android.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载服务
 */
public class DownloadService extends Service {

    /**
     * Registered in onCreate and unregistered in onDestroy; it listens only for the add and remove
     * actions.
     */
    private StartReceiver             startReceiver;

    private DownloadDBUtils           dbUtils;

    /**
     * Maps each download id to its thread. It is read and written from onStartCommand and from the
     * receiver callback, both of which Android calls on the main thread.
     */
    private Map<Long, DownloadThread> downloadThreads = Maps.newHashMap();

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: a bindService call gets this exception instead of a binder.
        throw new UnsupportedOperationException("Cannot bind to Download Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("DownloadService.class", "onCreate");
        dbUtils = new DownloadDBUtils(this);

        startReceiver = new StartReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.trinea.android.download.action_download_add");
        filter.addAction("cn.trinea.android.download.action_download_remove");
        // From API 33 a receiver registered at runtime must state whether it is exported.
        // RECEIVER_NOT_EXPORTED limits these actions to broadcasts from this app or the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(startReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(startReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("DownloadService.class", "onStartCommand");

        // Taken first so that both branches return the base Service's restart mode.
        int re = super.onStartCommand(intent, flags, startId);

        // The intent is null when the system restarts a sticky service, and that case falls
        // through to the reload branch.
        if (intent != null && "cn.trinea.android.download.action_download_remove".equals(intent.getAction())) {// 删除任务
            long id = intent.getLongExtra("_download_id", -1);
            // A missing extra gives -1, and 0 is ignored too, because autoincrement row ids start
            // at 1. isDeleteFile defaults to true.
            if (id > 0) {
                boolean isDeleteFile = intent.getBooleanExtra("isDeleteFile", true);
                removeTask(id, isDeleteFile);
            }
        }

        else {// 开始从数据库加载并提交task

            // Any start other than remove, including boot and app-sent starts, rescans the whole
            // table.
            Cursor c = dbUtils.queryAll();
            if (c != null) {
                while (c.moveToNext()) {
                    // Column 0 is _id, because queryAll selects every column in table order.
                    long downloadId = c.getLong(0);
                    int status = c.getInt(DownloadDBHelper.DownloadTaskColumnIndex.STATUS);

                    // 只恢复状态为 0、1、2 的任务
                    if (!downloadThreads.containsKey(downloadId)

                    && (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PAUSED)) {
                        // Only rows not already in the map and in one of the three statuses get
                        // here. Example: if id 5 was submitted by an earlier scan, its key is
                        // present, so a repeated start does not submit it again.
                        DownloadInfo info = new DownloadInfo();
                        info.downloadId = downloadId;
                        info.status = status;
                        info.title = c.getString(DownloadDBHelper.DownloadTaskColumnIndex.TITLE);
                        info.url = c.getString(DownloadDBHelper.DownloadTaskColumnIndex.URL);
                        info.filePath = c.getString(DownloadDBHelper.DownloadTaskColumnIndex._DATA);
                        info.currentBytes = c.getLong(DownloadDBHelper.DownloadTaskColumnIndex.CURRENTBYTES);
                        info.totalBytes = c.getLong(DownloadDBHelper.DownloadTaskColumnIndex.TOTALBYTES);
                        info.description = c.getString(DownloadDBHelper.DownloadTaskColumnIndex.DESCRIPTION);

                        DownloadThread thread = new DownloadThread(this, info);
                        DownloadThreadPool.getInstance().submit(thread);
                        // Put into the map right after submit, so the next scan or addTask sees
                        // it.
                        downloadThreads.put(downloadId, thread);

                        Log.d("DownloadService.class", "resume task = " + info.downloadId + "   " + info.title);
                    }
                }
                c.close();
            }
        }

        return re;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(startReceiver);
    }

    /**
     * Builds a task from the row with this id without checking its status. Unknown ids and ids
     * already in the map do nothing.
     */
    public void addTask(long downloadId) {
        if (!downloadThreads.containsKey(downloadId)) {
            Log.d("DownloadService.class", "addTask " + downloadId);

            Cursor c = dbUtils.queryById(downloadId);
            if (c != null) {
                if (c.moveToFirst()) {
                    DownloadInfo info = new DownloadInfo();
                    // Uses the same column layout as the reload loop; errorCode keeps its default
                    // of 0.
                    info.downloadId = c.getLong(0);
                    info.status = c.getInt(DownloadDBHelper.DownloadTaskColumnIndex.STATUS);
                    info.url = c.getString(DownloadDBHelper.DownloadTaskColumnIndex.URL);
                    info.title = c.getString(DownloadDBHelper.DownloadTaskColumnIndex.TITLE);
                    info.filePath = c.getString(DownloadDBHelper.DownloadTaskColumnIndex._DATA);
                    info.description = c.getString(DownloadDBHelper.DownloadTaskColumnIndex.DESCRIPTION);
                    info.currentBytes = c.getLong(DownloadDBHelper.DownloadTaskColumnIndex.CURRENTBYTES);
                    info.totalBytes = c.getLong(DownloadDBHelper.DownloadTaskColumnIndex.TOTALBYTES);

                    Log.d("DownloadService.class", info.toString());
                    DownloadThread thread = new DownloadThread(this, info);
                    DownloadThreadPool.getInstance().submit(thread);
                    downloadThreads.put(downloadId, thread);
                }
                c.close();
            }

        }
    }

    /**
     * Does nothing for an id that is not in the map. In that case neither the row nor the file is
     * removed.
     */
    public void removeTask(long downloadId, boolean deleteFile) {
        if (downloadThreads.containsKey(downloadId)) {
            DownloadThread thread = downloadThreads.remove(downloadId);
            // Stops the thread through both cancel and interrupt. The row is deleted right after,
            // without waiting for the thread to end.
            thread.cancel();
            thread.interrupt();

            if (deleteFile) {
                // Must run before delete, because deleteFile reads the path from the row being
                // deleted.
                deleteFile(downloadId);// 删除文件
            }
            dbUtils.delete(downloadId);// 删除数据库记录

            Log.d("DownloadService.class", "removeTask " + downloadId);
        }
    }

    /**
     * Reads the _DATA path from the row and deletes that file if it exists. If there is no row,
     * nothing is deleted.
     */
    private void deleteFile(long downloadId) {
        Cursor c = dbUtils.queryById(downloadId);
        if (c != null && c.moveToFirst()) {
            String path = c.getString(DownloadDBHelper.DownloadTaskColumnIndex._DATA);
            c.close();
            File file = new File(path);
            if (file.exists()) {
                Log.d("DownloadService.class", "removeFile " + file.getName());
                file.delete();
            }
        }

    }

    /**
     * Only wraps the HashMap constructor, with the type arguments inferred.
     */
    private static class Maps {
        public static <K, V> HashMap<K, V> newHashMap() {
            return new HashMap<K, V>();
        }
    }

    /**
     * Handles the two in-app actions. A missing id extra arrives as -1, which matches no row for
     * add and no map entry for remove, so both calls then do nothing.
     */
    private final class StartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra("_download_id", -1);

            if ("cn.trinea.android.download.action_download_add".equals(intent.getAction())) {
                Log.d("DownloadService.class", "onReceive to add task " + id);
                addTask(id);
            } else if ("cn.trinea.android.download.action_download_remove".equals(intent.getAction())) {
                boolean isDeleteFile = intent.getBooleanExtra("isDeleteFile", true);

                Log.d("DownloadService.class", "onReceive to remove task " + id);
                removeTask(id, isDeleteFile);
            }
        }
    }

}
