/*
 * Builds and broadcasts a home-screen shortcut request that reopens GamePluginRuntimeActivity for
 * the activity's mGame. Nothing is sent if the game has no icon URL or no URL, or if its icon
 * bitmap loads as null. The launch intent carries as extras the game's ID, name, URL, icon, share
 * URL, plugin name, game id, orientation and both egret URLs.
 */
package com.didi.sdk.game.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import unnamed.ImageLoader;

class PluginShortcutRunnable implements Runnable {
	private final GamePluginRuntimeActivity activity;

	PluginShortcutRunnable(GamePluginRuntimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(this.activity.mGame.getIconUrl())) {
			return;
		}
		if (TextUtils.isEmpty(this.activity.mGame.getUrl())) {
			return;
		}
			// loadBitmap runs inline on whatever thread runs this task.
			Bitmap icon = ImageLoader.loadBitmap(this.activity.mGame.getIconUrl());
			if (icon == null)
				return;
				// This shortcut names the activity class explicitly, while CreateShortcutTask uses
				// a custom action string.
				Intent launchIntent = new Intent(activity, GamePluginRuntimeActivity.class);
				launchIntent.putExtra("ID", this.activity.mGame.getId());
				launchIntent.putExtra("name", this.activity.mGame.getName());
				launchIntent.putExtra("url", this.activity.mGame.getUrl());
				launchIntent.putExtra("icon", this.activity.mGame.getIconUrl());
				launchIntent.putExtra("shareUrl", this.activity.mGame.getShareUrl());
				launchIntent.putExtra("pname", this.activity.mGame.getPluginName());
				launchIntent.putExtra("gameId",
						this.activity.mGame.getGameId());
				launchIntent.putExtra("landscape", this.activity.mGame.getOrientation());
				launchIntent.putExtra("egret_game_load_url",
						this.activity.mGame.getEgretGameLoadUrl());
				launchIntent.putExtra("egret_game_update_url",
						this.activity.mGame.getEgretGameUpdateUrl());
				Intent shortcutIntent = new Intent();
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this.activity.mGame.getName());
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
				shortcutIntent.putExtra("duplicate", false);
				shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				this.activity.sendBroadcast(shortcutIntent);
	}
}
