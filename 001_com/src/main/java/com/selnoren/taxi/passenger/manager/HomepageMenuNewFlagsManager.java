/*
 * Decides which NEW badges the home screen's top-left button and side menu show. Each fetch method
 * starts one asynchronous task with the caller's callback. All of them except fetchScoreNewFlag
 * return without work when no user is logged in. The notify methods pass a boolean to the matching
 * callback method. The synchronous checks read local state: a preference flag, the saved home and
 * work addresses, and whether the record DAO holds records. NewFlagInfo carries an int plus either
 * a boolean or a second int.
 */
package com.selnoren.taxi.passenger.manager;

import android.text.TextUtils;

import com.selnoren.taxi.passenger.App;
import com.selnoren.taxi.passenger.db.dao.DAOFactory;
import com.selnoren.taxi.passenger.utils.preference.KDPreferenceManager;

import unnamed.HomepageMenuAllFlagTask;
import unnamed.HomepageMenuNoticeFlagTask;
import unnamed.HomepageMenuProgressiveFlagsTask;
import unnamed.HomepageMenuRecordFlagTask;

/**
 * 主页面左上角按钮上的NEW标识以及侧边栏的NEW标识
 */
public class HomepageMenuNewFlagsManager {

	/**
	 * 全部标识
	 */
	private static final int FLAG_ALL_TYPE = 1;
	/**
	 * 设置标识
	 */
	private static final int FLAG_SETTING_TYPE = 2;
	/**
	 * 评分标识
	 */
	private static final int FLAG_SCORE_TYPE = 3;
	/**
	 * 乘车记录标识
	 */
	private static final int FLAG_RECORD_TYPE = 4;
	/**
	 * 通知标识
	 */
	private static final int FLAG_NOTICE_TYPE = 5;

	/**
	 * 接口回调
	 */
	public static interface HomepageMenuNewFlagsCallback {

		/**
		 * 所有的NEW标识
		 * 
		 * @param flag
		 *            : true包含标识 false不包含标识
		 */
		public void onHomepageMenuAllNewFlagCallback(boolean flag);

		/**
		 * 设置的NEW标识
		 * 
		 * @param flag
		 *            : true包含标识 false不包含标识
		 */
		public void onHomepageMenuSettingNewFlagResult(boolean flag);

		/**
		 * 给我们好评的NEW标识
		 * 
		 * @param flag
		 *            : true包含标识 false不包含标识
		 */
		public void onHomepageMenuScoreNewFlagResult(boolean flag);

		/**
		 * 乘车记录NEW标识
		 * 
		 * @param flag
		 *            : true包含标识 false不包含标识
		 */
		public void onHomepageMenuRecordNewFlagResult(boolean flag);

		/**
		 * 通知的NEW标识
		 */
		public void onHomepageMenuNoticeNewFlagResult(int flag);
	}

	/**
	 * 主页面左上角按钮上的NEW标识
	 */
	public static interface HomepageLeftTopButtonNewCallback {

		/**
		 * 主页左上角NEW标识
		 * 
		 * @param flag
		 *            : true包含标识 false不包含标识
		 */
		public void onHomepageLeftTopButtonNewCallback(boolean flag);
	}

	/**
	 * 异步获取所有的NEW标识，未登录时不请求
	 * 
	 * @param callback
	 */
	public final static void fetchAllNewFlags(
			HomepageMenuNewFlagsCallback callback) {
		// A null user means nobody is logged in, so no task is created and the callback is never
		// called.
		if (App.getInstance().getUserInfo() == null) {
			return;
		}
		HomepageMenuProgressiveFlagsTask task = new HomepageMenuProgressiveFlagsTask(
				callback);
		task.execute();
	}

	/**
	 * Calls the callback directly on the calling thread; a null callback throws
	 * NullPointerException.
	 */
	public final static void notifyAllNewFlag(HomepageMenuNewFlagsCallback callback, boolean flagInfo) {
		callback.onHomepageMenuAllNewFlagCallback(flagInfo);
	}

