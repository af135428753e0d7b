/*
 * Builds and broadcasts a home-screen shortcut request for the activity's current game. It returns
 * without broadcasting if the game has no icon URL or no game URL, or if the icon bitmap loads as
 * null. The shortcut opens an intent with a custom action that carries the game's ID, name, URL,
 * icon URL and share URL as extras.
 */
package com.didi.sdk.game.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import unnamed.LogUtil;
import unnamed.ImageLoader;

class CreateShortcutTask implements Runnable {

    private final GameCommonRuntimeActivity activity;

    CreateShortcutTask(GameCommonRuntimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtil.debug("----->enter createDesktopShortcut 创建桌面快捷方式 :");
        if (TextUtils.isEmpty(activity.game.getIconUrl())) {
            return;
        }
        if (TextUtils.isEmpty(activity.game.getUrl())) {
            return;
        }
            // ImageLoader.loadBitmap runs inline on whatever thread runs this task, and a null
            // bitmap ends the task.
            Bitmap icon = ImageLoader.loadBitmap(activity.game.getIconUrl());
            if (icon == null) {
                return;
            }
                LogUtil.debug("----->createDesktopShortcut 创建桌面快捷方式 icon:" + icon);
                String ACTION_NAME = "didi.psnger.intent.action.OPEN_H5_GAME";
                Intent launchIntent = new Intent(ACTION_NAME);
                launchIntent.putExtra("ID", activity.game.getId());
                launchIntent.putExtra("name", activity.game.getName());
                launchIntent.putExtra("url", activity.game.getUrl());
                launchIntent.putExtra("icon", activity.game.getIconUrl());
                launchIntent.putExtra("shareUrl", activity.game.getShareUrl());
                // The outer intent is the launcher's install request; the launch intent is nested
                // inside it as the shortcut's target.
                Intent shortcutIntent = new Intent();
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.game.getName());
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
                // With duplicate set to false, the launcher is asked not to add a second shortcut
                // with the same name.
                shortcutIntent.putExtra("duplicate", false);
                shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                activity.sendBroadcast(shortcutIntent);

    }
}
