/*
 * Reads and writes the guide and first-run flags kept in the store this class gets from its
 * parent's getPreferences(); the manager builds the single instance under the name "guide". Most
 * methods are a one-key get or set, and each set is written at once with commit(). Some keys carry
 * a phone number or the app's version name as a suffix, so the same flag is kept apart per user or
 * per release. The methods about the serving page and the alert dialog share one JSON bean kept
 * under the current user's pid. Each of them decodes that bean, changes it or reads from it, and
 * writes it back, so their fields stay together under one key.
 */
package com.selnoren.taxi.passenger.utils.preference;

import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.Version;
import com.selnoren.taxi.passenger.domain.NeedAlertDialogWhenFirstPublishSpOrderBean;
import com.selnoren.taxi.passenger.utils.JsonUtil;
import com.selnoren.taxi.passenger.utils.TimeUtils;

public class KDPreferenceGuide extends KDBasePreference {

	private static final String GUIDE_MENU = "guide_menu";
	private static final String GUIDE_ONE_KEY_TAXI = "guide_one_key_taxi";
	private static final String GUIDE_DESTINATION = "guide_destination";
	private static final String GUIDE_WAITDRIVER = "guide_waitdriver";
	private static final String HAS_GUIDED = "hasGuided";
	private static final String GUIDE_SPECIALCAR = "guide_specialcar";
	public static final String DRAG_NOTICE = "drag_notice";
	public static final String GUIDE_SPECIALCAR_DIALOG = "guide_specialcar_dialog";
	public static final String GUIDE_SPECIALCAR_SHOWN_COUNT = "guide_specialcar_shown_count";
	public static final String GUIDE_SPECIALCAR_SHOWN_LAST_TIME = "guide_specialcar_shown_last_time";
	public static final String SHAKE_NEW_ENABLE = "shake_new_enable";
	public static final String RESERVE_NOTICE_IGNORE = "reserve_notice_ignore";

	/**
	 * The key is the constant with the phone number appended, e.g. "123" gives
	 * "shake_new_enable123". An empty or null number writes nothing.
	 */
	public void setShakeNewEnable(boolean shakeEnable,String phoneNumber) {
		if(!TextUtils.isEmpty(phoneNumber)){
			getPreferences().edit().putBoolean(SHAKE_NEW_ENABLE+ phoneNumber, shakeEnable).commit();
		}
	}

	/**
	 * For a stored number with nothing saved, the default is true, so the feature starts enabled.
	 * An empty number returns false instead.
	 */
	public boolean isShakeNewEnable(String phoneNumber) {
		if(!TextUtils.isEmpty(phoneNumber)){
			return getPreferences().getBoolean(SHAKE_NEW_ENABLE+ phoneNumber, true);
		}
		return false ;
	}


	/**
	 * Package-private, so instances come from KDPreferenceManager.getGuidePreference(), which
	 * passes "guide".
	 */
	KDPreferenceGuide( String userNum ) {
		super(userNum);
	}

	public boolean isGuideMenu() {
		return getPreferences().getBoolean(GUIDE_MENU, false);
	}

	public void setGuideMenu( boolean flag ) {
		getPreferences().edit().putBoolean(GUIDE_MENU, flag).commit();
	}

	public boolean isGuideOneKeyTaxi() {
		return getPreferences().getBoolean(GUIDE_ONE_KEY_TAXI, false);
	}

	public void setGuideOneKeyTaxi( boolean flag ) {
		getPreferences().edit().putBoolean(GUIDE_ONE_KEY_TAXI, flag).commit();
	}

	public boolean isGuideDestination() {
		return getPreferences().getBoolean(GUIDE_DESTINATION, false);
	}

	/**
	 * This setter can only write true; no method in this class clears the flag back to false.
	 */
	public void setGuideDestination() {
		getPreferences().edit().putBoolean(GUIDE_DESTINATION, true).commit();
	}

	public boolean isGuideWaitDriver() {
		return getPreferences().getBoolean(GUIDE_WAITDRIVER, false);
	}

	public void setGuideWaitDriver() {
		getPreferences().edit().putBoolean(GUIDE_WAITDRIVER, true).commit();
	}

	/**
	 * The key ends with Version.getVersionName(), so each version name has its own flag. After an
	 * upgrade the new key is unset and this returns false again.
	 */
	public boolean isHasGuided() {
		return getPreferences().getBoolean(HAS_GUIDED + Version.getVersionName(), false);
	}

	public void setHasGuided(boolean guide) {
		getPreferences().edit().putBoolean(HAS_GUIDED + Version.getVersionName(), guide).commit();
	}

	public boolean isGuideSpecialCar() {
		return getPreferences().getBoolean(GUIDE_SPECIALCAR, false);
	}

	public void setGuideSpecialCar() {
		getPreferences().edit().putBoolean(GUIDE_SPECIALCAR, true).commit();
	}

	public boolean isDragNotice() {
		return getPreferences().getBoolean(DRAG_NOTICE, false);
	}

	public void setDragNotice() {
		getPreferences().edit().putBoolean(DRAG_NOTICE, true).commit();
	}

	public boolean isSpecialCarDialog() {
		return getPreferences().getBoolean(GUIDE_SPECIALCAR_DIALOG, false);
	}

	public void setSpecialCarDialog() {
		getPreferences().edit().putBoolean(GUIDE_SPECIALCAR_DIALOG, true).commit();
	}

	/**
	 * The stored count is returned as it is; the caller reads it, adds to it and writes it back
	 * with setSpecialCarShownCount.
	 */
	public int getSpecialCarShownCount() {
		return getPreferences().getInt(GUIDE_SPECIALCAR_SHOWN_COUNT, 0);
	}