	public final static void notifySettingNewFlag(HomepageMenuNewFlagsCallback callback, boolean flagInfo) {
		callback.onHomepageMenuSettingNewFlagResult(flagInfo);
	}

	public final static void notifyScoreNewFlag(HomepageMenuNewFlagsCallback callback, boolean flagInfo) {
		callback.onHomepageMenuScoreNewFlagResult(flagInfo);
	}

	/**
	 * 异步请求乘车记录的NEW标识，未登录时不请求
	 * 
	 * @param callback
	 */
	public final static void fetchRecordNewFlag(
			HomepageMenuNewFlagsCallback callback) {
		if (App.getInstance().getUserInfo() == null) {
			return;
		}
		// Record flags come from HomepageMenuAllFlagTask; HomepageMenuRecordFlagTask is the task
		// that fetchSettingNewFlag starts.
		HomepageMenuAllFlagTask task = new HomepageMenuAllFlagTask(callback);
		task.execute();
	}

	/**
	 * 异步请求评分的NEW标识
	 */
	public static void fetchScoreNewFlag(HomepageMenuNewFlagsCallback callback) {
		// There is no login check here, so this request is made even for a logged-out user.
		HomepageMenuNoticeFlagTask task = new HomepageMenuNoticeFlagTask(
				callback);
		task.execute();
	}

	public final static void fetchSettingNewFlag(
			HomepageMenuNewFlagsCallback callback) {
		if (App.getInstance().getUserInfo() == null) {
			return;
		}
		HomepageMenuRecordFlagTask task = new HomepageMenuRecordFlagTask(
				callback);
		task.execute();
	}

	/**
	 * Value holder for flag results: the boolean constructor leaves secondIntValue at 0, and the
	 * two-int constructor leaves flag false. The static getters read the fields of the given
	 * instance.
	 */
	public static class NewFlagInfo {
		private int intValue;
		private boolean flag;
		private int secondIntValue;

		public NewFlagInfo(int intValue, boolean flag) {
			this.intValue = intValue;
			this.flag = flag;
		}

		public NewFlagInfo(int intValue, int secondIntValue) {
			this.intValue = intValue;
			this.secondIntValue = secondIntValue;
		}

		public static int getIntValue(NewFlagInfo flagInfo) {
			return flagInfo.intValue;
		}

		public static boolean getFlag(NewFlagInfo flagInfo) {
			return flagInfo.flag;
		}
		
		public static int getSecondIntValue(NewFlagInfo flagInfo) {
			return flagInfo.secondIntValue;
		}
	}

	/**
	 * 是否显示评分的NEW标识
	 * 
	 * @return
	 */
	public static boolean isScoreNewFlag() {
		boolean isRead = readSettingNewFlag();
		return isRead;
	}

	private static boolean readSettingNewFlag() {
		// The value comes from the score-promotion preference flag, and isScoreNewFlag returns it
		// unchanged.
		return KDPreferenceManager.getNewPreference().isScorePromotionNew();
	}

	/**
	 * 判断是否保存过家和公司的地址到本地
	 * 
	 * @return
	 */
	public static boolean hasHomeAndWorkAddress() {
		boolean hasFlag = checkHomeAndWorkAddress();
		return hasFlag;
	}

	private static boolean checkHomeAndWorkAddress() {
		// 公司与家的地址
		String homeAddress = KDPreferenceManager.getDefaultPreference()
				.getOneClickCallTaxiHome();
		String workAddress = KDPreferenceManager.getDefaultPreference()
				.getOneClickCallTaxiWork();
		// Both addresses must be non-empty; one saved address alone, for example home set but work
		// null or "", gives false.
		if (!TextUtils.isEmpty(homeAddress) && !TextUtils.isEmpty(workAddress)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断乘车记录是否有值
	 * 
	 * @return
	 */
	public static boolean isRecordNewFlag() {
		boolean hasRecordData = hasRecordData();
		return hasRecordData;
	}

	private static boolean hasRecordData() {
		// The record DAO decides on every call whether records exist; nothing is cached here.
		return DAOFactory.getRecordDao().hasRecords();
	}
}
