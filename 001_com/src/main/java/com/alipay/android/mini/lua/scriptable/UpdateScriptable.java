package com.alipay.android.mini.lua.scriptable;

import android.app.ActivityThread;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * update 表的实现：把升级提示作为通知显示，显示了就返回 true。
 */
public class UpdateScriptable implements IUpdateScriptable {

    private static final int NOTIFICATION_ID = 0x7570;

    @Override
    public boolean prompt(String title, String message, String positive, String negative) {
        Context context = ActivityThread.currentApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return false;
        }
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(message)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
        return true;
    }
}