	public void setSpecialCarShownCount(final int count) {
		getPreferences().edit().putInt(GUIDE_SPECIALCAR_SHOWN_COUNT, count).commit();
	}

	public long getSpecialCarShownLastTime() {
		return getPreferences().getLong(GUIDE_SPECIALCAR_SHOWN_LAST_TIME, 0L);
	}

	public void setSpecialCarShownLastTime(final long time) {
		getPreferences().edit().putLong(GUIDE_SPECIALCAR_SHOWN_LAST_TIME, time).commit();
	}
	/**
	 * 是否进入了服务页面
	 */
	public boolean isEnteredServingPage() {
		// The bean is decoded from the string stored under the current user's pid. A null result
		// counts as "not entered".
		NeedAlertDialogWhenFirstPublishSpOrderBean needAlertDialogWhenFirstPublishSp = JsonUtil
				.fromJson(getPreferences().getString(App.getInstance().getUserInfo().getPid(), ""),
						NeedAlertDialogWhenFirstPublishSpOrderBean.class);
		if (needAlertDialogWhenFirstPublishSp != null) {
			return needAlertDialogWhenFirstPublishSp.isEnteredServingPage();
		}
		return false;
	}

	/**
	 * 标记已进入服务页面
	 */
	public void markEnteredServingPage() {
		// Read-modify-write on the pid-keyed bean. It writes only when there is no bean or the
		// flag is still false, so repeated calls after the first leave the store untouched.
		NeedAlertDialogWhenFirstPublishSpOrderBean needAlertDialogWhenFirstPublishSp = JsonUtil
				.fromJson(getPreferences().getString(App.getInstance().getUserInfo().getPid(), ""),
						NeedAlertDialogWhenFirstPublishSpOrderBean.class);
		if (needAlertDialogWhenFirstPublishSp == null || !needAlertDialogWhenFirstPublishSp.isEnteredServingPage()) {
			if (needAlertDialogWhenFirstPublishSp == null) {
				// A fresh bean gets only the entered flag; its other fields keep their default
				// values when it is saved.
				needAlertDialogWhenFirstPublishSp = new NeedAlertDialogWhenFirstPublishSpOrderBean();
				needAlertDialogWhenFirstPublishSp.setEnteredServingPage(true);
			} else {
				needAlertDialogWhenFirstPublishSp.setEnteredServingPage(true);
			}
			getPreferences().edit()
					.putString(App.getInstance().getUserInfo().getPid(), JsonUtil.toJson(needAlertDialogWhenFirstPublishSp)).commit();
		}
	}

	public void setLastAlertDialogTime(long time) {
		// The bean is decoded first so the entered flag already saved survives; only the timestamp
		// is replaced before the bean is saved again.
		NeedAlertDialogWhenFirstPublishSpOrderBean needAlertDialogWhenFirstPublishSp = JsonUtil
				.fromJson(getPreferences().getString(App.getInstance().getUserInfo().getPid(), ""),
						NeedAlertDialogWhenFirstPublishSpOrderBean.class);
		if (needAlertDialogWhenFirstPublishSp == null) {
			needAlertDialogWhenFirstPublishSp = new NeedAlertDialogWhenFirstPublishSpOrderBean();
		}
		needAlertDialogWhenFirstPublishSp.setLastAlertDialogTimeStamp(time);
		getPreferences().edit()
				.putString(App.getInstance().getUserInfo().getPid(), JsonUtil.toJson(needAlertDialogWhenFirstPublishSp)).commit();
	}

	public long getLastAlertDialogTime() {
		NeedAlertDialogWhenFirstPublishSpOrderBean needAlertDialogWhenFirstPublishSp = JsonUtil
				.fromJson(getPreferences().getString(App.getInstance().getUserInfo().getPid(), ""),
						NeedAlertDialogWhenFirstPublishSpOrderBean.class);
		// With no bean saved, the last alert time reads as 0.
		if (needAlertDialogWhenFirstPublishSp == null) {
			return 0;
		}
		return needAlertDialogWhenFirstPublishSp.getLastAlertDialogTimeStamp();
	}

	/**
	 * 是否应该显示对话框，进入服务页后不再显示，每隔一天提醒一次
	 */
	public boolean shouldShowAlertDialog() {
		// Trace: with no bean, the result is true. If the bean is marked entered, the result is
		// false whatever its time. If it is not entered, the result is true only when
		// TimeUtils.isBeforeToday accepts the saved timestamp.
		NeedAlertDialogWhenFirstPublishSpOrderBean needAlertDialogWhenFirstPublishSp = JsonUtil
				.fromJson(getPreferences().getString(App.getInstance().getUserInfo().getPid(), ""),
						NeedAlertDialogWhenFirstPublishSpOrderBean.class);
		if (needAlertDialogWhenFirstPublishSp == null) {
			return true;
		} else if (!needAlertDialogWhenFirstPublishSp.isEnteredServingPage()
				&& TimeUtils.isBeforeToday(needAlertDialogWhenFirstPublishSp
						.getLastAlertDialogTimeStamp())) {
			return true;
		}
		return false;
	}

	/** 用户选了不再提示预约单的说明 */
	public boolean isReserveNoticeIgnore() {
		// Returns false until something writes the public key RESERVE_NOTICE_IGNORE, because this
		// class has no setter for it.
		return getPreferences().getBoolean(RESERVE_NOTICE_IGNORE, false);
	}
}
