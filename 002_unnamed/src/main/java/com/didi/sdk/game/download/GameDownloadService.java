package com.didi.sdk.game.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 游戏下载服务：持有进程内唯一的下载管理器，下载在页面关闭后继续进行；
 * 服务结束时保存所有下载项的状态
 */
public class GameDownloadService extends Service {

    private static DownloadManager2 downloadManager;

    /**
     * 返回下载管理器，第一次调用时创建并启动服务
     */
    public static DownloadManager2 getDownloadManager(Context context) {
        if (downloadManager == null) {
            Context appContext = context.getApplicationContext();
            downloadManager = new DownloadManager2(appContext);
            appContext.startService(new Intent(appContext, GameDownloadService.class));
        }
        return downloadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadManager != null) {
            downloadManager.backupDownloadInfoList();
        }
    }
}
