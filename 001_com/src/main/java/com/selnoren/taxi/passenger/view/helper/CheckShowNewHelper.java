package com.selnoren.taxi.passenger.view.helper;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.R;
import com.selnoren.taxi.passenger.activity.SettingActivity;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import java.util.HashMap;

/**
 * Works out, off the main thread, which items of the older home screen's side menus carry a
 * "new" mark, and sends them to the handler as MSG_NEW_MARKS: arg1 is the menu (1 left, 2
 * right), obj maps each item id to -1 (nothing new) or 0 (new). Type 0 checks both menus.
 * The left menu marks the one-key order until it was opened and "about" while a newer version
 * waits; the right menu marks the level, points and recommended apps until they were opened.
 */
public class CheckShowNewHelper extends Thread {

	public static final int MSG_NEW_MARKS = 0x4e01;

	private final Handler handler;
	private final int type;

	public CheckShowNewHelper(Handler handler, int type) {
		this.handler = handler;
		this.type = type;
	}

	@Override
	public void run() {
		if (type == 0 || type == 1) {
			handler.obtainMessage(MSG_NEW_MARKS, 1, 0, leftMarks()).sendToTarget();
		}
		if (type == 0 || type == 2) {
			handler.obtainMessage(MSG_NEW_MARKS, 2, 0, rightMarks()).sendToTarget();
		}
	}

	private HashMap<Integer, Integer> leftMarks() {
		SharedPreferences prefs = App.getInstance().getUserPrefs().getPreferences();
		HashMap<Integer, Integer> marks = new HashMap<Integer, Integer>();
		marks.put(R.id.oneKeyOrder, prefs.getBoolean("one_key_order_shown", false) ? -1 : 0);
		String newVersion = KDPreferenceManager.getTaxiPreference().getNewVersionVer();
		boolean newer = !TextUtils.isEmpty(KDPreferenceManager.getTaxiPreference().getNewVersionUrl())
				&& !TextUtils.isEmpty(newVersion)
				&& SettingActivity.compareVersions(newVersion, App.getInstance().getString(R.string.app_version_name)) > 0;
		marks.put(R.id.about, newer ? 0 : -1);
		return marks;
	}

	private HashMap<Integer, Integer> rightMarks() {
		SharedPreferences prefs = App.getInstance().getUserPrefs().getPreferences();
		HashMap<Integer, Integer> marks = new HashMap<Integer, Integer>();
		marks.put(R.id.vip, prefs.getBoolean("right_vip_new", true) ? 0 : -1);
		marks.put(R.id.points, prefs.getBoolean("right_point_new", true) ? 0 : -1);
		marks.put(R.id.recApp, prefs.getBoolean("rec_app_new", true) ? 0 : -1);
		return marks;
	}
}
